/*
 * A plain WebView subclass that only forwards the two standard constructors, so it can be built in
 * code or inflated from layout XML.
 */
package com.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 广告用的 WebView
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
