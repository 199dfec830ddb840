/*
 * Lets the user file a forum topic, passed in as the "topic_list" extra, under one of their
 * server-side bookmark groups, create a new group, or delete one. Every server call follows the
 * same path. A get…Url method builds a query string with the stored login, doSend posts it with a
 * request code to the ParseJson worker thread, and the worker answers on mainHandler with a result
 * code that chooses the UI reaction. The fetched group list is mirrored into MySQLite3, and the
 * list view is always rebuilt from that table, while MySQLite4 records each topic that was filed
 * successfully. The static bookidSelected carries the chosen group id into the add and remove
 * requests and is cleared after every reply.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melronia.adapter.MyListViewAddAdapter;
import com.melronia.bean.BookListBean;
import com.melronia.bean.List_ItemBean;
import com.melronia.db.MySQLite3;
import com.melronia.db.MySQLite4;
import com.melronia.parse.ParseJson;

import java.util.List;

/**
 * Implements OnClickListener itself so the cancel and submit buttons share one onClick that
 * switches on the view id.
 */
public class AddBookActivity extends Activity implements View.OnClickListener {

	private Button btnCancel,btnSubmit;
	private EditText etBookName;
	private RelativeLayout rLayout;
	private LinearLayout linear;
	private TextView textView;
	private ParseJson parseJson;
	private Handler parseHandler;
	private List<BookListBean> listBooks;
	private MyListViewAddAdapter myListViewAddAdapter;
	private ListView listView;
	private List_ItemBean list_ItemBean;
	/**
	 * Request codes handed to doSend as Message.what; ParseJson replies with its own result codes,
	 * which mainHandler matches against.
	 */
	public static final int GET_BOOK_LIST = 500;
	public static final int ADD_BOOKNAME = 550;
	public static final int ADD_LINK = 600;
	public static final int REMOVE_BOOK_LIST = 700;
	private MySQLite3 mySQLite3;
	private MySQLite4 mySQLite4;
	private AlertDialog.Builder builder;
	/**
	 * Id of the group to file into or remove, where 0 means none is chosen; with it at 0, a submit
	 * with an empty name shows a prompt instead of sending. This class only ever resets it to 0,
	 * in mainHandler's finally block, so a selection lasts for a single request.
	 */
	public static long bookidSelected = 0;
	private static boolean[] selectedFlags;
	/**
	 * Shared by every request: each new show replaces the reference, and mainHandler dismisses
	 * whichever dialog is current when any reply arrives.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_book);
		init();
	}
	
	public void init(){
		// The topic being bookmarked; its message id is sent by getBuildBookLinkUrl and stored in
		// MySQLite4 after a successful add.
		list_ItemBean = (List_ItemBean) getIntent().getSerializableExtra("topic_list");
		etBookName = (EditText)findViewById(R.id.editText1);
		btnCancel = (Button)findViewById(R.id.button1);
		btnSubmit = (Button)findViewById(R.id.button2);
		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		linear = (LinearLayout)findViewById(R.id.linear);
		rLayout = (RelativeLayout)findViewById(R.id.relativeLayout1);
		textView = (TextView)findViewById(R.id.textView1);
		listView = (ListView)findViewById(R.id.listView1);
		listView.setFocusable(true);
		listView.requestFocus();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only marks the row in the adapter; notifyDataSetInvalidated forces the
				// rows to redraw so the highlight moves.
				myListViewAddAdapter.setSelectItem(position);
				myListViewAddAdapter.notifyDataSetInvalidated();
			}
		});
		// A long press highlights the row and asks whether to delete that group; returning true
		// consumes the gesture so the plain item click does not also fire.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				myListViewAddAdapter.setSelectItem(position);
				myListViewAddAdapter.notifyDataSetInvalidated();
				builder = new AlertDialog.Builder(AddBookActivity.this);
				builder.setTitle("刪除");
				builder.setMessage("是否刪除\t" + listBooks.get(position).getB_name() + "\t書簽？");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The removal request takes its list id from bookidSelected, not from the
						// pressed position.
						StringBuilder urlBuilder = getRemoveBookListUrl();
						doSend(urlBuilder, REMOVE_BOOK_LIST);
						// The dialog is shown after the send, but the reply is handled on this
						// same main thread, so mainHandler cannot run and dismiss it before show
						// returns.
						progressDialog = ProgressDialog.show(AddBookActivity.this, null, "正在删除...");
					}
				});
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.create().show();
				return true;
			}
		});
		//解析数据
		parseJson = new ParseJson(mainHandler);
		parseJson.start();
		// Spins until the worker thread has started and created its handler; doSend below needs a
		// non-null parseHandler.
		while(true){
			parseHandler = parseJson.getParseHandler();
			if(parseHandler != null){
				break;
			}
		}
		//初始化数据库
		mySQLite3 = new MySQLite3(this);
		mySQLite3.openDB();
		mySQLite4 = new MySQLite4(this);
		mySQLite4.openDB();
		//获取书籤列表
		StringBuilder urlBuilder = getBookListUrl();
		// Initial load of the user's groups; the reply arrives as GET_OK_BOOKLIST or
		// GET_FAIL_BOOKLIST.
		doSend(urlBuilder, GET_BOOK_LIST);
		progressDialog = ProgressDialog.show(this, null, "請稍候");
		//设置背景
		SharedPreferences settings = this.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		boolean mode = settings.getBoolean("power", false);
		if (mode) {
			rLayout.setBackgroundColor(Color.BLACK);
			linear.setBackgroundColor(Color.BLACK);
			textView.setTextColor(Color.WHITE);
			btnCancel.setTextColor(Color.WHITE);
			btnCancel.setBackgroundResource(R.drawable.esc1);
			btnSubmit.setTextColor(Color.WHITE);
			btnSubmit.setBackgroundResource(R.drawable.esc1);
		}else{
			rLayout.setBackgroundResource(R.drawable.headbg);
			linear.setBackgroundColor(Color.rgb(221, 221, 221));
			textView.setTextColor(Color.BLACK);
			btnCancel.setTextColor(Color.BLACK);
			btnCancel.setBackgroundResource(R.drawable.esc);
			btnSubmit.setTextColor(Color.BLACK);
			btnSubmit.setBackgroundResource(R.drawable.esc);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quits the worker's looper so its thread can end; parseHandler is non-null here because
		// init waits for it.
		parseHandler.getLooper().quit();// 結束解析線程
		// Dismissing here keeps a dialog window from outliving the finishing activity.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		mySQLite3.closeDB();
		mySQLite4.closeDB();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.button1:
				finish();
				break;
			case R.id.button2:
				//隐藏键盘
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				InputMethodManager im = (InputMethodManager) btnSubmit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				im.hideSoftInputFromWindow(btnSubmit.getWindowToken(), 0);
				// Set on every submit before the branches, so it is true even when only the
				// no-group prompt is shown.
				HomeActivity.isBook = true;
				String bookname = etBookName.getText().toString().trim();
				// A typed name takes priority: it creates a new group and does not file the topic,
				// and the success reply tells the user to select the group and submit again.
				if(bookname.length() > 0){
					StringBuilder urlBuilder = getBuildBookNameUrl(bookname);
					doSend(urlBuilder, ADD_BOOKNAME);
					progressDialog = ProgressDialog.show(this, null, "正在新建書簽中...");
				}else {
					// With no name, filing needs a chosen group, and 0 means none is chosen.
					if(bookidSelected == 0){
						builder = new AlertDialog.Builder(AddBookActivity.this);
						builder.setTitle("請選擇或新建組別！");
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}else{
						StringBuilder urlBuilder = getBuildBookLinkUrl();
						doSend(urlBuilder, ADD_LINK);
						progressDialog = ProgressDialog.show(this, null, "正在加入書簽中...");
					}
				}
				break;
		}
	}
	
	//获取书籤列表
	public StringBuilder getBookListUrl() {
		// Builds the group-list query from the URL-encoded stored credentials, plus sensormode Y
		// or N from the "sensor" setting, giving the form
		// ?username=…&pass=…&returntype=json&sensormode=N.
		StringBuilder urlBuilder = new StringBuilder("http://apps.forum.example/android_api/v_1_0/Bookmark/GetBookmarkName.aspx");		
		SharedPreferences settings = getSharedPreferences("LoginInfo",Context.MODE_PRIVATE);
		String loginName = Uri.encode(settings.getString("loginName", null));
		String loginPassword = Uri.encode(settings.getString("loginPassword", null));
		String sensormode;
		SharedPreferences sp = this.getSharedPreferences("Setting",Context.MODE_PRIVATE);
		boolean sensor = sp.getBoolean("sensor", false);
		if(sensor){
			sensormode = "Y";
		}else{
			sensormode = "N";
		}
		// Prints only the base address, since the query has not been appended yet.
		System.out.println("url--" + urlBuilder.toString());
		urlBuilder.append("?");
		urlBuilder.append("username=").append(loginName);
		urlBuilder.append("&");
		urlBuilder.append("pass=").append(loginPassword);
		urlBuilder.append("&");
		urlBuilder.append("returntype=").append("json");
		urlBuilder.append("&");
		urlBuilder.append("sensormode=").append(sensormode);
		return urlBuilder;
	}
	//新建书籤
	public StringBuilder getBuildBookNameUrl(String bookname) {
		StringBuilder urlBuilder = new StringBuilder("http://apps.forum.example/android_api/v_1_0/Bookmark/AddBookmarkName.aspx");		
		SharedPreferences settings = getSharedPreferences("LoginInfo",Context.MODE_PRIVATE);
		String loginName = Uri.encode(settings.getString("loginName", null));
		String loginPassword = Uri.encode(settings.getString("loginPassword", null));
		System.out.println("url--" + urlBuilder.toString());
		urlBuilder.append("?");
		urlBuilder.append("username=").append(loginName);
		urlBuilder.append("&");
		urlBuilder.append("pass=").append(loginPassword);
		urlBuilder.append("&");
		// The typed name is encoded as well, so spaces and Chinese characters survive in the
		// query.
		urlBuilder.append("bname=").append(Uri.encode(bookname));
		urlBuilder.append("&");
		urlBuilder.append("returntype=").append("json");
		return urlBuilder;
	}
	//放入书籤
	public StringBuilder getBuildBookLinkUrl() {
		StringBuilder urlBuilder = new StringBuilder("http://apps.forum.example/android_api/v_1_0/Bookmark/AddBookmarkLink.aspx");
		SharedPreferences settings = getSharedPreferences("LoginInfo",Context.MODE_PRIVATE);
		String loginName = Uri.encode(settings.getString("loginName", null));
		String loginPassword = Uri.encode(settings.getString("loginPassword", null));
		System.out.println("url--" + urlBuilder.toString());
		urlBuilder.append("?");
		urlBuilder.append("username=").append(loginName);
		urlBuilder.append("&");
		urlBuilder.append("pass=").append(loginPassword);
		urlBuilder.append("&");
		// bookidSelected and the topic's message id are read when the URL is built, which happens
		// in onClick before the reply's finally block can reset the selection.
		urlBuilder.append("bid=").append(bookidSelected);
		urlBuilder.append("&");
		urlBuilder.append("messageid=").append(list_ItemBean.getMessage_ID());
		urlBuilder.append("&");
		urlBuilder.append("returntype=").append("json");
		return urlBuilder;
	}
	//删除书籤
	public StringBuilder getRemoveBookListUrl() {
		StringBuilder urlBuilder = new StringBuilder("http://apps.forum.example/android_api/v_1_0/Bookmark/RemoveList.aspx");
		SharedPreferences settings = getSharedPreferences("LoginInfo",Context.MODE_PRIVATE);
		String loginName = Uri.encode(settings.getString("loginName", null));
		String loginPassword = Uri.encode(settings.getString("loginPassword", null));
		System.out.println("url--" + urlBuilder.toString());
		urlBuilder.append("?");
		urlBuilder.append("username=").append(loginName);
		urlBuilder.append("&");
		urlBuilder.append("pass=").append(loginPassword);
		urlBuilder.append("&");
		// The group to remove comes from the static bookidSelected rather than from any argument.
		urlBuilder.append("listid=").append(bookidSelected);
		urlBuilder.append("&");
		urlBuilder.append("returntype=").append("json");
		return urlBuilder;
	}
	/**
	 * Wraps the URL builder as Message.obj with the request code in what; the worker does the
	 * network call and parsing off the main thread, and requests queue in order on its looper.
	 */
	public void doSend(StringBuilder urlBuilder,int what){
		Message msg = new Message();
		msg.what = what;
		msg.obj = urlBuilder;
		parseHandler.sendMessage(msg);
	}
	
	/**
	 * Runs on the main thread because it is created while the activity is constructed. Any
	 * exception is printed and swallowed, so a malformed reply leaves the screen as it is instead
	 * of crashing it.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// For the OK codes, msg.obj is the string "true" on success; any other value means
				// the server refused, and parseJson.error_msg holds its reason.
				if (msg.what == ParseJson.GET_OK_BOOKLIST){
					if (msg.obj.toString().equals("true")) {
						//解析成功，取出对象
						listBooks = parseJson.getListBooks();
					 	if(listBooks.size() != 0){
							// The local table is replaced wholesale: it is cleared, then refilled
							// in the order the server returned.
							mySQLite3.delete();
							selectedFlags = new boolean[listBooks.size()];
						 	for(int i=0;i<listBooks.size();i++){
								mySQLite3.insert(listBooks.get(i));
								selectedFlags[i] = false;
							}
						 	ViewGroup.LayoutParams lps = listView.getLayoutParams();
						 	// Sizes the list at 36dp per row so every group shows without
						 	// scrolling; 5 groups give 180dp, which at a display density of 2.0
						 	// becomes 360 pixels.
						 	lps.height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mySQLite3.selectAll().size()*36,getResources().getDisplayMetrics());
						 	listView.setLayoutParams(lps);
							listView.setBackgroundColor(Color.rgb(221, 221, 221));
							myListViewAddAdapter = new MyListViewAddAdapter(AddBookActivity.this, mySQLite3.selectAll());
							listView.setAdapter(myListViewAddAdapter);
						}else{
							// 最後一個書簽已刪除，清空本地和列表
							mySQLite3.delete();
							// A null adapter empties the view, so the deleted last group no longer
							// shows.
							listView.setAdapter(null);
							builder = new AlertDialog.Builder(AddBookActivity.this);
							builder.setTitle("您還沒有書簽，請新建書簽");
							builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							builder.create().show();
						}
					} else {
						builder = new AlertDialog.Builder(AddBookActivity.this);
						builder.setTitle("獲取書簽列表失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				}else if(msg.what == ParseJson.GET_FAIL_BOOKLIST){//获取书籤列表失败
					System.out.println("获取数据失敗");
					builder = new AlertDialog.Builder(AddBookActivity.this);
					// arg2 picks the message, 0 for a failed request and 1 for a failed result;
					// any other value leaves the dialog with only its OK button.
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：04-1505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					}else if (msg.arg2 == 1) {
						builder.setTitle("錯誤代號：04-1403");
						builder.setMessage("獲取書簽列表失敗");
					}
					builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {		
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}else if (msg.what == ParseJson.ADD_OK_BOOKNAME) {//新建书籤
					if (msg.obj.toString().equals("true")) {
						// Clearing the name makes the next submit take the file-into-group branch,
						// and the reload lets the new group be selected.
						etBookName.setText("");
						// 获取书籤列表
						StringBuilder urlBuilder = getBookListUrl();
						// This follow-up request gets no progress dialog of its own, because the
						// finally block dismisses the current one right after this branch.
						doSend(urlBuilder, GET_BOOK_LIST);
						builder = new AlertDialog.Builder(AddBookActivity.this);
						builder.setTitle("書簽創建成功，請再按提交，將添加到該書簽中");
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					} else {
						builder = new AlertDialog.Builder(AddBookActivity.this);
						builder.setTitle("書簽創建失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				}else if(msg.what == ParseJson.ADD_FAIL_BOOKNAME){//新建书籤失败
					System.out.println("获取数据失敗");
					builder = new AlertDialog.Builder(AddBookActivity.this);
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：04-2505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					}else if (msg.arg2 == 1) {
						builder.setTitle("錯誤代號：04-2403");
						builder.setMessage("書簽創建失敗");
					}
					builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {		
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
					// Rebuilds the adapter from the unchanged MySQLite3 table, so the list redraws
					// with the same groups and the same 36dp-per-row height as after a successful
					// fetch.
					ViewGroup.LayoutParams lps = listView.getLayoutParams();
					lps.height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mySQLite3.selectAll().size()*36,getResources().getDisplayMetrics());
					listView.setLayoutParams(lps);
					listView.setBackgroundColor(Color.rgb(221, 221, 221));
					myListViewAddAdapter = new MyListViewAddAdapter(AddBookActivity.this, mySQLite3.selectAll());
				 	listView.setAdapter(myListViewAddAdapter);
				}else if (msg.what == ParseJson.ADD_OK_LINK) {
					if (msg.obj.toString().equals("true")) {
						// Records the filed topic locally, together with the "stationName" extra
						// from the intent; the activity finishes only when the user confirms the
						// dialog.
						mySQLite4.insert(String.valueOf(list_ItemBean.getMessage_ID()),getIntent().getStringExtra("stationName"));
						builder = new AlertDialog.Builder(AddBookActivity.this);
						builder.setTitle("放入書簽，點擊返回");
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();		
							}
						});
						builder.create().show();
					} else {
						builder = new AlertDialog.Builder(AddBookActivity.this);
						builder.setTitle("放入失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
						// After a refused add, the list is redrawn from the local table, just as
						// in the failure branches.
						ViewGroup.LayoutParams lps = listView.getLayoutParams();
						lps.height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mySQLite3.selectAll().size()*36,getResources().getDisplayMetrics());
						listView.setLayoutParams(lps);
						listView.setBackgroundColor(Color.rgb(221, 221, 221));
						myListViewAddAdapter = new MyListViewAddAdapter(AddBookActivity.this, mySQLite3.selectAll());
						listView.setAdapter(myListViewAddAdapter);
					}				
				}else if(msg.what == ParseJson.ADD_FAIL_LINK){//放入书籤失败
					builder = new AlertDialog.Builder(AddBookActivity.this);
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：04-3505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					}else if (msg.arg2 == 1) {
						builder.setTitle("錯誤代號：04-3403");
						builder.setMessage("放入書簽失敗");
					}
					builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
					ViewGroup.LayoutParams lps = listView.getLayoutParams();
					lps.height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mySQLite3.selectAll().size()*36,getResources().getDisplayMetrics());
					listView.setLayoutParams(lps);
					listView.setBackgroundColor(Color.rgb(221, 221, 221));
					myListViewAddAdapter = new MyListViewAddAdapter(AddBookActivity.this, mySQLite3.selectAll());
					listView.setAdapter(myListViewAddAdapter);
				}else if(msg.what == ParseJson.REMOVE_OK_BOOKLIST){
					if (msg.obj.toString().equals("true")) {
						// After a successful removal the list is fetched again; if it comes back
						// empty, the list-success branch clears both the table and the view.
						StringBuilder urlBuilder = getBookListUrl();
						doSend(urlBuilder, GET_BOOK_LIST);
					} else {
						builder = new AlertDialog.Builder(AddBookActivity.this);
						// Also prints the server's reason to standard output before showing it in
						// the dialog.
						System.out.println("错误原因--" + parseJson.error_msg);
						builder.setTitle("刪除書籤失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
						ViewGroup.LayoutParams lps = listView.getLayoutParams();
						lps.height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mySQLite3.selectAll().size()*36,getResources().getDisplayMetrics());
						listView.setLayoutParams(lps);
						listView.setBackgroundColor(Color.rgb(221, 221, 221));
						myListViewAddAdapter = new MyListViewAddAdapter(AddBookActivity.this, mySQLite3.selectAll());
						listView.setAdapter(myListViewAddAdapter);
					}				
				}else if(msg.what == ParseJson.REMOVE_FAIL_BOOKLIST){//删除书籤失败
					builder = new AlertDialog.Builder(AddBookActivity.this);
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：04-4505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					}else if (msg.arg2 == 1) {
						builder.setTitle("錯誤代號：04-4403");
						builder.setMessage("刪除書籤失敗");
					}
					builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
					// Restores the list from the local table, which still holds the group that
					// failed to be removed.
					ViewGroup.LayoutParams lps = listView.getLayoutParams();
					lps.height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mySQLite3.selectAll().size()*36,getResources().getDisplayMetrics());
					listView.setLayoutParams(lps);
					listView.setBackgroundColor(Color.rgb(221, 221, 221));
					myListViewAddAdapter = new MyListViewAddAdapter(AddBookActivity.this, mySQLite3.selectAll());
					listView.setAdapter(myListViewAddAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after every reply, successful or not, so a reply to any request ends the
				// current progress dialog and clears bookidSelected. The next add or remove
				// therefore needs a fresh selection.
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				bookidSelected = 0;
			}
		}
	};
}
