/*
 * Caches one row's name, count and delete-button views as the row's view tag.
 */
package com.melronia.adapter;

import android.widget.Button;
import android.widget.TextView;

public class Book_ListItem {
	public TextView tvName;
	public TextView tvNum;
	public Button btnDel;
}
