/*
 * Callbacks from the ad code: load results as beans or views, clicks with the source WebView (null
 * for images) and URL, and closing.
 */
package com.ad.listener;

import android.view.View;
import android.webkit.WebView;

import com.ad.bean.BannerBean;

import java.util.List;

/**
 * 广告监听类
 *
 */
public interface AdListener {
	
	public abstract void adLoadSucceeded(boolean isAd, List<BannerBean> list);

	public abstract void adLoadSucceeded(List<View> list, boolean isRefresh);

	public abstract void adClicked(WebView view,String data);
	
	public abstract void adClosed();


}
