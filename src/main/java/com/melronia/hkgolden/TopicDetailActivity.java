/*
 * Shows one forum topic's posts page by page in a list, with paging controls, a refresh action, a
 * reply dialog, and alerts for the results of rating, bookmarking and block/unblock requests. init
 * reads the topic from the launching intent, starts a ParseJson and a ParseXml thread that both
 * report to detailHandler, and posts the first page request. Paging touches and page-picker
 * results build a query with getUrl and hand it to the JSON thread through doSend, tagged with a
 * flag that detailHandler uses to decide which paging controls to enable once the page arrives.
 * The static page, totalPage, historyPage, message and title are shared with getUrl and other
 * classes; historyPage keeps the page of the last successful load, so failures and refresh fall
 * back to it.
 */
package com.melronia.hkgolden;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melronia.adapter.WebViewAdapter;
import com.melronia.bean.List_ItemBean;
import com.melronia.db.MySQLite4;
import com.melronia.db.MySQLite5;
import com.melronia.parse.ParseJson;
import com.melronia.parse.ParseXml;
import com.melronia.util.Debug;
import com.melronia.util.VersionUtils;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
	/**
	 * Static database helpers, opened in init and closed in onDestroy; mySQLite4 also stores and
	 * looks up bookmark titles keyed by topic id.
	 */
	public static MySQLite4 mySQLite4;
	public static MySQLite5 mySQLite5;
	/**
	 * Static because the static getUrl reads it, so init must assign it before any URL is built.
	 */
	public static SharedPreferences spSetting;
	/**
	 * Login preferences; getUrl reads "user_id" from here and sends 0 when it is absent.
	 */
	private static SharedPreferences sp;
	private SharedPreferences mPreferences;
	private Intent intent;
	private TextView textView;
	private ListView listView;
	public static Button btnStation;
	private Button btnReply;
	private TextView tvHead;
	private TextView tvPageUp;
	private TextView tvChosePage;
	private TextView tvPageDown;
	private TextView tvReflash;
	private GoogleAnalyticsTracker tracker;
	public Handler parseHandler;
	public Handler parseXmlHandler;
	private ParseXml parseXml;
	private ParseJson parseJson;
	private ProgressBar progressBar;
	public ProgressDialog progressDialog;
	private static List_ItemBean list_ItemBean;
	/**
	 * Starts as the title from the intent and is replaced by the title of every page that loads.
	 */
	public static String title;
	/**
	 * Topic id as a string, put into every request URL, the reply bean and the list adapter.
	 */
	public static String message;
	private StringBuilder url;
	/**
	 * page is the page last requested, totalPage the count the server last reported, historyPage
	 * the current page of the last successful load.
	 */
	public static int page = 1;
	public static int totalPage = 1;
	public static int historyPage = 1;
	private static final int PAGE_REQUESTCODE = 1;	//進入page頁面請求碼
	private AlertDialog.Builder builder;
	private RelativeLayout rLayout;
	private RelativeLayout rLayout2;
	private LinearLayout rLayout3;
	private long tid;
	public static final int	ADD_LINK	= 600;
	/**
	 * Message code that asks the JSON parser thread to load one page of posts.
	 */
	public static final int	GET_DATA_DETAIL	= 400;
	public static final int	GOOD_RATE	= 430;
	public static final int	BAD_RATE	= 460;
	private String strTitle = null;
	private String fid = "";
	
	/**
	 * Set back to false when a block request fails and to true when an unblock request fails.
	 */
	public static boolean isBlock = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_detail);
		init();
		
		if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("fid")){
			fid = getIntent().getExtras().getString("fid");
		}
		
		// tid is filled in by init, so this call must stay after it; fid stays an empty string
		// when the intent has no "fid" extra.
		loadScreenAd("TopicDetailActivity", fid, tid+"");
		
		
	}
	/**
	 * Wires up the views, reads the topic from the intent, starts both parser threads, requests
	 * page 1 and applies the colour theme. The intent must carry a "list_item" bean, otherwise
	 * reading its title throws a NullPointerException.
	 */
	public void init() {
		sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		spSetting = getSharedPreferences("Setting", Context.MODE_PRIVATE);
		rLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		rLayout3 = (LinearLayout) findViewById(R.id.relativeLayout3);
		textView = (TextView) findViewById(R.id.textView1);
		intent = getIntent();
		list_ItemBean = (List_ItemBean) intent.getSerializableExtra("list_item");
		title = list_ItemBean.getMessage_Title();
		message = list_ItemBean.getMessage_ID() + "";
		tid = list_ItemBean.getMessage_ID();		
		textView.setText(title);
		
		// Analytics failures are swallowed so that they can never stop the screen from being set
		// up.
		try {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.setCustomVar(1, "version", VersionUtils.getVersion(this));
			tracker.setCustomVar(2, "topic", list_ItemBean.getMessage_Title());
			tracker.trackPageView("/TopicDetailActivity");
			tracker.dispatch();		
		} catch (Exception e) {
			//ignore ga error.
		}
		

		tvHead = (TextView) findViewById(R.id.textView2);
		tvPageUp = (TextView) findViewById(R.id.textView3);
		tvChosePage = (TextView) findViewById(R.id.textView4);
		tvPageDown = (TextView) findViewById(R.id.textView5);
		tvReflash    = (TextView)findViewById(R.id.textView6);
		
		// The paging labels use touch listeners (blue on press, action on release), while refresh
		// uses a plain click listener.
		tvHead.setOnTouchListener(this);
		tvPageUp.setOnTouchListener(this);
		tvChosePage.setOnTouchListener(this);
		tvPageDown.setOnTouchListener(this);
		tvReflash.setOnClickListener(this);

		btnStation = (Button) findViewById(R.id.button1);
		// The label comes from the "stationName" extra; onClick compares it with the bookmark
		// label to choose where the reply title comes from.
		btnStation.setText(intent.getStringExtra("stationName"));
		btnStation.setOnClickListener(this);
		btnReply = (Button) findViewById(R.id.button2);
		btnReply.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		listView = (ListView) findViewById(R.id.listView1);
		
		mySQLite4 = new MySQLite4(this);
		mySQLite4.openDB();
		
		mySQLite5 = new MySQLite5(this);
		mySQLite5.openDB();
		
		// The parser's handler is created on its own thread after start, so this loop spins until
		// getParseHandler returns non-null. doSend needs parseHandler, so this has to finish
		// before the first request.
		parseJson = new ParseJson(detailHandler);
		parseJson.start();
		do{
			parseHandler = parseJson.getParseHandler();
		}while(parseHandler == null);
		
		// Same wait for the XML parser; in this class parseXmlHandler is used only to quit that
		// thread's looper in onDestroy.
		parseXml = new ParseXml(detailHandler);
		parseXml.start();
		do{
			parseXmlHandler = parseXml.getParseHandler();
		}while(parseXmlHandler == null);
		// The paging fields are static, so they are reset here in case an earlier instance left
		// other values behind.
		page = 1;
		totalPage = 1;
		url = getUrl(page);
		// Flag 0 means the first page, so head and page-up come back disabled when the reply
		// arrives.
		doSend(url, GET_DATA_DETAIL, 0);
		// This dialog is dismissed in the finally block of detailHandler once the reply has been
		// handled.
		progressDialog = ProgressDialog.show(TopicDetailActivity.this, null, "更新中...");
		// The "power" setting selects the dark theme; otherwise the light drawables and colours
		// are used.
		if (spSetting.getBoolean("power", false)) {
			rLayout.setBackgroundColor(Color.BLACK);
			rLayout2.setBackgroundColor(Color.BLACK);
			rLayout3.setBackgroundColor(Color.BLACK);
			textView.setTextColor(Color.WHITE);
			btnStation.setTextColor(Color.WHITE);
			btnStation.setBackgroundResource(R.drawable.back1);
			btnReply.setTextColor(Color.WHITE);
			btnReply.setBackgroundResource(R.drawable.esc1);				
		} else {
			rLayout.setBackgroundResource(R.drawable.headbg);
			rLayout2.setBackgroundColor(Color.WHITE);
			rLayout3.setBackgroundResource(R.drawable.bottom_bg);
			textView.setTextColor(Color.BLACK);
			btnStation.setTextColor(Color.BLACK);
			btnStation.setBackgroundResource(R.drawable.back);
			btnReply.setTextColor(Color.BLACK);
			btnReply.setBackgroundResource(R.drawable.esc);
		}
	}

	/**
	 * Builds the page request from the static message and the user's settings, mapping each
	 * boolean setting to Y or N. For example, message "123", page 2, all settings off and no
	 * stored user give
	 * ?message=123&page=2&returntype=json&filterMode=N&user_id=0&block=N&sensormode=N.
	 */
	public static StringBuilder getUrl(int page){
		StringBuilder url = new StringBuilder("http://apps.forum.example/android_api/v_1_0/newView.aspx");
		String filter;
		String block;
		String sensor;
		if (spSetting.getBoolean("filter", false)) {
			filter = "Y";
		} else {
			filter = "N";
		}
		
		if (spSetting.getBoolean("block", false)) {
			block = "Y";
		} else {
			block = "N";
		}
		
		if (spSetting.getBoolean("sensor", false)) {
			sensor = "Y";
		} else {
			sensor = "N";
		}
		
		url.append("?");
		url.append("message=").append(message);
		url.append("&");
		url.append("page=").append(page);
		url.append("&");
		url.append("returntype=").append("json");
		url.append("&");
		url.append("filterMode=").append(filter);
		url.append("&");
		url.append("user_id=").append(sp.getLong("user_id", 0));
		url.append("&");
		url.append("block=").append(block);
		url.append("&");
		url.append("sensormode=").append(sensor);
		
		Debug.out("帖子内容 url", url.toString());
		return url;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.button2:
			// When the screen was opened with the bookmark label, the reply title is looked up in
			// mySQLite4 by topic id; otherwise the station name extra is used. strTitle is also
			// what the bookmark-success branch later stores.
			if (btnStation.getText().toString().equals("書簽")) {
				strTitle = mySQLite4.selectAll(String.valueOf(message));
			} else {
				strTitle = getIntent().getStringExtra("stationName");
			}
			// A fresh bean from the current title and id; message was built from a long, so
			// parseLong gets that same id back.
			List_ItemBean list_ItemBean = new List_ItemBean();
			list_ItemBean.setMessage_Title(title);
			list_ItemBean.setMessage_ID(Long.parseLong(message));
			ReplyDialog replyDialog = new ReplyDialog(this, list_ItemBean, strTitle);
			replyDialog.show();
			break;
		// Refresh reloads historyPage with flag 3, which sets both ends of the paging controls
		// from the result; the finally block of detailHandler shows the refresh label again and
		// hides the spinner.
		case R.id.textView6:
			tvReflash.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			url = getUrl(historyPage);
			doSend(url, GET_DATA_DETAIL, 3);
			break;
		}
	}
	
	/**
	 * Runs for any request code; only RESULT_OK matters, and "PageNum" defaults to 1. Head and
	 * page-up are set ahead of time, then the chosen page loads with flag 4.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			page = data.getIntExtra("PageNum", 1);
			if (page > 1) {
				tvHead.setEnabled(true);
				tvPageUp.setEnabled(true);
				tvHead.setTextColor(Color.WHITE);
				tvPageUp.setTextColor(Color.WHITE);
			} else if (page == 1) {
				tvHead.setTextColor(Color.rgb(188, 188, 188));
				tvPageUp.setTextColor(Color.rgb(188, 188, 188));
				tvHead.setEnabled(false);
				tvPageUp.setEnabled(false);
			}
			progressDialog = ProgressDialog.show(TopicDetailActivity.this, null, "更新中...");
			doSend(getUrl(page), GET_DATA_DETAIL, 4);
		}
	}
	
	/**
	 * The URL goes in obj and the flag in arg1; detailHandler reads arg1 of its replies with the
	 * same codes: 0 head, 1 page up, 2 page down, 3 refresh, 4 chosen page.
	 */
	public void doSend(StringBuilder url, int what, int flag) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = url;
		msg.arg1 = flag;
		parseHandler.sendMessage(msg);
	}
	
	/**
	 * Created as a field on the main thread, so it handles replies from both parser threads on the
	 * UI thread. Each branch matches one result code; obj "true" marks success, and any other
	 * value shows the parser's error_msg.
	 */
	public Handler detailHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == ParseJson.GET_DETAIL_OK) {	//帖子內容
					if(msg.obj.toString().equals("true")){
						// The page info is read from the first item of the parsed list; a total of
						// 1 or less disables both the page chooser and page-down.
						if(parseJson.getListDetail().get(0).getTotalPages() <= 1){
							totalPage = 1;
							tvChosePage.setTextColor(Color.rgb(188, 188, 188));
							tvPageDown.setTextColor(Color.rgb(188, 188, 188));
							tvChosePage.setEnabled(false);
							tvPageDown.setEnabled(false);
						}else{
							totalPage = parseJson.getListDetail().get(0).getTotalPages();
							tvChosePage.setEnabled(true);
							tvPageDown.setEnabled(true);
							tvChosePage.setTextColor(Color.WHITE);
							tvPageDown.setTextColor(Color.WHITE);
						}
						// Shows current over total, for example "3/7".
						tvChosePage.setText(parseJson.getListDetail().get(0).getCurrentPage() + "/" + totalPage);
						title = parseJson.getListDetail().get(0).getTitle();
						textView.setText(title);
					}else {
						builder = new AlertDialog.Builder(TopicDetailActivity.this);
						builder.setTitle("获取失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
					if (msg.arg1 == 0) {	//head
						tvHead.setTextColor(Color.rgb(188, 188, 188));
						tvPageUp.setTextColor(Color.rgb(188, 188, 188));
						tvHead.setEnabled(false);
						tvPageUp.setEnabled(false);
					} else if (msg.arg1 == 1) {	//page up
						// After a page-up, head and page-up stay enabled unless page 1 was
						// reached.
						if (parseJson.getListDetail().get(0).getCurrentPage() == 1) {
							tvPageUp.setTextColor(Color.rgb(188, 188, 188));
							tvHead.setTextColor(Color.rgb(188, 188, 188));
							tvHead.setEnabled(false);
							tvPageUp.setEnabled(false);
						} else {
							tvHead.setEnabled(true);
							tvPageUp.setEnabled(true);
							tvHead.setTextColor(Color.WHITE);
							tvPageUp.setTextColor(Color.WHITE);
						}
					} else if (msg.arg1 == 2) {	//page down
						// After a page-down a previous page always exists, so head and page-up are
						// enabled; page-down is disabled only on the last page.
						if (parseJson.getListDetail().get(0).getCurrentPage() == totalPage) {
							tvPageDown.setTextColor(Color.rgb(188, 188, 188));
							tvPageDown.setEnabled(false);
						} else {
							tvPageDown.setTextColor(Color.WHITE);
						} 
						tvHead.setEnabled(true);
						tvPageUp.setEnabled(true);
						tvHead.setTextColor(Color.WHITE);
						tvPageUp.setTextColor(Color.WHITE);
					} else if(msg.arg1 == 3){	//up down
						if (parseJson.getListDetail().get(0).getCurrentPage() == totalPage) {
							tvPageDown.setTextColor(Color.rgb(188, 188, 188));
							tvPageDown.setEnabled(false);
						} else {
							tvPageDown.setTextColor(Color.WHITE);
						} 
						if (parseJson.getListDetail().get(0).getCurrentPage() == 1) {
							tvPageUp.setTextColor(Color.rgb(188, 188, 188));
							tvHead.setTextColor(Color.rgb(188, 188, 188));
							tvHead.setEnabled(false);
							tvPageUp.setEnabled(false);
						} else {
							tvHead.setEnabled(true);
							tvPageUp.setEnabled(true);
							tvHead.setTextColor(Color.WHITE);
							tvPageUp.setTextColor(Color.WHITE);
						}
					} else if (msg.arg1 == 4) {	//choose page
						if (parseJson.getListDetail().get(0).getCurrentPage() == totalPage) {
							tvPageDown.setTextColor(Color.rgb(188, 188, 188));
							tvPageDown.setEnabled(false);
						} else {
							tvPageDown.setTextColor(Color.WHITE);
						} 
						if (parseJson.getListDetail().get(0).getCurrentPage() == 1) {
							tvPageUp.setTextColor(Color.rgb(188, 188, 188));
							tvHead.setTextColor(Color.rgb(188, 188, 188));
							tvHead.setEnabled(false);
							tvPageUp.setEnabled(false);
						} else {
							tvHead.setEnabled(true);
							tvPageUp.setEnabled(true);
							tvHead.setTextColor(Color.WHITE);
							tvPageUp.setTextColor(Color.WHITE);
						}
					}
					 // Runs whether or not obj was "true". An empty list makes get(0) throw; the
					 // catch logs it, and the finally block still clears the spinner and dialog.
					 historyPage = parseJson.getListDetail().get(0).getCurrentPage();
					listView.setAdapter(new WebViewAdapter(TopicDetailActivity.this, parseJson.getListDetail(), message));
				} else if(msg.what == ParseJson.GET_DETAIL_FAIL){	//数据错误
					if (historyPage == 1) {
						tvHead.setTextColor(Color.rgb(188, 188, 188));
						tvPageUp.setTextColor(Color.rgb(188, 188, 188));
						tvHead.setEnabled(false);
						tvPageUp.setEnabled(false);
					}
					builder = new AlertDialog.Builder(TopicDetailActivity.this);
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：02-1505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					} else if(msg.arg2 == 1){
						builder.setTitle("錯誤代號：02-1403");
						builder.setMessage("獲取帖子詳細內容失敗");
					}
					builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
					// The press turned the touched label blue; this restores its colour for the
					// flag that failed.
					if (msg.arg1 == 0) {	//head
						if (historyPage != 1) {
							tvHead.setTextColor(Color.WHITE);
						} else {
							tvHead.setTextColor(Color.rgb(188, 188, 188));
						}
					} else if(msg.arg1 == 1){	//page up
						tvHead.setTextColor(Color.WHITE);
						tvPageUp.setTextColor(Color.WHITE);
					} else if(msg.arg1 == 2){	//page down
						tvPageDown.setTextColor(Color.WHITE);
					}
					page = historyPage;
				} else if(msg.what == ParseJson.GOOD_OK){	//評論
					builder = new AlertDialog.Builder(TopicDetailActivity.this);
					if(msg.obj.toString().equals("true")){
						builder.setTitle("已評分，結果稍後更新");
					}else{
						builder.setTitle("評論失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
					}
					builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				} else if(msg.what == ParseXml.BLOCK_OK){	//Block用戶
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					// A successful block or unblock reloads page 1 with flag 0 and opens a new
					// progress dialog, which the finally block leaves alone because of its check.
					if(msg.obj.toString().equals("true")){
						page = 1;
						totalPage = 1;
						url = getUrl(page);
						doSend(url, GET_DATA_DETAIL, 0);
						progressDialog = ProgressDialog.show(TopicDetailActivity.this, null, "更新中...");
					}else {
						isBlock = false;
						builder = new AlertDialog.Builder(TopicDetailActivity.this);
						builder.setTitle("Block User失敗，原因如下：");
						builder.setMessage(parseXml.error_msg);
						builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				} else if(msg.what == ParseXml.BLOCK_FAIL){
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					isBlock = false;
					builder = new AlertDialog.Builder(TopicDetailActivity.this);
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：02-2505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					} else if(msg.arg2 == 1){
						builder.setTitle("錯誤代號：02-2403");
						builder.setMessage("Block用戶失敗");
					}
					builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				} else if(msg.what == ParseXml.UNBLOCK_OK){	//UnBlock用戶
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					if(msg.obj.toString().equals("true")){
						page = 1;
						totalPage = 1;
						url = getUrl(page);
						doSend(url, GET_DATA_DETAIL, 0);
						progressDialog = ProgressDialog.show(TopicDetailActivity.this, null, "更新中...");
					}else {
						isBlock = true;
						builder = new AlertDialog.Builder(TopicDetailActivity.this);
						builder.setTitle("UnBlock User失敗，原因如下：");
						builder.setMessage(parseXml.error_msg);
						builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				} else if(msg.what == ParseXml.UNBLOCK_FAIL){
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					isBlock = true;
					builder = new AlertDialog.Builder(TopicDetailActivity.this);
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：02-3505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					} else if(msg.arg2 == 1){
						builder.setTitle("錯誤代號：02-3403");
						builder.setMessage("UnBlock用戶失敗");
					}
					builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				} else if(msg.what == ParseJson.GOOD_FAIL){
					builder = new AlertDialog.Builder(TopicDetailActivity.this);
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：02-4505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					} else if(msg.arg2 == 1){
						builder.setTitle("錯誤代號：02-4403");
						builder.setMessage("評論失敗");
					}
					builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				} else if(msg.what == ParseJson.BAD_OK){	//評論
					builder = new AlertDialog.Builder(TopicDetailActivity.this);
					if(msg.obj.toString().equals("true")){
						builder.setTitle("已評分，結果稍後更新");
					}else{
						builder.setTitle("評論失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
					}
					builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				} else if(msg.what == ParseJson.BAD_FAIL){
					builder = new AlertDialog.Builder(TopicDetailActivity.this);
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：02-5505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					} else if(msg.arg2 == 1){
						builder.setTitle("錯誤代號：02-5403");
						builder.setMessage("評論失敗");
					}
					builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}else if(msg.what == ParseJson.ADD_OK_LINK){	//加書籤
					builder = new AlertDialog.Builder(TopicDetailActivity.this);
					// On success the topic id and strTitle are saved locally and
					// HomeActivity.isBook is set. strTitle is set only by the reply button, so it
					// is null if that button was never used.
					if(msg.obj.toString().equals("true")){
						mySQLite4.insert(message, strTitle);
						HomeActivity.isBook = true;
						builder.setTitle("放入書簽成功");
						
						builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}else{
						builder.setTitle("放入書籤失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				}else if(msg.what == ParseJson.ADD_FAIL_LINK){
					builder = new AlertDialog.Builder(TopicDetailActivity.this);
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：02-6505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					} else if(msg.arg2 == 1){
						builder.setTitle("錯誤代號：02-6403");
						builder.setMessage("放入書籤失敗");
					}
					builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}
			} catch (Exception e) {
				// Any exception while handling is printed and dropped, so the handler keeps
				// running.
				e.printStackTrace();
			}finally{
				// BLOCK_OK and UNBLOCK_OK close their own dialog; on success they show the reload's
				// dialog
				if(progressDialog != null && msg.what != ParseXml.BLOCK_OK && msg.what != ParseXml.UNBLOCK_OK){
					progressDialog.dismiss();
				}
				// Always restores the refresh label and hides the spinner, which pairs with the
				// refresh click hiding them.
				tvReflash.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			}
		};
	};
	
	/**
	 * Returns true so that the ACTION_DOWN is consumed and the ACTION_UP of the same touch is
	 * delivered. DOWN turns the label blue and UP performs the action.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.textView2:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tvHead.setTextColor(Color.BLUE);
				break;
			case MotionEvent.ACTION_UP:
				page = 1;
				url = getUrl(page);
				progressDialog = ProgressDialog.show(TopicDetailActivity.this, null, "更新中...");
				doSend(url, GET_DATA_DETAIL, 0);
				break;
			}
			break;
		case R.id.textView3:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tvPageUp.setTextColor(Color.BLUE);
				break;
			case MotionEvent.ACTION_UP:
				// Both branches decrement, so page 2 becomes 1 and page 3 becomes 2; on page 1 the
				// same page is requested again.
				if(page > 2){
					page--;
				}else if(page == 2){
					page--;
				}
				url = getUrl(page);
				progressDialog = ProgressDialog.show(TopicDetailActivity.this, null, "更新中...");
				doSend(url, GET_DATA_DETAIL, 1);
				break;
			}
			break;
		case R.id.textView4:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tvChosePage.setTextColor(Color.BLUE);
				break;
			case MotionEvent.ACTION_UP:
				tvChosePage.setTextColor(Color.WHITE);
				// The picker receives the current page and the total reported by the first item of
				// the last parsed list.
				Intent intent = new Intent(TopicDetailActivity.this, MyPageDialog.class);
				intent.putExtra("selectedPage", page);
				intent.putExtra("totalPages", parseJson.getListDetail().get(0).getTotalPages());
				startActivityForResult(intent, PAGE_REQUESTCODE);
				break;
			}
			break;
		case R.id.textView5:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tvPageDown.setTextColor(Color.BLUE);
				break;
			case MotionEvent.ACTION_UP:
				// A request is sent only while page is below totalPage; on the last page a release
				// sends nothing.
				if(page < totalPage){
					page++;
					url = getUrl(page);
					progressDialog = ProgressDialog.show(TopicDetailActivity.this, null, "更新中...");
					doSend(url, GET_DATA_DETAIL, 2);
				}
				break;
			}
			break;
		}
		return true;
	}
	
	/**
	 * Quitting each looper ends its parser thread; the databases opened in init are closed last.
	 */
	protected void onDestroy() {
		super.onDestroy();
		parseHandler.getLooper().quit();// 結束解析線程
		parseXmlHandler.getLooper().quit();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		mySQLite4.closeDB();
		mySQLite5.closeDB();
	}
	
}
