/*
 * Shows a sized popup WebView ad at an edge or the centre of an activity's content view, using one
 * shared instance. load caches the parsed AdPopupBean per page and calls show, which builds or
 * reuses the tagged popup view, sizes and places it from the bean, and loads its content URL while
 * the view stays hidden. When the page finishes, setVisible shows it and starts a timer; the timer
 * posts to mHandler, which shrinks the popup to the bean's retain size or closes it. A link
 * starting with "weather" restores the full size and restarts the timer, and enableShow stops a
 * late page finish from reopening a closed popup.
 */
package com.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ad.bean.AdPopupBean;
import com.ad.constants.AdConfig;
import com.ad.listener.AdListener;
import com.ad.listener.AdLoadListener;
import com.ad.net.AsyncLoadAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdPopup {
	private static AdPopup popupAdView = null;

	private AsyncLoadAd mAsyncLoadAd;

	private WebView webView;
	private ImageButton close;
	private AdListener adListener;
	private ViewGroup mViewGroup;
	public View popupView;
	private Activity activity;
	private FrameLayout.LayoutParams rLayout;
	private String page;
	/**
	 * Bottom margin in pixels applied to the popup's layout; each load replaces it.
	 */
	private int marginBottom=76;
	
	/**
	 * Same value as AdFullScreen's overlay tag, so setVisible can find that overlay and keep it
	 * above the popup.
	 */
	private final int ADFULLTAG = 20160328;
	/**
	 * Lets setAdView find a popup already attached to the current activity's content view.
	 */
	private final int ADLAYOUTTAG = 20160330;
	Map<String, AdPopupBean> cacheAdSet;
	/**
	 * Bean currently shown; read by show, the timer, the handler and the link handler.
	 */
	private AdPopupBean data;
	
	/**
	 * Set when the handler shrinks the popup to the retain size; the "weather" link restores the
	 * full size only while it is set.
	 */
	private boolean isSmall = false;	
	
	/**
	 * Cleared by setGone and set by show, so only a popup shown since the last close can become
	 * visible.
	 */
	private boolean enableShow =true;

	/**
	 * Parses the server JSON, replaces the bean cached under page and shows it; failures are only
	 * printed.
	 */
	private AdLoadListener listener = new AdLoadListener() {
		public void result(String json) {
			try {
				data = new AdPopupBean(json);
				if (cacheAdSet.containsKey(page)) {
					cacheAdSet.remove(page);				
				}
				cacheAdSet.put(page, data);				
				show();								
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private static final int POPUPCHANGE = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POPUPCHANGE:
				try {
					// Retain is "WxH" in pixels: "100x100" shrinks a visible popup to 100 by 100,
					// while "0x50" or a value that does not split into two parts closes it. A
					// non-number throws and is only printed.
					String[] widthHeight = data.getRetain().split("x");
					if (widthHeight.length == 2) {
						int width = Integer.parseInt(widthHeight[0]);
						int height = Integer.parseInt(widthHeight[1]);
						if (width != 0 && height != 0) {						
							if (isAdShow()) {
								isSmall = true;
								rLayout.width = width;
								rLayout.height = height;
								mViewGroup.updateViewLayout(popupView, rLayout);
							}
						} else {
							destory();
						}
					} else {
						destory();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};	

	/**
	 * Double-checked lazy singleton shared by all callers.
	 */
	public static AdPopup getInstance() {
		if (popupAdView == null) {
			synchronized (AdPopup.class) {
				if (popupAdView == null)
					popupAdView = new AdPopup();
			}
		}
		return popupAdView;
	}

	public void load(Activity activity, String url, String type, String page,
			String device, String adid, String uid, String fid, String swidth,int heightByBottom,
			AdListener adListener) {
		this.adListener = adListener;
		this.activity = activity;
		this.page = page;
		// heightByBottom becomes the bottom margin for the next show.
		marginBottom=heightByBottom;
		try {		
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", type);
			params.put("page", page);
			params.put("device", device);
			params.put("adid", adid);
			params.put("uid", uid);
			params.put("fid", fid);
			params.put("swidth", swidth);	
			// A page is fetched from the server only until a result has been cached for it; later
			// loads show the cached bean, and the cache has no expiry.
			if (!checkCache()) {				
				mAsyncLoadAd = new AsyncLoadAd(url, params, listener);
				mAsyncLoadAd.execute();
			}else {
				show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void show()throws Exception {
		// Shows nothing unless the bean has status 1, its fromZone equals the page ignoring case,
		// and it has a content URL.
		if (data != null	&& !TextUtils.isEmpty(page) && data.getStatus() == 1
				&& page.equalsIgnoreCase(data.getFromZone())) {
			if (!TextUtils.isEmpty(data.getContentUrl())) {
				setAdView();
				if (!TextUtils.isEmpty(data.getWidthHeight())) {
					// "320x50" gives a 320 by 50 pixel popup; an empty or malformed value gives
					// full width and content height.
					String[] widthHeight = data.getWidthHeight().split("x");
					if (widthHeight.length == 2) {
						rLayout.width = Integer.parseInt(widthHeight[0]);
						rLayout.height = Integer.parseInt(widthHeight[1]);
					} else {
						rLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
						rLayout.height = FrameLayout.LayoutParams.WRAP_CONTENT;
					}
				} else {
					rLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
					rLayout.height = FrameLayout.LayoutParams.WRAP_CONTENT;
				}
				
				rLayout.gravity = layoutWay();
				rLayout.bottomMargin=marginBottom;
				mViewGroup.updateViewLayout(popupView, rLayout);
				// The popup stays GONE until onPageFinished calls setVisible. A reused WebView was
				// paused on close, so it is resumed first.
				webView.onResume();
				webView.loadUrl(data.getContentUrl());	
				enableShow =true;
			}
		}
	}

	private boolean checkCache() {
		
		// The first call only creates the map and reports a miss; a hit also loads the cached bean
		// into data.
		if (cacheAdSet == null) {
			cacheAdSet = new HashMap<String, AdPopupBean>();
		} else {
			if (cacheAdSet.containsKey(page)) {
				data= cacheAdSet.get(page);
				return true;
			}
		}
		return false;
	}

	private void setAdView() throws Exception {
		mViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
		// A popup already in this activity's content view is reused with its WebView, layout
		// params and close listener; only a new one is inflated, hidden, added and wired.
		if (mViewGroup.findViewWithTag(ADLAYOUTTAG) != null) {
			popupView = mViewGroup.findViewWithTag(ADLAYOUTTAG);			
		}else {
		popupView = LayoutInflater.from(activity).inflate(R.layout.ad_popup,
				null);
		popupView.setTag(ADLAYOUTTAG);
		popupView.setVisibility(View.GONE);
		mViewGroup.addView(popupView);
		// The WebView of an earlier activity's popup is destroyed, not kept paused.
		if (webView != null) {
			webView.destroy();
		}
		// These are the params the content view gave the popup when it was added; show edits them
		// and applies them with updateViewLayout.
		rLayout = (FrameLayout.LayoutParams) popupView.getLayoutParams();
		webView = (CustomWebView) popupView.findViewById(R.id.webView);
		close = (ImageButton) popupView.findViewById(R.id.btn_close);
		setWebView();

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				try {
					// Close hides and pauses but keeps the view for reuse, then tells the
					// listener.
					setGone();
					if (adListener != null) {
						adListener.adClosed();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		}
	}

	public  void setVisible()throws Exception {
		try {
			// Acts only on a hidden popup that has not been closed since the last show; each time
			// it shows, the display timer restarts.
			if (popupView != null && !isAdShow() && enableShow) {
				popupView.setVisibility(View.VISIBLE);
				initTimer();
				View adFull = mViewGroup.findViewWithTag(ADFULLTAG);
				if (adFull != null) {
					mViewGroup.bringChildToFront(adFull);
				}
				if (adListener != null) {
					adListener.adLoadSucceeded(true, null);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the timer first so it cannot resize a hidden popup; the WebView is only paused, so
	 * it can be reused in the same activity.
	 */
	public  void setGone()throws Exception {
		destoryTimer();
		if (popupView != null) {
			enableShow =false;
			popupView.setVisibility(View.GONE);			
			if (webView != null) {
				webView.stopLoading();
				webView.onPause();					
			}
			
		}
	}

	/**
	 * Precondition: popupView is set, or this throws.
	 */
	public boolean isAdShow() {
		return popupView.getVisibility() == View.VISIBLE;
	}

	private void setWebView()throws Exception {
		// JavaScript is needed for the video-play script run when the page finishes.
		webView.getSettings().setJavaScriptEnabled(true);		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new CustomWebViewClient());
	}

	/**
	 * Replaces any running timer with a one-shot task: a display time of "15" fires after 15000
	 * ms, and an empty one after 10000 ms. A non-number display time is printed and leaves no task
	 * scheduled.
	 */
	private void initTimer() {
		if (popupView == null || data == null) {
			return;
		}
		destoryTimer();
		try {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				public void run() {				
					mHandler.sendEmptyMessage(POPUPCHANGE);
				}
			};
			if (!TextUtils.isEmpty(data.getDisplayTime())) {
				long displayTime = Long.parseLong(data.getDisplayTime())* 1000;
				mTimer.schedule(mTimerTask, displayTime);
			} else {
				mTimer.schedule(mTimerTask, 10000);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the timer thread and its task; does nothing when neither exists.
	 */
	private void destoryTimer() {
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}

			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int layoutWay()throws Exception {
		// Bottom is the default, also for a null or unknown way; names match ignoring case.
		int theway = Gravity.BOTTOM;
		String way = data.getTheWay();

		if ("Top".equalsIgnoreCase(way)) {
			theway = Gravity.TOP;
		} else if ("Center".equalsIgnoreCase(way)) {
			theway = Gravity.CENTER;
		} else if ("Left".equalsIgnoreCase(way)) {
			theway = Gravity.LEFT;
		} else if ("Right".equalsIgnoreCase(way)) {
			theway = Gravity.RIGHT;
		} else if ("Bottom".equalsIgnoreCase(way)) {
			theway = Gravity.BOTTOM;
		}
		return theway;
	}

	private class CustomWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// "weather" links never navigate: a shrunk popup gets its widthHeight size back and a
			// fresh display timer, and an unshrunk one stays as it is.
			if (url.startsWith("weather")) {
				try {
					if (isSmall) {
						if (data != null) {
							String[] widthHeight = data.getWidthHeight().split(
									"x");
							if (widthHeight.length == 2) {
								rLayout.width = Integer
										.parseInt(widthHeight[0]);
								rLayout.height = Integer
										.parseInt(widthHeight[1]);
								popupView.setLayoutParams(rLayout);
							}
							initTimer();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else {
				// Other links go to the listener's adClicked when one is set, else to
				// AdConfig.gotoThreadByad; the WebView loads the URL itself only if gotoThreadByad
				// returns false or either call throws.
				try {
					if (adListener != null) {
						adListener.adClicked(view, url);
						return true;
					} else if (AdConfig.getInstance().gotoThreadByad(activity,
							url)) {
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				// The popup is shown first, then the first video element, if any, is started.
				setVisible();
				view.loadUrl("javascript:(function(){ var video = document.getElementsByTagName('video')[0];if(video) video.play();})()");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			try {
				// A load error hides the popup and pauses its WebView.
				setGone();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only hides and pauses; the view stays attached and the WebView alive for reuse.
	 */
	public void destory() {
		try {
			setGone();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void adLog(String m) {
		// Logs at error level under the "markad" tag.
		Log.e("markad", m);
	}

}
