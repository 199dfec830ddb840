/*
 * Per-row view cache used by MyListViewAdapter: title and info text for post rows, a container or
 * web view for ad rows.
 */
package com.melronia.adapter;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class List_Item {
	public TextView tvTitle;
	public TextView tvOther;
	public LinearLayout linear;
	public WebView webView;

}
