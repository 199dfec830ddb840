/*
 * An AdView subclass that passes the activity, size and ad unit id straight to the AdMob banner
 * constructor.
 */
package com.melronia.adapter;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * 列表中 type 1 的廣告行 (AdMob 橫幅)
 */
public class MyAdView extends AdView {

	public MyAdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity, adSize, adUnitId);
	}
}
