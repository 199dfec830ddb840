/*
 * Shows a private-message conversation as chat bubbles. Messages sent by the current user use a
 * right-side layout and all others a left-side one. Two view types keep recycled rows on the same
 * side. Each row caches its time and content views in a PMDetail tag. The background follows the
 * night-mode setting, which is read again on every bind.
 */
package com.melronia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melronia.bean.PMDetailBean;
import com.melronia.hkgolden.R;

import java.util.List;

public class MyListPMDetailAdapter extends BaseAdapter {

	private Context context;
	private List<PMDetailBean> list;
	/**
	 * Used only to cap message width at 55% of the screen width.
	 */
	private Display display;
	
	public MyListPMDetailAdapter() {

	}

	public MyListPMDetailAdapter(Context context,
			List<PMDetailBean> list, Display display) {
		this.context = context;
		this.list = list;
		this.display = display;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {// 0：自己（右边），1：对方（左边），回收的行不会换边
		// Type 0 when the sender id equals the current user id, else 1; getView uses the same test
		// to pick the layout, so the two must stay in step.
		return list.get(position).getCurrentUserID() == list.get(position).getFrom_userid() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout linearLayout;

			if (list.get(position).getCurrentUserID() == list.get(position).getFrom_userid()) {

				linearLayout = (LinearLayout) layoutInflater.inflate(
						R.layout.person_detail_right, null);
			} else {

				linearLayout = (LinearLayout) layoutInflater.inflate(
						R.layout.person_detail_left, null);
			}
			
			TextView tvTime = (TextView) linearLayout
					.findViewById(R.id.textView1);
			TextView tvContent = (TextView) linearLayout
					.findViewById(R.id.textView2);
			
			convertView = linearLayout;
			PMDetail pmDetail = new PMDetail();
			pmDetail.tvTime = tvTime;
			pmDetail.tvContent = tvContent;
			
			convertView.setTag(pmDetail);
		}		
		PMDetail pmDetail = (PMDetail) convertView.getTag();
		// Message dates must have at least ten characters; only the first ten are shown.
		pmDetail.tvTime.setText(list.get(position).getMessagedate()
				.substring(0, 10));
		// E.g. a display 720 pixels wide caps the text width at 396 pixels.
		pmDetail.tvContent.setMaxWidth((int) (display
				.getWidth() * 0.55));
		pmDetail.tvContent.setText(list.get(position).getMessagebody());
		
		//设置夜间模式
		SharedPreferences sp = context.getSharedPreferences(
				"Setting", Context.MODE_PRIVATE);
		// The preference is read on each bind, so a changed setting shows on the next redraw.
		if (sp.getBoolean("power", false)) {//setting为夜间模式
			convertView.setBackgroundColor(Color.BLACK);

		} else {
			convertView.setBackgroundColor(Color.WHITE);

		}		

		return convertView;
	}

}
