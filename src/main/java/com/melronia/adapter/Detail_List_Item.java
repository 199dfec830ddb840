/*
 * Plain holder of public view references for one detail row, grouping its text fields, two rating
 * icons, a web view and a layout container; it has no behaviour, so callers fill and read the
 * fields directly.
 */
package com.melronia.adapter;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Detail_List_Item {
	public TextView tvFloor;
	public TextView tvAuthor;
	public TextView tvTitle;
	public TextView tvTime;
	public TextView tvGood;
	public TextView tvBad;
	public TextView tvReply;
	public TextView tvQuote;
	public ImageView imGood;
	public ImageView imBad;
	public WebView webView;
	public LinearLayout linear;
	public TextView tv1;
	public TextView tv2;
	public TextView tv3;
	public TextView tv4;
}
