/*
 * Contract for banner view builders: createView returns the view for a BannerBean and AdListener,
 * and Destroy is the teardown hook.
 */
package com.ad.customevent;

import android.app.Activity;
import android.view.View;

import com.ad.bean.BannerBean;
import com.ad.listener.AdListener;

/**
 * 返回View
 *
 */
public abstract class CreatorView {
    public abstract View createView(Activity mContext, BannerBean model, AdListener adListener) throws Exception;

    public abstract void Destroy() throws Exception;
}
