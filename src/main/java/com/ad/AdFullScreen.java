/*
 * Shows a full-screen WebView ad over an activity's content view, using one shared instance. load
 * first looks for a bean cached under the page. A cached bean whose cooldown has passed is shown
 * at once; otherwise the server is asked, and its JSON result is parsed, cached under the page and
 * shown if the cooldown allows. In full-screen mode showAd builds a hidden overlay, loads the ad
 * URL and records the show time per controller name in CacheManager; the overlay becomes visible
 * only when the page's injected script logs "loaded=1". In the other mode only the URL is handed
 * to the AdFullScreenListener, and whichever listener setter ran last decides the mode.
 */
package com.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ad.bean.FullScreenBean;
import com.ad.constants.AdConfig;
import com.ad.listener.AdFullScreenListener;
import com.ad.listener.AdListener;
import com.ad.listener.AdLoadListener;
import com.ad.net.AsyncLoadAd;

import java.util.HashMap;
import java.util.Map;

public class AdFullScreen {
	private static AdFullScreen screenView = null;
	private AsyncLoadAd mAsyncLoadAd;
	private WebView webView;
	private Button ad_close;	
	private AdListener adListener;
	private AdFullScreenListener adfullListener;
	public View adLayout;
	private Activity activity;
	/**
	 * Mode flag: true draws the overlay here, false only reports the URL; the two listener setters
	 * flip it.
	 */
	private boolean isTypeFull=true;

	/**
	 * Tag of the overlay in the content view, used by adSet to find and remove an earlier overlay;
	 * AdPopup looks up the same value to keep this overlay above its popup.
	 */
	private final int ADLAYOUTTAG = 20160328;
	/**
	 * Set by checkDelay for the last ad it checked: true while that ad's cooldown runs.
	 */
	private boolean isDelay=false;
	
	/**
	 * Maps a page name to the last parsed bean; created lazily by checkCache or adSet, so it is
	 * null until the first load.
	 */
	Map<String, FullScreenBean> cacheAdSet;
	/**
	 * Page of the latest load call, and the cache key both for lookups and for incoming results.
	 */
	String localPage;
	ViewGroup mViewGroup;

	/**
	 * The bean is stored under localPage as it stands when the result arrives, so a load for
	 * another page started in between changes the key it lands under. Parse or show failures are
	 * only printed.
	 */
	private AdLoadListener listener = new AdLoadListener() {
		public void result(String json) {
			try {
				FullScreenBean bean= new FullScreenBean(json);
				if (cacheAdSet.containsKey(localPage)) {
					cacheAdSet.remove(localPage);
				}
				cacheAdSet.put(localPage, bean);
				Log.e(bean.getCurrentControllerName(), json);
				if (checkDelay(bean)) {
					showAd();
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * Double-checked lazy singleton: every caller works on this one instance, so the cache, views
	 * and listeners are shared.
	 */
	public static AdFullScreen getInstance() {
		if (screenView == null) {
			synchronized (AdFullScreen.class) {
				if (screenView == null)
					screenView = new AdFullScreen();
			}
		}
		return screenView;
	}
	
	public AdFullScreen setAdListener(AdListener adListener) {
		isTypeFull=true;
		this.adListener = adListener;
		// Returns the singleton so the setter can be chained with load.
		return screenView;
	}
	public AdFullScreen setAdFullScreenListener(AdFullScreenListener adfullListener) {
		isTypeFull=false;
		this.adfullListener = adfullListener;
		return screenView;
	}

	public void load(final Activity activity, String url, String type,
			String page, String device, String adid, String uid, String fid,
			String swidth) {
		this.activity = activity;
		localPage = page;
		
		try {			
			// A cached bean skips the request only when its cooldown has passed; one still in
			// cooldown falls through to a new request, whose result is then held back by the same
			// check.
			if (checkCache()) {
				showAd();
			}else {
			// Each argument goes to the server as a named parameter.
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", type);
			params.put("page", page);
			params.put("device", device);
			params.put("adid", adid);
			params.put("uid", uid);
			params.put("fid", fid);
			params.put("swidth", swidth);		
			mAsyncLoadAd = new AsyncLoadAd(url, params, listener);
			mAsyncLoadAd.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as the other load, but the caller supplies the request parameters ready-made.
	 */
	public void load(final Activity activity, String url, String page,Map<String, String> params) {
		this.activity = activity;
		localPage = page;
		Log.e(page,url);
		System.out.println(params);	
		try {			
			if (checkCache()) {
				showAd();
			}else {
			mAsyncLoadAd = new AsyncLoadAd(url, params, listener);
			mAsyncLoadAd.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkCache() {
		// The first call only creates the map and reports a miss, so the first load for any page
		// always goes to the server.
		if (cacheAdSet == null) {
			cacheAdSet = new HashMap<String, FullScreenBean>();
		}else {
			if (cacheAdSet.containsKey(localPage)) {
				return checkDelay(cacheAdSet.get(localPage));
				}
		}
		return false;
	}
	/**
	 * Cooldown check per controller name, against the time showAd last recorded. Example: a delay
	 * of 30 gives 30000 ms; last shown at 1000000 and now 1020000 gives 20000 < 30000, so the
	 * result is false and isDelay becomes true. A name never shown passes.
	 */
	private boolean checkDelay(FullScreenBean bean) {
		Map<String, Long> adsdelay = CacheManager.getInstance().getAdsdelay();
		if (adsdelay.containsKey(bean.getCurrentControllerName())) {
			long  nowtime= System.currentTimeMillis();
			long oldtime = adsdelay.get(bean.getCurrentControllerName());
			long delay=bean.getDelay()*1000;
			if ((nowtime-oldtime)<delay) {
				isDelay=true;
				return false;
			}
		}
		isDelay=false;
		return true;
	}
	
	/**
	 * Precondition: a bean is cached under localPage. In full-screen mode a bean whose isShow is
	 * false does nothing.
	 */
	private void showAd()throws Exception {
		FullScreenBean bean = cacheAdSet.get(localPage);
		if (isTypeFull) {
			if (bean.isShow()) {
				adSet();
				if (adLayout.getVisibility() == View.VISIBLE) {
					adLayout.setVisibility(View.GONE);
				}
				Log.e("markdo", "start showAd:" + bean.getUrl());
				webView.stopLoading();
				webView.loadUrl(bean.getUrl());
				// The cooldown starts when loading begins, not when the page appears; in listener
				// mode no show time is recorded.
				CacheManager.getInstance().setAdsdelay(bean.getCurrentControllerName(), System.currentTimeMillis());			
			}
		}else {
			if (adfullListener != null) {
				adfullListener.adLoadSucceeded(bean.getUrl());
			}
		}
	}

	/**
	 * Acts only while the overlay is visible: it detaches the overlay, blanks and destroys the
	 * WebView, then tells the listener. Returns true only if it closed an overlay.
	 */
	public boolean setGone() throws Exception {
		boolean isGone=false;
		if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
			if (webView != null) {
				try {
					mViewGroup.removeView(adLayout);
					webView.stopLoading();
					webView.loadUrl("about:blank");
					webView.removeAllViews();
					webView.destroy();
					webView = null;
				} catch (Exception e) {
					e.printStackTrace();					
				}
			}
			adLayout.setVisibility(View.GONE);
			if (adListener != null) {
				
				adListener.adClosed();
			}
			isGone=true;
		}
		return isGone;
	}

	/**
	 * Reached from the console message; it runs only while a WebView exists, so after setGone or
	 * destory a late message shows nothing.
	 */
	private void setVisible()throws Exception {
		if (webView!= null) {
			if (adLayout.getVisibility() == View.GONE) {
				adLayout.setVisibility(View.VISIBLE);
			}
			if (adListener != null) {
				adListener.adLoadSucceeded(null, true);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void adSet() throws Exception {
		if (cacheAdSet == null) {
			cacheAdSet = new HashMap<String, FullScreenBean>();
		}
		// Each call builds a fresh overlay; an earlier one carrying the tag is removed from this
		// activity's content view first, so at most one is attached there.
		mViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
		if (mViewGroup.findViewWithTag(ADLAYOUTTAG)!=null) {
			mViewGroup.removeView(mViewGroup.findViewWithTag(ADLAYOUTTAG));
		}
		adLayout = LayoutInflater.from(activity).inflate(R.layout.ad_fullscreen, null);
		adLayout.setTag(ADLAYOUTTAG);
		// Hidden until the page's script reports content through setVisible.
		adLayout.setVisibility(View.GONE);
		mViewGroup.addView(adLayout);
		// The WebView of an overlay that was not closed through setGone is destroyed, not leaked.
		if (webView != null) {
			webView.destroy();
		}
		// Built on the application context and sized to fill the relative_webview container.
		webView = new WebView(activity.getApplicationContext());
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((RelativeLayout) adLayout.findViewById(R.id.relative_webview)).addView(webView);
		ad_close = (Button) adLayout.findViewById(R.id.ad_close);
		ad_close.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SetJavaScriptEnabled")
			public void onClick(View v) {				
				try {
					setGone();			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		setWebView();
	}

	private void setWebView() {		
		// JavaScript must stay on, because visibility depends on the injected script logging
		// "loaded=1".
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setInitialScale(1);
		webView.setWebViewClient(new CustomWebViewClient());
		webView.setWebChromeClient(new CustomWebChromeClient());		
	}

	/**
	 * Teardown: a running request is cancelled so its result cannot show an ad, then a visible
	 * overlay is closed through setGone.
	 */
	public void destory() {
		try {
			if (mAsyncLoadAd != null && mAsyncLoadAd.getStatus() != AsyncTask.Status.FINISHED) {
				mAsyncLoadAd.cancel(true);
				mAsyncLoadAd = null;
			}
			setGone();
			// A hidden overlay whose page is still loading is torn down too, so that a later
			// console message cannot show it.
			if (webView != null) {
				mViewGroup.removeView(adLayout);
				webView.stopLoading();
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class CustomWebViewClient extends WebViewClient {

		/**
		 * A navigation whose hit test is UNKNOWN_TYPE loads in place. Others go to
		 * AdConfig.gotoThreadByad first, and true from it stops the WebView loading the URL; if it
		 * throws or returns false, the URL loads here.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				WebView.HitTestResult hit =view.getHitTestResult();
				if (hit!=null&&hit.getType()==WebView.HitTestResult.UNKNOWN_TYPE) {
					return super.shouldOverrideUrlLoading(view, url);
				}else if (AdConfig.getInstance().gotoThreadByad(activity,
						url)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("markdo", "goto ad:" + url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load instead of proceeding.
			handler.cancel();
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			try {
				// setGone acts only on a visible overlay, so an error before "loaded=1" leaves the
				// hidden overlay attached.
				setGone();				
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("markdo", "error ad:" + failingUrl);
		}
	}

	class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// A page with no script, img or video element logs nothing, so its overlay stays
			// hidden; the second script starts the first video element, if any.
			if (newProgress == 100) {
				// The page reports "loaded=1" on the console once it has content; see onConsoleMessage
				view.loadUrl("javascript:(function(){ var c = function(tag){return document.getElementsByTagName(tag).length}, jss=c('script'), imgs=c('img'), vs=c('video');if(jss||imgs||vs)console.log('loaded=1');})()");
				view.loadUrl("javascript:(function(){ var video = document.getElementsByTagName('video')[0];if(video) video.play();})()");
			}
			Log.e("markdo", "finished ad:");
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			try {
				if (consoleMessage.message().indexOf("loaded=1")!=-1) {
					setVisible();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			Log.e("markdo", "consoleMessage ad:" + consoleMessage.message());
			// Returning true marks every console message as handled.
			return true;
			
		}

	}
}
