/*
 * Builds a topic list that can mix ad rows in among post rows. setItemData merges the posts with
 * ads from HomeActivity.listAd, placing each ad at its index. For each ad it pre-inflates a view,
 * either a banner ad view or a JavaScript web view, and records the position in the static
 * treeSet. getView returns the stored view for those positions and inflates a fresh post row for
 * all others. Font sizes and night-mode colours come from the "Setting" preferences.
 */
package com.melronia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.melronia.bean.AdBean;
import com.melronia.bean.List_ItemBean;
import com.melronia.hkgolden.HomeActivity;
import com.melronia.hkgolden.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class MyListViewAdapter extends BaseAdapter {

	private Context context;
	private List<List_ItemBean> list;
	private LayoutInflater layoutInflater;
	private boolean showAd;
	private List<AdBean> listAd;
	private MyAdView myAdView;
	private SharedPreferences sp;
	/**
	 * Read once at construction, so a later change to the setting needs a new adapter.
	 */
	private boolean power = false;
	/**
	 * Holder for the row being built; setSetting reads it, so it must be filled first.
	 */
	private List_Item list_Item;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_COUNT = 2;
	/**
	 * Positions of ad rows in mData; static, so every rebuild by any instance replaces it.
	 */
	public static TreeSet<Object> treeSet = null;
	/**
	 * Flattened post and ad rows; static and shared by all instances, so the latest setItemData
	 * call wins.
	 */
	public static ArrayList<Object> mData = null;
	

	/**
	 * Ad views are inflated once per ad and keyed by row position; getView returns them unchanged.
	 */
	private HashMap<Integer, LinearLayout> adViews = new HashMap<Integer, LinearLayout>();

	public MyListViewAdapter(Context context, List<List_ItemBean> list,
			boolean showAd) {
		this.context = context;
		this.list = list;
		this.showAd = showAd;
		sp = context.getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		power = sp.getBoolean("power", false);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		System.out.println("list大小"+list.size());
		if (showAd) {
			// A null ad list becomes empty, so setItemData then shows only posts.
			listAd = HomeActivity.listAd;
			
			if (listAd == null) {
				listAd = new ArrayList<AdBean>();
			}
			
		} 

		setItemData();
	}

	public void setItemData() {// 设置根据广告list把每行内容设置好
		mData = new ArrayList<Object>();
		treeSet = new TreeSet<Object>();

		if (showAd) {

			if (listAd.size() > 0) {
				// When there are fewer posts than the first ad's index, no ads are placed; e.g. 5
				// posts with the first ad at index 8 give just the 5 posts.
				if (list.size() < Integer.parseInt(listAd.get(0).getIndex())) {
					for (int i = 0; i < list.size(); i++) {
						mData.add(list.get(i));
					}
				} else {

					// count tracks ads placed so far, so i - count is the next post; e.g. 10 posts
					// with ads at 3 and 7 give posts 0-2, the ad, posts 3-5, the ad, then posts
					// 6-9 in rows 8-11.
					int count = 0;
					for (int i = 0; i < list.size() + listAd.size(); i++) {
						boolean isEqual = false;
						for (int j = 0; j < listAd.size(); j++) {

							// An ad is placed only at an index no greater than the post count, so
							// it can follow the last post but not sit beyond it.
							if (i == Integer.parseInt(listAd.get(j).getIndex())
									&& i <= list.size()) {

								mData.add(listAd.get(j));
								LinearLayout adView = null;

								list_Item = new List_Item();
								if (listAd.get(j).getType().equals("1")) {
									adView = (LinearLayout) layoutInflater
											.inflate(R.layout.ad, null);
									LinearLayout linear = (LinearLayout) adView
											.findViewById(R.id.LinearLayout01);
									ViewGroup.LayoutParams p = linear
											.getLayoutParams();
									// Converts the ad's height in dp to pixels; e.g. 50 dp at a
									// density of 2 gives 100 px.
									p.height = (int) TypedValue
											.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
													Float.parseFloat(listAd.get(j).getHeight()),
													context.getResources().getDisplayMetrics());

									linear.setLayoutParams(p);
									list_Item.linear = linear;
									list_Item.linear
											.addView(myAdView = new MyAdView(
													(Activity) context,
													AdSize.BANNER, listAd.get(j).getAdid()));

									AdRequest request = new AdRequest();
									myAdView.loadAd(request);

								} else if (listAd.get(j).getType().equals("2")) {
									// Type "2" loads the ad's URL in a web view with JavaScript
									// on, sized in the same way as the banner.
									adView = (LinearLayout) layoutInflater
											.inflate(R.layout.ad1, null);
									WebView webView = (WebView) adView
											.findViewById(R.id.webView1);
									ViewGroup.LayoutParams p = webView
											.getLayoutParams();
									p.height = (int) TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													Float.parseFloat(listAd
															.get(j).getHeight()),
													context.getResources()
															.getDisplayMetrics());

									webView.setLayoutParams(p);
									list_Item.webView = webView;
									list_Item.webView.getSettings()
											.setJavaScriptEnabled(true);
									list_Item.webView.loadUrl(listAd.get(j)
											.getAdurl());
								}

								// The position goes into both adViews and treeSet, which
								// getItemViewType and getView rely on.
								adViews.put(i, adView);
								treeSet.add(i);
								isEqual = true;
								count++;
							}

						}
						if (!isEqual) {
							// Keeps the loop from reading past the last post, because the loop
							// bound also counts ads that were never placed.
							if (i - count < list.size()) {
								mData.add(list.get(i - count));
							}

						}
					}
				}

			}else {
				for (int i = 0; i < list.size(); i++) {
					mData.add(list.get(i));
				}
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				mData.add(list.get(i));
			}
		}

		System.out.println("m" + mData.size());

		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {// 判断是否ad
		return treeSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;// 如果是广告标记为separator
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getCount() {
		if ((mData.size() > 0)) {
			return mData.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		switch (type) {
		case TYPE_SEPARATOR:// 得到标为separator的广告
			// Ad rows always return the pre-built view and ignore convertView.
			convertView = adViews.get(position);

			break;
		case TYPE_ITEM:
			// Post rows inflate a new layout on every call rather than reusing convertView.
			list_Item = new List_Item();
			LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.list_item, null);
			TextView tvTitle = (TextView) linearLayout.findViewById(R.id.textView1);
			TextView tvOther = (TextView) linearLayout.findViewById(R.id.textView2);
			
			convertView = linearLayout;
			list_Item.tvTitle = tvTitle;
			list_Item.tvOther = tvOther;

			list_Item.tvTitle.setText(((List_ItemBean) mData.get(position)).getMessage_Title());
			// The second line shows author, reply count and rating, separated by tabs.
			list_Item.tvOther.setText(((List_ItemBean) mData.get(position)).getAuthor_Name()
					+ "\t\t回" + ((List_ItemBean) mData.get(position)).getTotal_Replies() + "\t\t評"
					+ ((List_ItemBean) mData.get(position)).getRating());

			setSetting(linearLayout, position);// 根据setting进行字体设置

			break;

		}

		// Backgrounds alternate dark grey and black in night mode, and light grey and white
		// otherwise.
		if (power) {// setting为夜间模式
			if (position % 2 == 0) {// 偶数layout设置灰色
				convertView.setBackgroundColor(Color.rgb(50, 50, 50));

			} else {
				convertView.setBackgroundColor(Color.BLACK);
			}

		} else {
			if (position % 2 == 0) {// 偶数layout设置灰色
				convertView.setBackgroundColor(Color.rgb(230, 230, 230));

			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}
		}

		return convertView;
	}

	/**
	 * Maps preference values 0, 1 and 2, defaulting to 1, to title sizes 17, 18, 19 and info sizes
	 * 15, 16, 17. Rows at positions 6 and 13, and values outside 0-2, keep the layout's sizes.
	 * Only the title colour follows night mode.
	 */
	public void setSetting(View convertView, int position) {
		if (sp.getInt("group1", 1) == 0 & position != 6 & position != 13) {
			list_Item.tvTitle.setTextSize(17);
		} else if (sp.getInt("group1", 1) == 1 & position != 6 & position != 13) {
			list_Item.tvTitle.setTextSize(18);
		} else if (sp.getInt("group1", 1) == 2 & position != 6 & position != 13) {
			list_Item.tvTitle.setTextSize(19);
		}
		if (sp.getInt("group2", 1) == 0 & position != 6 & position != 13) {
			list_Item.tvOther.setTextSize(15);
		} else if (sp.getInt("group2", 1) == 1 & position != 6 & position != 13) {
			list_Item.tvOther.setTextSize(16);
		} else if (sp.getInt("group2", 1) == 2 & position != 6 & position != 13) {
			list_Item.tvOther.setTextSize(17);
		}
		if (power) {
			list_Item.tvTitle.setTextColor(Color.WHITE);
		} else {
			list_Item.tvTitle.setTextColor(Color.BLACK);
		}

	}
}
