/*
 * Lists the logged-in user's private-message threads and opens PersonDetailActivity for the tapped
 * one. Requests go as GET_PM messages to the handler of a ParseJson thread, and results come back
 * on mainHandler to fill the list or raise an alert. Login state is read from the "loginNick"
 * preference. Without it, the list and refresh button are disabled, LoginActivity is launched on
 * create, and later resumes show a prompt instead. onResume reloads only while HomeActivity.isPM
 * is true and then clears the flag, and onDestroy quits the parse thread's looper.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melronia.adapter.MyListViewPMAdapter;
import com.melronia.bean.PMListBean;
import com.melronia.parse.ParseJson;
import com.melronia.util.VersionUtils;

import java.util.List;

public class PersonInfoActivity extends Activity implements AdapterView.OnItemClickListener {

	private GoogleAnalyticsTracker tracker;
	

	private ListView listView;
	/**
	 * Static, so the last loaded list is shared by every instance of this activity; it is assigned
	 * only on a successful reply.
	 */
	private static List<PMListBean> listPM;

	private ParseJson parseJson; // 解析JSON
	private ProgressDialog progressDialog;

	private Button btnFlush;

	private AlertDialog.Builder builder;

	/**
	 * Null until the ParseJson thread has created it; doSend must not run before init has waited
	 * for it.
	 */
	private Handler parseHandler;

	public static final int GET_PM = 1200;

	/**
	 * Counts onResume calls; 0 marks the first resume right after onCreate.
	 */
	private int isFirst = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.person);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onresume哈哈");
		SharedPreferences sp = this.getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		String nickname = sp.getString("loginNick", null);

		// No nickname means logged out: the list is emptied through the no-argument adapter and
		// input is disabled.
		if (nickname == null) {
			listView.setEnabled(false);
			btnFlush.setEnabled(false);
			listView.setAdapter(new MyListViewPMAdapter());// 把列表清空
			// The first resume follows init, which has already started LoginActivity, so the
			// prompt appears only from the second resume on.
			if (isFirst != 0) {// 第一次不提示
				builder = new AlertDialog.Builder(this);
				builder.setTitle("您還沒有登陸，此頁面暫不支持操作，請先登入");
				builder.setPositiveButton("確定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								listView.setFocusable(true);
								listView.requestFocus();
							}
						});
				builder.create().show();
			}

		} else {
			System.out.println("isPM-->"+HomeActivity.isPM);
			// Clearing isPM after the request makes later resumes skip reloading until the flag is
			// set to true again.
			if(HomeActivity.isPM){
				listView.setEnabled(true);
				btnFlush.setEnabled(true);
				doSend(getUrl());
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				progressDialog = ProgressDialog.show(this, null, "請稍候...");
				HomeActivity.isPM=false;
			}
		}
		isFirst++;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		parseHandler.getLooper().quit();// 結束解析線程
	}

	public void init() {
		
		// Any exception from the tracking calls is caught and ignored, so setting up the screen
		// always continues.
		try {
			//统计页面URL--Google Analytics
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.setCustomVar(1, "version", VersionUtils.getVersion(this));
			tracker.trackPageView("/PersonInfoActivity");
			tracker.dispatch();
			
		} catch (Exception e) {
			
		}
		
		listView = (ListView) this.findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);

		btnFlush = (Button) this.findViewById(R.id.button1);
		btnFlush.setTextColor(Color.BLACK);
		// Manual refresh sends a fresh request and shows a progress dialog that mainHandler
		// dismisses.
		btnFlush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSend(getUrl());
				progressDialog = ProgressDialog.show(
						PersonInfoActivity.this, null, "請稍候...");
			}
		});

		parseJson = new ParseJson(mainHandler);
		parseJson.start();

		// 等待解析線程的Handler就緒
		while (true) {
			parseHandler = parseJson.getParseHandler();
			if (parseHandler != null) {
				break;
			}
		}

		SharedPreferences sp = this.getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		String nickname = sp.getString("loginNick", null);
		// Unlike onResume, the logged-out path here opens the login screen directly and sends no
		// request.
		if (nickname == null) {
			listView.setEnabled(false);
			btnFlush.setEnabled(false);

			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		} else {
			listView.setEnabled(true);
			btnFlush.setEnabled(true);
			doSend(getUrl());
			progressDialog = ProgressDialog.show(this,
					null, "請稍候...");
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		System.out.println("点击");
		Intent it = new Intent(this, PersonDetailActivity.class);
		// The tapped position indexes the parser's current list, which has to match the adapter's
		// rows. The bean is passed under "PMListBean", the key PersonDetailActivity reads.
		it.putExtra("PMListBean", parseJson.getListPM().get(position));
		this.startActivity(it);
	}

	/**
	 * The query order is username and pass (both URI-encoded from "LoginInfo"), returntype=json,
	 * then sensormode "Y" or "N" from the "sensor" setting. With sensor on, the query ends in
	 * "returntype=json&sensormode=Y".
	 */
	public StringBuilder getUrl() {
		StringBuilder url = new StringBuilder("http://apps.forum.example/android_api/v_1_0/PM/GetPMList.aspx");
		System.out.println("url--" + url.toString());

		SharedPreferences sp = this.getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);

		String username = Uri.encode(sp.getString("loginName", null));
		String pass = Uri.encode(sp.getString("loginPassword", null));

		url.append("?");
		url.append("username=").append(username);
		url.append("&");
		url.append("pass=").append(pass);
		url.append("&");
		url.append("returntype=json");

		// 获取SENSOR
		SharedPreferences spSetting = this.getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		String sensor = null;
		if (spSetting.getBoolean("sensor", false)) {

			sensor = "Y";
		} else {
			sensor = "N";
		}

		url.append("&");
		url.append("sensormode=").append(sensor);

		return url;
	}

	public void doSend(StringBuilder url) {
		Message msg = new Message();
		msg.what = GET_PM;
		msg.obj = url;
		parseHandler.sendMessage(msg);

	}

	/**
	 * With GET_OK_PM, obj text "true" means parseJson holds a usable list, and any other text
	 * means a refusal described by error_msg. GET_FAIL_PM uses arg2 0 for a network failure and 1
	 * for another fetch failure, and then also empties the list.
	 */
	private Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == ParseJson.GET_OK_PM) {// 解析成功
					if (msg.obj.toString().equals("true")) {
						listPM = parseJson.getListPM();

						// An empty result keeps the current adapter and only shows an alert.
						if (listPM.size() > 0) {
							listView.setAdapter(new MyListViewPMAdapter(
									PersonInfoActivity.this, listPM));
						} else {
							builder = new AlertDialog.Builder(
									PersonInfoActivity.this);
							builder.setTitle("好友列表空空");
							builder.setPositiveButton(
									"確定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});

							builder.create().show();
						}
					} else {
						builder = new AlertDialog.Builder(
								PersonInfoActivity.this);
						builder.setTitle("獲取好友列表失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});

						builder.create().show();
					}
				} else if (msg.what == ParseJson.GET_FAIL_PM) {// 解析失败
					builder = new AlertDialog.Builder(PersonInfoActivity.this);

					if (msg.arg2 == 0) {
						builder.setTitle("錯誤代號：07505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					} else if (msg.arg2 == 1) {
						builder.setTitle("錯誤代號：07403");
						builder.setMessage("獲取好友列表失敗");
					}

					builder.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

					builder.create().show();

					listView.setAdapter(new MyListViewPMAdapter());
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The null check covers replies that arrive when no progress dialog was created;
				// the dismissal runs on every branch, even after an exception.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}
	};

}
