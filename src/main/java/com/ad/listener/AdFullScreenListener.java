/*
 * Callback reporting that a fullscreen ad has loaded, with its URL.
 */
package com.ad.listener;

public interface AdFullScreenListener
{

    /**
     * 加载完成 fullscreen
     */
    public abstract void adLoadSucceeded(String url);

}
