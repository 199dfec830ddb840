/*
 * Lists bookmark folders for choosing where to add a link. Each row shows the folder name and its
 * link count, and one row is highlighted as selected. Binding that row stores its id in
 * AddBookActivity.bookidSelected. Rows cache their views in a Book_ListItem tag and colour text
 * and background from the night-mode setting.
 */
package com.melronia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melronia.bean.BookListBean;
import com.melronia.hkgolden.AddBookActivity;
import com.melronia.hkgolden.R;

import java.util.List;

public class MyListViewAddAdapter extends BaseAdapter {
	
	private Context context;//运行context
	/**
	 * Starts at the first row; setSelectItem does not refresh the list itself.
	 */
	private int selectItem = 0;//选中项编号
	private List<BookListBean> listBooks;

	public MyListViewAddAdapter() {

	}

	public MyListViewAddAdapter(Context context,List<BookListBean> listBooks) {
		this.context = context;
		this.listBooks = listBooks;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return listBooks.size();
	}

	@Override
	public Object getItem(int position) {

		return listBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.add_item, null);
			TextView tvName = (TextView) linearLayout
					.findViewById(R.id.textView1);
			TextView tvNum = (TextView) linearLayout
					.findViewById(R.id.textView2);

			convertView = linearLayout;
			Book_ListItem listItem = new Book_ListItem();
			listItem.tvName = tvName;
			listItem.tvNum = tvNum;
			convertView.setTag(listItem);

		}
		Book_ListItem listItemTag = (Book_ListItem) convertView.getTag();
		listItemTag.tvName.setText(listBooks.get(position).getB_name());
		// Shows e.g. "12", a tab, then "links".
		listItemTag.tvNum.setText(listBooks.get(position).getTotal_links()
				+ "\tlinks");

		SharedPreferences spSetting = context.getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		if (spSetting.getBoolean("power", false)) {
			listItemTag.tvName.setTextColor(Color.WHITE);
			listItemTag.tvNum.setTextColor(Color.WHITE);
		} else {
			listItemTag.tvName.setTextColor(Color.BLACK);
			listItemTag.tvNum.setTextColor(Color.BLACK);
		}
		// The selected row turns blue, and because the id is stored while binding, bookidSelected
		// only updates once that row is drawn.
		if (position == selectItem) {
			convertView.setBackgroundColor(Color.rgb(123, 191, 234));
			AddBookActivity.bookidSelected = listBooks
					.get(position).getId_key();
		} else {
			if (spSetting.getBoolean("power", false)) {
				convertView.setBackgroundColor(Color.BLACK);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}

		}

		return convertView;
	}

	/**
	 * Skips null observers, which the base observable would reject with an exception.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
