/*
 * Shows one page of a forum board's topic list at a time and lets the user move between pages.
 * Each request builds a query URL from the board code, the page number and saved settings, then
 * passes it to a background parser thread. The main-thread handler either shows and caches the
 * result, or falls back to the cached page and shows an error dialog. The static counters are
 * shared by every instance: page is the page last asked for, historyPage the last page loaded from
 * the network, and pageHistory the last page shown from cache. init must run before any paging,
 * because it starts the parser thread and waits for its handler.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melronia.adapter.MyListViewAdapter;
import com.melronia.bean.List_ItemBean;
import com.melronia.db.MySQLite;
import com.melronia.parse.ParseJson;
import com.melronia.util.Debug;
import com.melronia.util.MyListView;
import com.melronia.util.VersionUtils;

import java.util.List;

/**
 * Board topic list. Page requests go to the ParseJson worker thread through its handler. Results
 * come back on mainHandler: GET_OK_TOPIC means the list loaded, GET_FAIL_TOPIC means it failed.
 * Each loaded page is cached in MySQLite by page and title, and that cache is read when a load
 * fails.
 */
public class StationActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener, MyListView.OnRefreshListener {
	private Button btnHome, btnMenu;
	private RelativeLayout rLayout, rLayout2;
	private LinearLayout rLayout3;
	private TextView textView, tvHead, tvPageUp, tvChosePage, tvPageDown,
			tvReflash;
	private ProgressBar progressBar;
	private MyListView listView;
	private MySQLite mySQLite;
	private String title;
	private static final int PAGE_REQUESTCODE = 1;
	private SharedPreferences mPreferences;
	private ProgressDialog progressDialog;
	/**
	 * Every paging action changes this before the request is sent, so on failure it already names
	 * the page that did not load.
	 */
	private static int page = 1;
	private static int pageHistory = 1;
	/**
	 * Set only on a successful load, so the refresh button and pull-to-refresh retry the last good
	 * page rather than the one that failed.
	 */
	private static int historyPage = 1;
	/**
	 * Stays null until the parser thread has created it; init waits for it, and doSend relies on
	 * it being set.
	 */
	private Handler parseHandler;
	public static final int GET_DATA = 200;
	private List<List_ItemBean> list;
	private ParseJson parseJson;
	private String fid = "";
	private AlertDialog.Builder builder;
	private StringBuilder url;

	/**
	 * Entries line up by index with HomeActivity.stationName, so the board title picks its code.
	 * If no name matches, fid stays empty.
	 */
	static String[] shortName = { "MB", "AC", "EP", "BW", "SP", "LV", "SY",
			"ED", "TR", "CO", "AN", "TO", "MU", "VI", "DC", "ST", "TS", "RA",
			"BB", "PT", "WK", "JT", "HW", "IN", "SW", "MP", "AP", "ET", "CA",
			"FN", "GM" };
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the activity;
	 * ParseJson receives it in its constructor and posts its results here.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				int resultCode = 0;
				// 如果获取帖子列表成功
				if (msg.what == ParseJson.GET_OK_TOPIC) {
					// A successful load always re-enables the next-page button, even if the page
					// came back empty.
					tvPageDown.setEnabled(true);
					tvPageDown.setTextColor(Color.WHITE);
					list = parseJson.getList();
					if (list.size() > 0) {
					} else {
						Toast.makeText(StationActivity.this, "对不起，没有数据了。。。",
								Toast.LENGTH_SHORT).show();
					}
					// Set even when the list is empty, so an empty page past the end becomes the
					// page that refresh reloads.
					historyPage = page;
					listView.setAdapter(new MyListViewAdapter(
							StationActivity.this, list, true));
					// 清空该版块，重新缓存这些数据
					mySQLite.delete(page, title);
					// The cache for this page and title was just cleared, so it ends up holding
					// exactly this response.
					for (int i = 0; i < parseJson.getList().size(); i++) {
						mySQLite.insert(parseJson.getList().get(i), page, title);
					}

				}
				// 如果获取帖子列表失败
				else if (msg.what == ParseJson.GET_FAIL_TOPIC) {
					// 现在读取历史缓存
					list = mySQLite.selectAll(page, title);
					// A cached copy of the failed page is shown without any error dialog.
					if (list.size() > 0) {
						pageHistory = page;
						tvPageDown.setEnabled(true);
						tvPageDown.setTextColor(Color.WHITE);
						listView.setAdapter(new MyListViewAdapter(
								StationActivity.this, list, true));
					} else {
						// First and previous are disabled only when the last good page was page 1,
						// because only then is the user still on the first page.
						if (historyPage == 1) {
							tvHead.setTextColor(Color.rgb(188, 188, 188));
							tvPageUp.setTextColor(Color.rgb(188, 188, 188));
							tvHead.setEnabled(false);
							tvPageUp.setEnabled(false);
						}
						builder = new AlertDialog.Builder(StationActivity.this);
						// arg2 picks the error text: 0 means a network failure and 1 means a list
						// failure. Any other value shows a dialog with only the OK button.
						resultCode = msg.arg2;
						if (resultCode == 0) {
							builder.setTitle("錯誤代號：01505");
							builder.setMessage("網絡不穩定，請求服務器數據失敗");
						} else if (resultCode == 1)
						{
							builder.setTitle("錯誤代號：01403");
							builder.setMessage("獲取帖子列表失敗");
						}

						builder.setPositiveButton("確定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						builder.create().show();
						list = mySQLite.selectAll(pageHistory, title);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block runs for every message, including a failure or an exception,
				// so the progress dialog, spinner and pull-to-refresh state are cleared each time.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				tvReflash.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				listView.onRefreshComplete();
			}
		}
	};
	private GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.station);
		init();
		// Runs after init because fid is only resolved there.
		loadScreenAd("StationActivity", fid, "0");
	}

	public void init() {
		rLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
		rLayout2 = (RelativeLayout) this.findViewById(R.id.relativeLayout2);
		rLayout3 = (LinearLayout) this.findViewById(R.id.relativeLayout3);
		mySQLite = new MySQLite(this);
		mySQLite.openDB();
		textView = (TextView) this.findViewById(R.id.textView1);
		title = this.getIntent().getStringExtra("title");
		textView.setText(title);

		// title comes from the starting intent; if that extra is missing, equals throws. If
		// several names match, the last match wins.
		for (int i = 0; i < HomeActivity.stationName.length; i++) {
			if (title.equals(HomeActivity.stationName[i])) {
				fid = shortName[i];
			}
		}
		// Analytics errors are swallowed so that they cannot stop the screen from opening.
		try {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.setCustomVar(1, "version", VersionUtils.getVersion(this));
			tracker.setCustomVar(2, "title", title);
			tracker.trackPageView("/StationActivity");
			tracker.dispatch();
		} catch (Exception e) {
		}

		btnHome = (Button) this.findViewById(R.id.button1);
		btnHome.setOnClickListener(this);
		btnMenu = (Button) this.findViewById(R.id.button2);
		btnMenu.setOnClickListener(this);
		listView = (MyListView) this.findViewById(R.id.listView1);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);

		parseJson = new ParseJson(mainHandler);
		// The loop below spins without sleeping until the new thread has built its handler; doSend
		// needs that handler.
		parseJson.start();
		// 等待parseHandler初始化完毕
		while ((parseHandler = parseJson.getParseHandler()) == null) {
		}
		// 首次打开Activity,自动获取本版块的第1页内容
		page = 1;
		url = this.getUrl(title, page);
		doSend(url);
		// The reply is handled on the main thread, which cannot run it until init returns, so this
		// dialog exists before the handler dismisses it.
		progressDialog = ProgressDialog.show(this, null, "更新中...");
		tvHead = (TextView) this.findViewById(R.id.textView2);
		tvPageUp = (TextView) this.findViewById(R.id.textView3);
		tvChosePage = (TextView) this.findViewById(R.id.textView4);
		tvPageDown = (TextView) this.findViewById(R.id.textView5);
		tvReflash = (TextView) this.findViewById(R.id.textView6);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		tvHead.setOnTouchListener(this);
		tvPageUp.setOnTouchListener(this);
		tvChosePage.setOnTouchListener(this);
		tvPageDown.setOnTouchListener(this);
		tvReflash.setOnClickListener(this);

		// When the "power" setting is on, black backgrounds and white text are used; otherwise the
		// drawable backgrounds and black text.
		if (getSharedPreferences("Setting",
				Activity.MODE_PRIVATE).getBoolean("power", false)) {
			rLayout.setBackgroundColor(Color.BLACK);
			rLayout2.setBackgroundColor(Color.BLACK);
			rLayout3.setBackgroundColor(Color.BLACK);
			textView.setTextColor(Color.WHITE);
			btnHome.setTextColor(Color.WHITE);
			btnHome.setBackgroundResource(R.drawable.back1);
			btnMenu.setTextColor(Color.WHITE);
			btnMenu.setBackgroundResource(R.drawable.esc1);
		} else {
			rLayout.setBackgroundResource(R.drawable.headbg);
			rLayout2.setBackgroundColor(Color.WHITE);
			rLayout3.setBackgroundResource(R.drawable.bottom_bg);
			textView.setTextColor(Color.BLACK);
			btnHome.setTextColor(Color.BLACK);
			btnHome.setBackgroundResource(R.drawable.back);
			btnMenu.setTextColor(Color.BLACK);
			btnMenu.setBackgroundResource(R.drawable.esc);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button2:
			PostDialog postDialog = new PostDialog(StationActivity.this, title);
			postDialog.show();
			break;
		case R.id.button1:
			finish();
			break;
		case R.id.textView6:
			tvReflash.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// Retries the last page that loaded successfully, not the current page value.
			url = getUrl(title, historyPage);
			doSend(url);
			break;
		}
	}

	/**
	 * Example: with fid "MB", page 2, every setting off and no saved user_id, the result ends with
	 * ?type=MB&page=2&pagesize=18&returntype=json&filtermode=N&user_id=0&block=N&sensormode=N.
	 */
	public StringBuilder getUrl(String title, int page) {
		StringBuilder url = new StringBuilder("http://apps.forum.example/android_api/v_1_0/newTopics.aspx");
		SharedPreferences spSetting = getSharedPreferences("Setting",
				Activity.MODE_PRIVATE);
		String filtermode;
		String block;
		String sensormode;
		if (spSetting.getBoolean("filter", false))
			filtermode = "Y";
		else
			filtermode = "N";

		if (spSetting.getBoolean("block", false))
			block = "Y";
		else
			block = "N";

		if (spSetting.getBoolean("sensor", false))
			sensormode = "Y";
		else
			sensormode = "N";

		SharedPreferences sp = getSharedPreferences("LoginInfo",
				Activity.MODE_PRIVATE);
		Debug.out("fid", fid);
		url.append("?");
		url.append("type=").append(fid);
		url.append("&");
		url.append("page=").append(page);
		url.append("&");
		url.append("pagesize=").append(18);
		url.append("&");
		url.append("returntype=json");
		url.append("&");
		url.append("filtermode=").append(filtermode);
		url.append("&");
		// Sends 0 when LoginInfo holds no user_id.
		url.append("user_id=").append(sp.getLong("user_id", 0));
		url.append("&");
		url.append("block=").append(block);
		url.append("&");
		url.append("sensormode=").append(sensormode);
		Debug.out("帖子列表", url.toString());
		return url;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of the indices in mData, hence position - 1. Positions
		// listed in treeSet do not open a topic.
		if (!MyListViewAdapter.treeSet.contains(position - 1)) {
			Intent intent = new Intent(StationActivity.this,
					TopicDetailActivity.class);
			intent.putExtra("stationName", textView.getText());
			intent.putExtra("fid", fid);
			intent.putExtra("list_item", (List_ItemBean) MyListViewAdapter.mData.get(position - 1));
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Defaults to 1 if PageNum is absent. A value below 1 is still requested, but the
			// first and previous button states are left unchanged.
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
			progressDialog = ProgressDialog.show(StationActivity.this, null,
					"更新中...");
			url = getUrl(title, page);
			doSend(url);
		}
	}

	/**
	 * The URL travels as the message object; the parser thread answers on mainHandler with
	 * GET_OK_TOPIC or GET_FAIL_TOPIC.
	 */
	public void doSend(StringBuilder url) {
		Message msg = new Message();
		msg.what = GET_DATA;
		msg.obj = url;
		parseHandler.sendMessage(msg);
	}

	/**
	 * Paging acts on ACTION_UP, and ACTION_DOWN only highlights the control in blue. Returning
	 * true consumes every touch on these views, so no click listener on them would fire.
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
				tvHead.setTextColor(Color.rgb(188, 188, 188));
				tvPageUp.setTextColor(Color.rgb(188, 188, 188));
				page = 1;
				url = getUrl(title, page);
				progressDialog = ProgressDialog.show(StationActivity.this,
						null, "更新中...");
				doSend(url);
				tvHead.setEnabled(false);
				tvPageUp.setEnabled(false);
				break;
			}
			break;
		case R.id.textView3:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tvPageUp.setTextColor(Color.BLUE);
				break;

			case MotionEvent.ACTION_UP:
				// Example: from page 3 the request is for page 2, with the buttons enabled; from
				// page 2 it is for page 1, with the buttons disabled. On page 1 the page stays the
				// same but is fetched again.
				if (page > 2) {
					page = page - 1;
					tvHead.setEnabled(true);
					tvHead.setTextColor(Color.WHITE);
					tvPageUp.setTextColor(Color.WHITE);
				} else if (page == 2) {
					page = page - 1;
					tvPageUp.setTextColor(Color.rgb(188, 188, 188));
					tvHead.setTextColor(Color.rgb(188, 188, 188));
					tvHead.setEnabled(false);
					tvPageUp.setEnabled(false);
				}
				url = getUrl(title, page);
				progressDialog = ProgressDialog.show(StationActivity.this,
						null, "更新中...");
				doSend(url);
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
				Intent intent2 = new Intent(StationActivity.this,
						MyPageDialog.class);
				startActivityForResult(intent2, PAGE_REQUESTCODE);
				break;
			}

			break;
		case R.id.textView5:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tvPageDown.setTextColor(Color.BLUE);
				break;
			case MotionEvent.ACTION_UP:
				tvPageDown.setTextColor(Color.WHITE);
				tvHead.setEnabled(true);
				tvPageUp.setEnabled(true);
				tvHead.setTextColor(Color.WHITE);
				tvPageUp.setTextColor(Color.WHITE);
				// There is no upper limit here; a page past the end comes back empty and shows the
				// no-data toast.
				page = page + 1;
				url = getUrl(title, page);
				progressDialog = ProgressDialog.show(StationActivity.this,
						null, "更新中...");
				doSend(url);
				break;
			}

			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the parser's looper ends its thread and discards any requests still queued
		// there.
		parseHandler.getLooper().quit();// 結束解析線程
		if (progressDialog != null)
			progressDialog.dismiss();
		mySQLite.closeDB();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the last page that loaded successfully, just like the refresh
		// button.
		url = getUrl(title, historyPage);
		doSend(url);

	}
}
