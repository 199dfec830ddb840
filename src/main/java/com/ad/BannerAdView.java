/*
 * Requests banner ad data from the server through one shared instance and reports the parsed list
 * to an AdListener; it draws no view itself. Each load first cancels a pending request and drops
 * the previous listener.
 */
package com.ad;

import android.content.Context;
import android.os.AsyncTask;

import com.ad.bean.BannerBeanList;
import com.ad.listener.AdListener;
import com.ad.listener.AdLoadListener;
import com.ad.net.AsyncLoadAd;

import java.util.HashMap;
import java.util.Map;

public class BannerAdView {

	private static BannerAdView banner = null;

	private AsyncLoadAd asyncLoadAd;

	private AdListener adListener;

	/**
	 * Success reports true with the list's datas; a parse failure calls both adLoadSucceeded forms
	 * with failure values.
	 */
	private AdLoadListener loadListener = new AdLoadListener() {

		@Override
		public void result(String json) {
			try {
				BannerBeanList bannerList = new BannerBeanList(json);
				// A listener hears of the success or failure; with none nothing is called.
				if (bannerList != null && adListener != null) {
					if (bannerList.isSuccess()) {
						adListener.adLoadSucceeded(true, bannerList.getDatas());
					} else {
						adListener.adLoadSucceeded(false, null);
					}
				}
			} catch (Exception e) {
				if (adListener != null) {
					adListener.adLoadSucceeded(null, false);
					adListener.adLoadSucceeded(false, null);
				}
				e.printStackTrace();
			}

		}
	};

	/**
	 * Double-checked lazy singleton shared by all callers.
	 */
	public static BannerAdView getInstance() {
		if (banner == null) {
			synchronized (BannerAdView.class) {
				if (banner == null) {
					banner = new BannerAdView();
				}
			}
		}		
		return banner;
	}	

	public void load(Context context, String url, String type, String page,
			String device, String adid, String uid, String fid, String swidth,
			AdListener adListener) {
		// A pending earlier request is cancelled, so that its result cannot reach this listener.
		destroy();
		this.adListener = adListener;
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("page", page);
		params.put("device", device);
		params.put("adid", adid);
		params.put("uid", uid);
		params.put("fid", fid);
		params.put("swidth", swidth);		
		asyncLoadAd = new AsyncLoadAd(url, params,loadListener);
		asyncLoadAd.execute();
	}	

	public void destroy() {
		try {
			// Only an unfinished task is cancelled, but the listener is cleared in every case, so
			// a result that still arrives calls nothing.
			if (asyncLoadAd != null
					&& asyncLoadAd.getStatus() != AsyncTask.Status.FINISHED) {
				asyncLoadAd.cancel(true);
				asyncLoadAd = null;
			}
			adListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
