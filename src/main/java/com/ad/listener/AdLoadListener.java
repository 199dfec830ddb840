/*
 * Receives the raw response body from AsyncLoadAd, only when non-empty.
 */
package com.ad.listener;

/**
 * 加载服务器数据
 *
 */
public interface AdLoadListener {
	
	public void result(String result);

}
