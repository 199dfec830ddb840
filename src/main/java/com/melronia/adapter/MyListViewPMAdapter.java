/*
 * Lists private-message conversations by user name, caching each row's name view in a
 * Book_ListItem tag and shading alternate rows.
 */
package com.melronia.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melronia.bean.PMListBean;
import com.melronia.hkgolden.R;

import java.util.List;

public class MyListViewPMAdapter extends BaseAdapter {

	private Context context;
	private List<PMListBean> listPM = null;

	public MyListViewPMAdapter() {

	}

	public MyListViewPMAdapter(Context context, List<PMListBean> listPM) {
		this.context = context;
		this.listPM = listPM;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so getView is never asked for one.
		return listPM != null ? listPM.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listPM.get(position);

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
					R.layout.pm_list_item, null);


			TextView tvName = (TextView) linearLayout.findViewById(R.id.textView2);

			convertView = linearLayout;
			Book_ListItem bookListItem = new Book_ListItem();
			bookListItem.tvName = tvName;

			convertView.setTag(bookListItem);
		}
		Book_ListItem bookListItem = (Book_ListItem) convertView.getTag();

		bookListItem.tvName.setText(listPM.get(position).getUsername());
		
		// Even rows are light grey and odd rows white, both at alpha 230, so the background shows
		// through slightly.
		if (position % 2 == 0) {// 偶数行设置灰色
			convertView.setBackgroundColor(Color.argb(230, 230, 230,
					230));

		} else {
			convertView.setBackgroundColor(Color.argb(230, 255,
					255, 255));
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
