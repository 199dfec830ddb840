/*
 * Shows the private-message conversation with one user, whose PMListBean arrives in the launching
 * Intent under "PMListBean". init builds a request URL from the stored login and setting
 * preferences, and doSend posts it as a GET_PM_DETAIL message to the handler owned by the ParseXml
 * thread. That thread reports back through mainHandler, which fills the list in reverse order or
 * shows an alert, and always dismisses the progress dialog. parseXmlHandler must be non-null
 * before doSend is called, so init waits for it before the first request. onResume repeats the
 * request while HomeActivity.isPM is set, and onDestroy quits the parse thread's looper.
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
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melronia.adapter.MyListPMDetailAdapter;
import com.melronia.bean.PMDetailBean;
import com.melronia.bean.PMListBean;
import com.melronia.parse.ParseXml;

import java.util.ArrayList;
import java.util.List;

public class PersonDetailActivity extends Activity implements View.OnClickListener {

	private TextView tvName;
	private ListView listView;
	private RelativeLayout rLayout;
	private RelativeLayout rLayout2;
	private Button btnBack, btnSendPM;

	private ProgressDialog progressDialog;

	private ParseXml parseXml; // 解析XML

	private AlertDialog.Builder builder;
	private Display display;

	/**
	 * Handler of the parse thread's looper; it stays null until ParseXml has set it up, and doSend
	 * needs it non-null.
	 */
	private Handler parseXmlHandler;

	/**
	 * Code the parse thread receives for a detail request; doSend puts it in msg.what.
	 */
	public static final int GET_PM_DETAIL = 1300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.person_detail);

		WindowManager wm = this.getWindowManager();
		display = wm.getDefaultDisplay();

		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is read but not cleared here, so every resume while it is true sends a new
		// request. Any open progress dialog is dismissed before a new one replaces it, so only one
		// is referenced at a time.
		if (HomeActivity.isPM) {
			doSend(getUrl());
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(this, null, "更新中...");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		parseXmlHandler.getLooper().quit();// 結束解析線程
	}

	public void init() {
		tvName = (TextView) this.findViewById(R.id.textView1);
		// The Intent must carry a PMListBean under "PMListBean"; if the extra is missing, this
		// cast-and-call throws NullPointerException.
		tvName.setText(((PMListBean) this.getIntent().getSerializableExtra("PMListBean")).getUsername());
		btnBack = (Button) this.findViewById(R.id.button1);
		btnSendPM = (Button) this.findViewById(R.id.button2);

		btnBack.setTextColor(Color.WHITE);
		btnSendPM.setTextColor(Color.WHITE);

		btnBack.setOnClickListener(this);
		btnSendPM.setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.listView1);

		rLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
		rLayout2 = (RelativeLayout) this.findViewById(R.id.relativeLayout2);

		SharedPreferences spSetting = this.getSharedPreferences("Setting",
				Context.MODE_PRIVATE);

		// The "power" setting picks the dark scheme (black backgrounds, white text, the "1"
		// drawables); otherwise the light scheme with the header drawable is used.
		if (spSetting.getBoolean("power", false)) {
			rLayout.setBackgroundColor(Color.BLACK);
			rLayout2.setBackgroundColor(Color.BLACK);

			tvName.setTextColor(Color.WHITE);
			btnBack.setTextColor(Color.WHITE);
			btnSendPM.setTextColor(Color.WHITE);

			btnBack.setBackgroundResource(R.drawable.back1);
			btnSendPM.setBackgroundResource(R.drawable.esc1);
		} else {
			rLayout.setBackgroundResource(R.drawable.headbg);
			rLayout2.setBackgroundColor(Color.WHITE);

			tvName.setTextColor(Color.BLACK);
			btnBack.setTextColor(Color.BLACK);
			btnSendPM.setTextColor(Color.BLACK);

			btnBack.setBackgroundResource(R.drawable.back);
			btnSendPM.setBackgroundResource(R.drawable.esc);
		}

		// The parser gets mainHandler so its results are posted back to this activity; start() has
		// to run before getParseHandler() can return a handler.
		parseXml = new ParseXml(mainHandler);
		parseXml.start();

		// Polls until the parse thread exposes its handler, then sends the first request and shows
		// the progress dialog that mainHandler later dismisses.
		while (true) {
			parseXmlHandler = parseXml.getParseHandler();
			if (parseXmlHandler != null) {
				doSend(getUrl());
				progressDialog = ProgressDialog.show(this, null, "更新中...");
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		// Opens the compose screen for the same user, passing the id_key of the Intent's
		// PMListBean as "userid".
		case R.id.button2:
			Intent it = new Intent(this, SendPMActivity.class);
			long idKey = ((PMListBean) this.getIntent().getSerializableExtra(
					"PMListBean")).getId_key();
			it.putExtra("userid", idKey);
			this.startActivity(it);
			break;
		}
	}

	/**
	 * Login name and password from "LoginInfo" are URI-encoded, to_userID is the PMListBean's
	 * id_key, returntype is fixed to xml, and sensormode is "Y" when the "sensor" setting is true,
	 * else "N". For id_key 42 with sensor off, the query ends in
	 * "to_userID=42&returntype=xml&sensormode=N".
	 */
	public StringBuilder getUrl() {
		StringBuilder url = new StringBuilder("http://apps.forum.example/android_api/v_1_0/PM/GetPM.aspx");
		System.out.println("url--" + url.toString());

		SharedPreferences sp = this.getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);

		String username = Uri.encode(sp.getString("loginName", null));
		String pass = Uri.encode(sp.getString("loginPassword", null));

		SharedPreferences spSetting = this.getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		String sensor = null;
		if (spSetting.getBoolean("sensor", false)) {

			sensor = "Y";
		} else {
			sensor = "N";
		}

		url.append("?");
		url.append("username=").append(username);
		url.append("&");
		url.append("pass=").append(pass);
		url.append("&");
		url.append("to_userID=").append(
				((PMListBean) this.getIntent().getSerializableExtra(
						"PMListBean")).getId_key());
		url.append("&");
		url.append("returntype=xml");
		url.append("&");
		url.append("sensormode=").append(sensor);

		return url;
	}

	/**
	 * Hands the URL to the parse thread as msg.obj; the reply arrives later on mainHandler.
	 */
	public void doSend(StringBuilder url) {
		Message msg = new Message();
		msg.what = GET_PM_DETAIL;
		msg.obj = url;
		parseXmlHandler.sendMessage(msg);
	}

	/**
	 * With GET_OK_PMDETAIL, an obj of "true" means the parser's list is ready, and any other obj
	 * means the server refused, with error_msg holding the reason. GET_FAIL_PMDETAIL uses arg2 0
	 * for a network failure and 1 for another fetch failure.
	 */
	private Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == ParseXml.GET_OK_PMDETAIL) {// 解析成功
					if (msg.obj.equals("true")) {
						// An empty list gets an alert instead of an adapter, so the ListView keeps
						// whatever it showed before.
						if (parseXml.getListPMDetail().size() > 0) {
							listView.setAdapter(new MyListPMDetailAdapter(
									PersonDetailActivity.this, sortListPMDetail(parseXml.getListPMDetail()), display));
						} else {
							builder = new AlertDialog.Builder(
									PersonDetailActivity.this);
							builder.setTitle("不好意思，空空如也！\n趕快和你的好友打個招呼吧～～");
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
								PersonDetailActivity.this);
						builder.setTitle("獲取消息列表失敗，原因如下：");
						builder.setMessage(parseXml.error_msg);
						builder.setPositiveButton("確定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});

						builder.create().show();
					}
				} else if (msg.what == ParseXml.GET_FAIL_PMDETAIL) {// 解析失败
					builder = new AlertDialog.Builder(PersonDetailActivity.this);

					// For arg2 values other than 0 or 1 the dialog shows only its button.
					if (msg.arg2 == 0) {
						builder.setTitle("錯誤代號：08505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					} else if (msg.arg2 == 1) {
						builder.setTitle("錯誤代號：08403");
						builder.setMessage("獲取消息列表失敗");
					}

					builder.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

					builder.create().show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every branch, even after an exception, so the spinner from init or
				// onResume is dismissed once a reply arrives.
				progressDialog.dismiss();
			}
		}
	};
	
	/**
	 * Returns a new list in reverse order without changing the input: [a, b, c] becomes [c, b, a],
	 * and an empty list gives an empty list.
	 */
	public List<PMDetailBean> sortListPMDetail(List<PMDetailBean> list){
		List<PMDetailBean> sortList = new ArrayList<PMDetailBean>();
		int length = list.size();
		for(int i=length-1;i>=0;i--){
			sortList.add(list.get(i));
		}
		return sortList;
	}

}
