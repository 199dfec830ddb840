/*
 * Builds banner ad views from a BannerBean through one shared factory. Models of type "image" get
 * a ConcreteImageView, and every other type, null included, gets a ConcreteWebView that is also
 * kept in webList. webdestory later reloads or destroys all kept web views, so it only affects
 * views made by earlier getAdView calls; image views are never tracked.
 */
package com.ad.customevent;

import android.app.Activity;
import android.view.View;

import com.ad.bean.BannerBean;
import com.ad.listener.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过类型判断,展示信息
 */
public class BannerFactory {

    private static BannerFactory factory = null;


    /**
     * Web views created since the last destroying webdestory call; only getAdView adds to it.
     */
    private List<ConcreteWebView> webList = new ArrayList<ConcreteWebView>();


    public static BannerFactory getInstance() {
        if (factory == null) {
            synchronized (BannerFactory.class) {
                if (factory == null) {
                    factory = new BannerFactory();
                }
            }
        }
        return factory;
    }

    /**
     * 获取view
     *
     * @param mContext
     * @param model
     * @param listener
     * @param args
     */
    public View getAdView(Activity mContext, BannerBean model, AdListener listener,
                          Object... args) {
        // Stays null for a null model or when view creation throws, since the exception is
        // swallowed.
        View _view = null;
        try {
            if (model != null) {
                if ("image".equals(model.getType())) {
                    _view = ConcreteImageView.getInstance().createView(mContext, model,listener);
                } else {
                    ConcreteWebView webView = ConcreteWebView.getInstance();
                    // Added before createView runs, so an instance whose creation failed stays
                    // listed; its reload and Destroy catch their own exceptions.
                    webList.add(webView);
                    _view = webView.createView(mContext, model, listener);
                }
            }
        } catch (Exception e) {
        }
        return _view;
    }

    /**
     * 刷新或销毁广告的 webview, 销毁后清空列表
     *
     */
    public void webdestory(boolean isRefresh) throws Exception {
        // true reloads every listed view in place; false blanks and hides them, then forgets them.
        if (isRefresh) {
            for (ConcreteWebView webView : webList) {
                try {
                    webView.reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (ConcreteWebView webView : webList) {
                try {
                    webView.Destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared only once destroyed, so reloaded views are still destroyed by a later call.
            webList.clear();
        }
    }

}
