/*
 * Caches the time and message views of one chat row as its view tag.
 */
package com.melronia.adapter;

import android.widget.TextView;

public class PMDetail {
	
	public TextView tvTime;
	public TextView tvContent;

}
