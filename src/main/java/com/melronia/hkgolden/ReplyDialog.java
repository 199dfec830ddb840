/*
 * A popup for one topic that offers to reply, to bookmark it, or to cancel. Reply opens
 * ThemeActivity with the topic bean and title. Bookmark reads the "LoginInfo" preferences: with no
 * stored nick it writes the topic into TopicDetailActivity's static stores and shows an alert with
 * the result, and with a nick it passes the topic to AddBookActivity. Every button closes the
 * dialog. The last two methods build a bookmark-link request from the stored credentials and post
 * it to TopicDetailActivity's handler.
 */
package com.melronia.hkgolden;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melronia.bean.AdSet;
import com.melronia.bean.List_ItemBean;
import com.melronia.util.Debug;

public class ReplyDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Button btnReply;
	private Button btnBook;
	private Button btnBack;
	private List_ItemBean list_ItemBean;
	private AlertDialog.Builder builder;
	private String strTitle;

	public ReplyDialog(Context context, List_ItemBean list_ItemBean,
			String strTitle) {
		super(context);
		this.context = context;
		this.list_ItemBean = list_ItemBean;
		this.strTitle = strTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_item);
		init();
	}

	public void init() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog spans AdSet.DISPLAY_WIDTH, and a zero dim amount leaves the screen behind it
		// undarkened.
		lp.width = AdSet.DISPLAY_WIDTH;
		lp.alpha = 1.0f;
		lp.dimAmount = 0f;
		window.setAttributes(lp);
		btnReply = (Button) findViewById(R.id.button1);// 回复主题
		btnBook = (Button) findViewById(R.id.button2);// 加入书签
		btnBack = (Button) findViewById(R.id.button3);// 取消
		btnReply.setOnClickListener(this);
		btnBook.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:// 回复主题
			Intent intent1 = new Intent(context, ThemeActivity.class);
			intent1.putExtra("tt", "回覆主題");
			intent1.putExtra("TopicBean", list_ItemBean);
			intent1.putExtra("topic", strTitle);
			context.startActivity(intent1);
			dismiss();
			break;
		case R.id.button2:// 加入书签

			// 未登入进行本地收藏
			SharedPreferences sp = context.getSharedPreferences("LoginInfo",
					Context.MODE_PRIVATE);
			String loginNick = sp.getString("loginNick", null);
			// The null default means a missing nick counts as not logged in, which selects the
			// local path.
			if (loginNick == null) {
				// Only when selectById returns true are both stores written, keyed by the message
				// ID as a string. mySQLite5 gets the bean's own title and mySQLite4 gets strTitle.
				if (TopicDetailActivity.mySQLite5.selectById(String
						.valueOf(list_ItemBean.getMessage_ID()))) {// 不存在
					TopicDetailActivity.mySQLite5.insert(String
							.valueOf(list_ItemBean.getMessage_ID()),
							list_ItemBean.getMessage_Title());
					TopicDetailActivity.mySQLite4.insert(
							String.valueOf(list_ItemBean.getMessage_ID()),
							strTitle);
					builder = new AlertDialog.Builder(context);
					builder.setMessage("已加入本地書籤");
					builder.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					builder.create().show();
					// The flag is set only after a local insert succeeds, not when the entry
					// already exists.
					HomeActivity.isBook = true;
				} else {// 存在
					builder = new AlertDialog.Builder(context);
					builder.setMessage("添加失敗，書籤中已存在");
					builder.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					builder.create().show();
				}
			} else {
				// 已经登入，选择书单进行远程收藏
				Intent intent2 = new Intent(context, AddBookActivity.class);
				intent2.putExtra("topic_list", list_ItemBean);
				intent2.putExtra("stationName", strTitle);
				context.startActivity(intent2);

			}
			// Runs after either branch, while the alert stays up because it is a separate dialog
			// built on the same context.
			dismiss();
			break;
		case R.id.button3:
			dismiss();
			break;
		default:
			break;
		}
	}

	public StringBuilder getBuildBookLinkUrl() {
		StringBuilder url = new StringBuilder(
				"http://apps.hkgolden.com/android_api/v_1_0/Bookmark/AddBookmarkLink.aspx");

		SharedPreferences sp = context.getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		// Encoding keeps characters such as & or = in the stored name or password from splitting
		// the query.
		String username = Uri.encode(sp.getString("loginName", null));
		String pass = Uri.encode(sp.getString("loginPassword", null));

		url.append("?");
		url.append("username=").append(username);
		url.append("&");
		url.append("pass=").append(pass);
		url.append("&");
		// The bid is always sent as 0.
		url.append("bid=").append("0");
		url.append("&");
		url.append("messageid=").append(list_ItemBean.getMessage_ID());
		url.append("&");
		url.append("returntype=").append("json");

		// 日志中隐藏密码
		Debug.out("有bookid的url詳細信息",
				url.toString().replace("pass=" + pass, "pass=***"));

		return url;
	}

	/**
	 * 加入收藏
	 */
	public void doSend(StringBuilder url) {
		Message msg = new Message();
		// The handler tells this request apart by ADD_LINK and gets the whole URL builder as obj.
		msg.what = TopicDetailActivity.ADD_LINK;
		msg.obj = url;
		((TopicDetailActivity) context).parseHandler.sendMessage(msg);
	}

}
