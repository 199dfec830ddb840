/*
 * Backs a bookmark list that shows locally saved links first and then server links grouped by
 * list, flattening both into one row list in setItemData. getView binds each row and attaches a
 * delete listener. A local delete removes the stored row by message id and notifies the activity's
 * mainHandler. A server delete sends a removal URL, built from the saved login details, to the
 * activity's parseHandler and shows a progress dialog. The context must be a BookActivity, because
 * the listener casts it to one.
 */
package com.melronia.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melronia.bean.LinkListBean;
import com.melronia.hkgolden.BookActivity;
import com.melronia.hkgolden.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBookAdapter extends BaseAdapter {

	/**
	 * Message code sent to BookActivity.mainHandler after a local bookmark has been deleted.
	 */
	public static final int REMOVE_LOCAL_LINK = 111;

	private Context context;
	private ArrayList<Object> mData;
	private LayoutInflater layoutInflater;
	/**
	 * setItemData looks groups up by the keys 0 to size-1, so the keys must run contiguously from
	 * zero.
	 */
	private HashMap<Integer, List<LinkListBean>> listLinks = null;//要显示的链接
	private List<LinkListBean> localListBooks = null;
	/**
	 * When false the delete button is shown; when true it is hidden, as decided in
	 * setDelVisibility.
	 */
	private boolean isEdit;
	/**
	 * Holder of the row most recently bound by getView; setDelVisibility works on this shared
	 * field, so it must run right after getView sets it.
	 */
	private Book_ListItem book_ListItem;

	public MyBookAdapter() {

	}

	/**
	 * Null sources are replaced with empty ones so that size() calls never meet null, and the
	 * flattened rows are built at once.
	 */
	public MyBookAdapter(Context context,
			HashMap<Integer, List<LinkListBean>> listLinks, boolean isEdit,
			List<LinkListBean> localList) {
		this.context = context;
		if (listLinks == null) {
			this.listLinks = new HashMap<Integer, List<LinkListBean>>();
		} else {
			this.listLinks = listLinks;
		}
		this.isEdit = isEdit;

		if (localList == null) {
			this.localListBooks = new ArrayList<LinkListBean>();
		} else {
			this.localListBooks = localList;
		}

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setItemData();
	}

	public void setItemData() {
		mData = new ArrayList<Object>();

		// Runs once per local book plus once per server group, not once per row; e.g. 2 local
		// books and 3 groups give i = 0..4, where i = 2..4 map to groups 0..2.
		for (int i = 0; i < listLinks.size() + localListBooks.size(); i++) {// 设置textview和listview的对应数据
			if (i < localListBooks.size()) {
				mData.add(localListBooks.get(i));
			} else {
				// Each group must hold at least one link, because its first link's description
				// decides whether the whole group is added; a null description skips the group.
				if (listLinks.get(i - localListBooks.size()).get(0).getB_desc() != null) {
					// The one-link and many-link branches both end with every link of the group
					// appended in order.
					if (listLinks.get(i - localListBooks.size()).size() == 1) {
						mData.add(listLinks.get(i - localListBooks.size())
								.get(0));

					} else {
						for (int j = 0; j < listLinks.get(i
								- localListBooks.size()).size(); j++) {

							mData.add(listLinks.get(i - localListBooks.size())
									.get(j));

						}
					}

				}
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With the full constructor both sources are non-null, so the count always comes from
		// mData.
		if (listLinks == null && localListBooks == null) {
			return 0;
		} else if ((mData.size() > 0)) {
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

		// New rows inflate the layout and store their views in a Book_ListItem tag; recycled rows
		// skip this and reuse the tag.
		if (convertView == null) {

			LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.book_list_item, null);

			TextView tvNum = (TextView) linearLayout
					.findViewById(R.id.textView1);
			TextView tvName = (TextView) linearLayout
					.findViewById(R.id.textView2);
			Button btnDel = (Button) linearLayout.findViewById(R.id.button1);

			convertView = linearLayout;
			book_ListItem = new Book_ListItem();
			book_ListItem.tvNum = tvNum;
			book_ListItem.tvName = tvName;
			book_ListItem.btnDel = btnDel;

			convertView.setTag(book_ListItem);

		}
		book_ListItem = (Book_ListItem) convertView.getTag();// 每次 getView() 的时候，从 ViewHolder
																// 中取出相应缓存的控件
		if (position < localListBooks.size()) {
			// Rows below localListBooks.size() are local books, matching the order setItemData
			// used, and are marked "[L]" in dark blue; later rows show the link's alter number in
			// brackets in black with grey text.
			book_ListItem.tvNum.setText("[L]");
			book_ListItem.tvNum.setTextColor(Color.rgb(0, 65, 130));
			book_ListItem.tvName.setTextColor(Color.rgb(0, 65, 130));
		} else {
			book_ListItem.tvNum.setText("("
					+ ((LinkListBean) mData.get(position)).getAlter_num() + ")");
			book_ListItem.tvNum.setTextColor(Color.BLACK);
			book_ListItem.tvName.setTextColor(Color.rgb(102, 102, 102));

		}
		book_ListItem.tvName.setText(((LinkListBean) mData.get(position)).getB_desc());
		// A fresh listener on every bind ties the click to this row's current position, even on a
		// recycled view.
		book_ListItem.btnDel
				.setOnClickListener(new DelClickListener(position));
		// The button is reset to hidden, then setDelVisibility decides from isEdit using the
		// holder just stored in book_ListItem.
		book_ListItem.btnDel.setVisibility(View.GONE);

		setDelVisibility();
		// Rows alternate backgrounds, e.g. position 4 is light grey and position 5 is white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.rgb(230, 230, 230));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		return convertView;
	}

	public void setDelVisibility() {
		if (isEdit) {
			book_ListItem.btnDel.setVisibility(View.GONE);
		} else {
			book_ListItem.btnDel.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Click handler for one row's delete button, keeping the position it was bound with.
	 */
	private class DelClickListener implements View.OnClickListener {

		private int position;

		public DelClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Local rows are deleted from the local store by message id, then mainHandler is told
			// to refresh; this adapter's rows are not changed here.
			if (position < localListBooks.size()) {
				BookActivity.mySQLite5
						.deleteById(String.valueOf(((LinkListBean) mData
								.get(position)).getMessageId()));
				Message msg = new Message();
				msg.what = REMOVE_LOCAL_LINK;
				((BookActivity) context).mainHandler.sendMessage(msg);

			} else {

				// Server rows send REMOVE_LINK to parseHandler with the removal URL as obj, and
				// the progress dialog is stored on the activity.
				Message msg = new Message();
				msg.what = BookActivity.REMOVE_LINK;
				msg.obj = getRemoveBookLinkUrl(position);
				((BookActivity) context).parseHandler.sendMessage(msg);

				((BookActivity) context).progressDialog = ProgressDialog.show(
						context, null, "更新中...");
			}
		}
	}

	/******** 得到删除的收藏夹的url ********/
	public StringBuilder getRemoveBookLinkUrl(int position) {

		// Builds the query from the saved login name and password, both Uri-encoded, plus this
		// row's list id and link id, asking for a JSON reply, ending like
		// ?username=..&pass=..&listid=..&linkid=..&returntype=json.
		StringBuilder url = new StringBuilder(
				"http://apps.hkgolden.com/android_api/v_1_0/Bookmark/RemoveLink.aspx");

		SharedPreferences sp = context.getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		// Uri.encode escapes characters such as spaces or & so they cannot split the query.
		String username = Uri.encode(sp.getString("loginName", null));
		String pass = Uri.encode(sp.getString("loginPassword", null));
		url.append("?");

		url.append("username=").append(username);
		url.append("&");
		url.append("pass=").append(pass);
		url.append("&");
		url.append("listid=").append(((LinkListBean) mData.get(position)).getBookId());
		url.append("&");
		url.append("linkid=").append(((LinkListBean) mData.get(position)).getLinkId());
		url.append("&");
		url.append("returntype=").append("json");

		return url;
	}
}
