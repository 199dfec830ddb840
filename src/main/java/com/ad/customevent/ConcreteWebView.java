/*
 * Builds an ad WebView that loads the model's content URL, with JavaScript on and cache preferred
 * over network. When loading completes, injected scripts check for script, img or video tags and
 * start the first video. The page reports content through a console message, which makes a hidden
 * view visible. Link taps go to the AdListener if one was given, otherwise to AdConfig's link
 * routing, and a load error blanks and hides the view. Each instance holds one view, which Destroy
 * and reload act on.
 */
package com.ad.customevent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ad.CustomWebView;
import com.ad.bean.BannerBean;
import com.ad.constants.AdConfig;
import com.ad.listener.AdListener;

/**
 * 广告轮播图
 */
public class ConcreteWebView extends CreatorView
{

    private CustomWebView webView;
    
    /**
     * New instance per call, so each object BannerFactory lists owns a distinct view.
     */
    public static ConcreteWebView getInstance()
    {
        return new ConcreteWebView();
    }

    /**
     * 先隐藏, 页面内容加载出来后才显示
     */
    @Override
    public View createView(final Activity context, final BannerBean model, final AdListener adListener)
            throws Exception
    {
        webView = new CustomWebView(context);
        webView.setVisibility(View.GONE);
        
        initView(context, webView, model,adListener);
        return webView;
    }
    
    /**
     * 輔助顯示整個頁面的View
     * @param context
     * @param model
     * @param adListener
     * @return
     * @throws Exception
     */
    public CustomWebView createWebView(final Activity context, final BannerBean model, final AdListener adListener)
            throws Exception
    {
        // Unlike createView, the view is left visible, so it shows even if the page never reports
        // content.
        webView = new CustomWebView(context);
        initView(context, webView, model,adListener);
        
        return webView;
    }
    

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(final Activity mContext, final CustomWebView webView, final BannerBean model , final AdListener adListener)
    {
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the network
        // only when there is none.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 默认在缓存中加载

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can reach 100 again, for example after reload, so these scripts may run
                // more than once on the same view.
                if(newProgress==100){
                    try {
                        // 页面有内容时通过 console 输出 loaded=1, 然后自动播放第一个视频
                        view.loadUrl("javascript:(function(){ var c = function(tag){return document.getElementsByTagName(tag).length}, jss=c('script'), imgs=c('img'), vs=c('video');if(jss||imgs||vs)console.log('loaded=1');})()");                      
                        view.loadUrl("javascript:(function(){ var video = document.getElementsByTagName('video')[0];if(video) video.play();})()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                try {
                    // Any page script that logs loaded=1 also reveals the view, since only the
                    // console text is checked.
                    if(consoleMessage.message().indexOf("loaded=1")!=-1){
                        webView.setVisibility(View.VISIBLE);
                    }
                    Log.e("AdWebView", "consoleMessage ad:"+consoleMessage.message());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true marks every console message as handled.
                return true;
            }
        });
        
        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                try {
                    // With a listener, every navigation is handed to it and the WebView never
                    // loads the link itself.
                    if (adListener != null) {
                        adListener.adClicked(view, url);
                        return true;
                    }else{
                        // Without one, openthread, http and https links open outside this view;
                        // other schemes, and any thrown exception, fall through to the default
                        // handling below.
                        if(AdConfig.getInstance().gotoThreadByad(mContext, url)){
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);        
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Blanking keeps a broken page from showing; the blank page has none of the tags
                // the injected check counts, so the view stays hidden.
                Destroy() ;
            }

        });

        webView.loadUrl(model.getContent());
    }
    
    
    @Override
    public void Destroy()
    {
        // Exceptions are swallowed, so a call before createView, while webView is still null, does
        // nothing.
        try {
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
        } catch (Exception e) {
        
        }
    }
    
    /**
     * Reruns the current load, which repeats the progress-100 scripts; like Destroy it ignores
     * failures.
     */
    public void reload(){
        try {
            webView.reload() ;
        } catch (Exception e) {
        
        }
    }
}
