/*
 * Shows one page of results for the term passed in the "searchString" extra and pages forward when
 * the user presses More. init starts a ParseJson worker thread, waits for its handler, sends a
 * page-1 request built by getSearchUrl and shows a progress dialog. The worker replies through
 * mainHandler, which fills the list or shows an error dialog and always dismisses that progress
 * dialog. Tapping a result opens TopicDetailActivity with the term and the chosen item.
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melronia.adapter.MyListViewAdapter;
import com.melronia.bean.List_ItemBean;
import com.melronia.parse.ParseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * button1 goes back and button2 requests the next page.
 */
public class Search_itemActivity extends Activity implements View.OnClickListener{
	private ParseJson parseJson;
	/**
	 * Handler of the worker thread; doSend posts to it and onDestroy quits its looper.
	 */
	public Handler parseHandler;
	/**
	 * Request code sent to the worker; its replies arrive as GET_OK_SEARCH or GET_FAIL_SEARCH.
	 */
	public static final int GET_SEARCH=900;
	private ScrollView scrollView;
	private Button btnBack,btnMore;
	private TextView tvTitle;
	private List<List_ItemBean> listSearch;
	private ListView listView;
	private RelativeLayout rLayout;
	private LinearLayout linearLayout1,linearLayout2;
	
	/**
	 * Page number of the latest request, starting at 1 in init.
	 */
	private int historyPage=0;
	private AlertDialog.Builder builder;
	private ProgressDialog progressDialog;

	// GET_OK_SEARCH: search results parsed, GET_FAIL_SEARCH: search request failed
	public Handler mainHandler=new Handler(){
		// Runs on the UI thread because this handler is created here with the activity.
		public void handleMessage(Message msg) {
			try {
				if (msg.what==ParseJson.GET_OK_SEARCH) {
					listSearch=parseJson.getListSearch();
					// The adapter is rebuilt from the worker's current list, and the More button
					// is shown once any results have arrived.
					if (listSearch.size()>0) {
						btnMore.setVisibility(View.VISIBLE);
						System.out.println("搜索个数="+listSearch.size());
						listView.setAdapter(new MyListViewAdapter(Search_itemActivity.this, listSearch,false));
					}else {
						// An empty result shows a not-found dialog and leaves the list and More
						// button as they were.
						builder = new AlertDialog.Builder(Search_itemActivity.this);
						builder.setTitle("很抱歉，沒能找到符合的內容");
						builder.setPositiveButton("確定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						
						builder.create().show();
					}
				
				}else if (msg.what==ParseJson.GET_FAIL_SEARCH) {
					// A failed "more" is asked for again by the next press.
					if (historyPage>1) {
						// For example, More at page 2 raises historyPage to 3, a failure brings it
						// back to 2, and a failure at page 1 keeps it at 1.
						historyPage-=1;
					}
					builder = new AlertDialog.Builder(Search_itemActivity.this);
					// arg2 0 or 1 picks the error code; any other value shows a dialog with only
					// the OK button.
					if (msg.arg2==0) {
						builder.setTitle("錯誤代碼：10505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					}else if(msg.arg2==1){
						builder.setTitle("錯誤代碼：10403");
						builder.setMessage("搜索失敗");
					}

					builder.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
						
						builder.create().show();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// progressDialog is always set here, because it is shown right after each request,
				// before the reply can be handled on this thread.
				progressDialog.dismiss();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  System.out.println("Search_item oncreate");
	setContentView(R.layout.search_item);
	init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the worker thread by quitting its looper.
		parseHandler.getLooper().quit();// 結束解析線程
	}

	public void init(){
		btnBack=(Button) findViewById(R.id.button1);
		btnMore=(Button) findViewById(R.id.button2);
		btnBack.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnMore.setVisibility(View.GONE);
		tvTitle=(TextView) findViewById(R.id.textView1);
		tvTitle.setText(getIntent().getStringExtra("searchString"));
		
		scrollView=(ScrollView) findViewById(R.id.ScrollView1);
		listView=(ListView) findViewById(R.id.listView1);
		// The tapped position indexes listSearch, the list the adapter was last built from.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(Search_itemActivity.this,TopicDetailActivity.class);
				intent.putExtra("stationName", getIntent().getStringExtra("searchString"));
				intent.putExtra("list_item", listSearch.get(position));
				startActivity(intent);
				
			}
		});
		rLayout=(RelativeLayout) findViewById(R.id.relativeLayout1);
		linearLayout1=(LinearLayout) findViewById(R.id.linear);
		linearLayout2=(LinearLayout) findViewById(R.id.relativeLayout2);
		SharedPreferences spSetting = getSharedPreferences("Setting", MODE_PRIVATE);
		// The "power" setting switches the header, body and back button to a dark scheme.
		if (spSetting.getBoolean("power", false)) {

			rLayout.setBackgroundColor(Color.BLACK);
			linearLayout1.setBackgroundColor(Color.BLACK);
			linearLayout2.setBackgroundColor(Color.BLACK);
			tvTitle.setTextColor(Color.WHITE);
			btnBack.setTextColor(Color.WHITE);
			btnBack.setBackgroundResource(R.drawable.back1);
		}else{
			rLayout.setBackgroundResource(R.drawable.headbg);
			linearLayout1.setBackgroundColor(Color.WHITE);
			linearLayout2.setBackgroundColor(Color.WHITE);
			tvTitle.setTextColor(Color.BLACK);
			btnBack.setTextColor(Color.BLACK);
			btnBack.setBackgroundResource(R.drawable.back);
		}
		// The worker reports through mainHandler.
		parseJson=new ParseJson(mainHandler);
		parseJson.start();
		// wait until the parser thread has created its handler
		do {
		} while ((parseHandler=parseJson.getParseHandler())==null);
		// The first request always asks for page 1.
		historyPage=1;
		doSend(getSearchUrl(historyPage));
		
		progressDialog = ProgressDialog.show(this, null, "更新中...");
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.button2:
			// Scrolls to the top after layout, before the next page loads.
			scrollView.post(new Runnable() {

		           public void run() {
		        	   scrollView.scrollTo(0, 0);
		           }
		       });
		
			historyPage+=1;
			System.out.println("我的頁"+historyPage);
			doSend(getSearchUrl(historyPage));
			progressDialog = ProgressDialog.show(this, null, "更新中...");
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the form fields for one request: the page, the fixed "st" and "returntype" values,
	 * the term from the intent and the sensor mode from the settings.
	 */
	public List<NameValuePair> getSearchUrl(int page){

		
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		SharedPreferences spSetting = getSharedPreferences("Setting", MODE_PRIVATE);
		String sensor;
		// The "sensor" setting becomes "Y" or "N", and defaults to "N" when unset.
		if (spSetting.getBoolean("sensor", false)) {
			sensor="Y";
		}else{
			sensor="N";
		}
		// The page is sent as text, e.g. page 3 becomes "3".
		nameValuePairs.add(new BasicNameValuePair("page", page+""));
		nameValuePairs.add(new BasicNameValuePair("st", "T"));
		nameValuePairs.add(new BasicNameValuePair("searchstring", getIntent().getStringExtra("searchString")));
		nameValuePairs.add(new BasicNameValuePair("sensormode", sensor));
		nameValuePairs.add(new BasicNameValuePair("returntype", "json"));
		
		return nameValuePairs;
	}
	
	/**
	 * Hands the fields to the worker in msg.obj under GET_SEARCH.
	 */
	public void doSend(List<NameValuePair> params){

		Message msg=new Message();
		msg.what=GET_SEARCH;
		msg.obj=params;
		parseHandler.sendMessage(msg);
	}
}
