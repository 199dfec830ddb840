/*
 * Runs a search screen with two tabs: a local history of past searches and a hot-search list
 * fetched in the background. On creation it opens two SQLite helpers and starts a ParseXml worker
 * thread. It waits for that thread's handler and posts a hot-search request to it. The worker
 * answers through mainHandler, which caches the list in the second database and shows it.
 * Submitting a term, by Enter or button1, saves it once to the first database, refreshes the
 * history list and opens Search_itemActivity with the trimmed term; tapping a row in either list
 * opens the same screen.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melronia.db.MySQLite1;
import com.melronia.db.MySQLite2;
import com.melronia.parse.ParseXml;
import com.melronia.util.VersionUtils;

import java.util.List;

/**
 * Dialogs, toasts and tab backgrounds use getParent() as their context, so this screen expects to
 * run embedded inside a parent activity.
 */
public class SearchActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private Button btnCancel;
	private Button btnClean;
	private EditText etSearch;
	private ListView tab1;
	private ListView tab2;
	
	private GoogleAnalyticsTracker tracker;
	
	/**
	 * Search history store; each use site reopens it first if its sqLiteDatabase is null.
	 */
	private MySQLite1 mySQLite;
	/**
	 * Cache of the hot-search list, so the tab still has rows when the network request fails.
	 */
	private MySQLite2 mySQLite2;
	/**
	 * Flipped by each touch on the search box and reset to false by Back, button1 and list taps;
	 * setButtonIsV turns it into button1's visibility.
	 */
	private boolean showCancel=false;
	private ParseXml parseXml;
	/**
	 * Handler owned by the worker thread, used both to post the request and, in onDestroy, to
	 * reach the worker's looper and quit it.
	 */
	private Handler parseXmlHandler;
	private List<String> hotList;
	/**
	 * Each tab's tag doubles as its visible label.
	 */
	public static final String TAB_HISTORY="搜尋歷史";
	public static final String TAB_HOTSEARCH="熱門搜尋";
	private TabHost myTabHost;
	private TabWidget tabWidget;
	/**
	 * Request code sent to the parser thread. Its replies arrive on mainHandler as HOT_OK_SEARCH
	 * or HOT_FAIL_SEARCH.
	 */
	public static final int HOT_SEARCH=1100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("searchoncreate11");
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		
		 // Both databases are opened before init because init reads the history right away and
		 // mainHandler writes the hot cache.
		 mySQLite=new MySQLite1(this);
			mySQLite.openDB();
		 mySQLite2=new MySQLite2(this);
			mySQLite2.openDB();
		
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		etSearch.setFocusable(true);
	}
	
	public void init(){
		 // Analytics errors are swallowed so that they cannot stop the rest of the screen from
		 // being set up.
		 try{
		     tracker=GoogleAnalyticsTracker.getInstance();
			    tracker.setCustomVar(1, "version", VersionUtils.getVersion(this));
			    tracker.trackPageView("/SearchActivity");
			    tracker.dispatch();
		 }catch (Exception e) {
		}
		
		tab1=(ListView) findViewById(R.id.tab1);
		tab2=(ListView) findViewById(R.id.tab2);
	
		btnCancel=(Button) findViewById(R.id.button1);
		btnClean=(Button) findViewById(R.id.button2);
		btnCancel.setTextColor(Color.BLACK);
		btnCancel.setVisibility(View.GONE);
		btnCancel.setOnClickListener(this);
		btnClean.setOnClickListener(this);
		tab1.setOnItemClickListener(this);
		tab2.setOnItemClickListener(this);
		
		// The worker gets mainHandler so its replies are handled on the UI thread, after init has
		// returned.
		parseXml=new ParseXml(mainHandler);
		parseXml.start();
		// wait until the parser thread has created its handler
		do {
		} while ((parseXmlHandler=parseXml.getParseHandler())==null);
		// The hot-search request goes out before the tabs exist, which works because the reply
		// cannot run until this method has finished.
		sendHotSearch(parseXmlHandler);
	
		myTabHost=(TabHost) findViewById(R.id.subHost);
		myTabHost.setup();
		tabWidget=myTabHost.getTabWidget();
		// Restyles every tab's background on each switch so the selected tab stays highlighted.
		myTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				System.out.println("tabID"+tabId);
				setTabs();
			}
		});
		
				// The history tab shows the whole linearLayout2 container, while the hot tab shows
				// the tab2 list directly.
				myTabHost.addTab(myTabHost.newTabSpec(TAB_HISTORY)
								.setIndicator(TAB_HISTORY)
								.setContent(R.id.linearLayout2));
				myTabHost.addTab(myTabHost.newTabSpec(TAB_HOTSEARCH)
								.setIndicator(TAB_HOTSEARCH)
								.setContent(R.id.tab2));
			
			setTabs();
		
		etSearch=(EditText) findViewById(R.id.editText1);
		
		// Returning true consumes every touch, so the box's own focus handling never runs; focus
		// and the keyboard are handled here instead.
		etSearch.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
						showCancel=!showCancel;
					setButtonIsV(showCancel);
					etSearch.setFocusable(true);
		      		etSearch.requestFocus();
					InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
					// Toggling shows the keyboard if hidden and hides it if shown, in step with
					// the showCancel flip.
					imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return true;
			}
		});
		// Key listener that turns Enter into a search and makes Back reset the cancel state.
		etSearch.setOnKeyListener(new View.OnKeyListener(){
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	boolean isExit=false;
                // Enter acts on its key-down only; its key-up would find the box already cleared.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                	
                	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      				InputMethodManager im = (InputMethodManager) etSearch.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
      			im.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                	
                	// The text is trimmed, so input like three spaces counts as blank and only
                	// shows the warning dialog.
                	if (etSearch.getText().toString().trim().length()==0) {
	      				AlertDialog.Builder builder=new AlertDialog.Builder(getParent());
	      				builder.setTitle("搜索內容不能為空");
	      				builder.setPositiveButton("確定",
	      						new DialogInterface.OnClickListener() {
	      							
	      							public void onClick(DialogInterface dialog, int which) {
	      								dialog.cancel();
	      							}
	      						});
	      					builder.create().show();
					}else {
						if (mySQLite.sqLiteDatabase==null) {
							mySQLite=new MySQLite1(SearchActivity.this);
							mySQLite.openDB();
						}
						// Looking the term up first keeps each term in the history only once.
						if (!mySQLite.selectByString(etSearch.getText().toString().trim()))
							mySQLite.insert_Search(etSearch.getText().toString().trim());
						
						tab1.setAdapter(new SimpleAdapter(SearchActivity.this, mySQLite.selectAll_Search(), R.layout.search_list_item, new String[]{"searchString"}, new int[]{R.id.textView1}));
						btnClean.setVisibility(View.VISIBLE);
	      				// The trimmed term is put into the intent before the box is cleared, so
	      				// the extra still holds the typed text.
	      				Intent intent=new Intent(SearchActivity.this,Search_itemActivity.class);
	      				intent.putExtra("searchString", etSearch.getText().toString().trim());
	      				etSearch.setText("");
                		startActivity(intent);
					}
                    // Enter's key-down is always consumed, whether the input was blank or not.
                    isExit=true;
                }else if ((keyCode == KeyEvent.KEYCODE_BACK)&& 
                    (event.getRepeatCount() == 0)) {
                	// Back is consumed here, so it hides button1 and clears the box instead of
                	// leaving the screen. With a repeat count of zero, this runs on both key-down
                	// and key-up.
                	showCancel=false;
                	setButtonIsV(showCancel);
                	isExit=true;
                	
                }
                return isExit;
            }
        });
		
		// Fills the history list and shows the clean button only when at least one past search is
		// stored.
		tab1.setAdapter(new SimpleAdapter(this, mySQLite.selectAll_Search(), R.layout.search_list_item, new String[]{"searchString"}, new int[]{R.id.textView1}));
		if (mySQLite.selectAll_Search().size()>0) {
			btnClean.setVisibility(View.VISIBLE);
		}else {
			btnClean.setVisibility(View.GONE);
		}
		
	}
	
	// HOT_OK_SEARCH: hot search list parsed, HOT_FAIL_SEARCH: hot search request failed
	private Handler mainHandler=new Handler(){
		// Reopens the hot cache if it was closed, before either reply branch reads or writes it.
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			try {
			if (mySQLite2.sqLiteDatabase==null) {
				mySQLite2=new MySQLite2(SearchActivity.this);
				mySQLite2.openDB();
			}
			if (msg.what==ParseXml.HOT_OK_SEARCH) {
				
				hotList=parseXml.getHotList();
				// The cache is replaced only when the worker returned entries, so an empty reply
				// keeps the previous list.
				if (hotList.size()>0) {
					mySQLite2.delete_Search();
					for (int i = 0; i < hotList.size(); i++) {
						// Stores each entry with its 1-based rank, e.g. the third entry "abc"
						// becomes "3. abc".
						mySQLite2.insert_Search((i+1)+". "+hotList.get(i));
					}
				}
				tab2.setAdapter(new SimpleAdapter(SearchActivity.this, mySQLite2.selectAll_Search(), R.layout.search_list_item, new String[]{"searchString"}, new int[]{R.id.textView1}));
			}else if (msg.what==ParseXml.HOT_FAIL_SEARCH) {
				// An error toast appears only when there is no cached list to fall back on; arg2 0
				// or 1 picks the code, and other values show nothing.
				if (mySQLite2.selectAll_Search().size()==0) {
					//熱門的
					
					if (msg.arg2==0) {
						Toast.makeText(getParent(), "錯誤代碼：09505", Toast.LENGTH_SHORT).show();
					}else if (msg.arg2==1) {
						Toast.makeText(getParent(), "錯誤代碼：09403", Toast.LENGTH_SHORT).show();
					}
					
				}
				// Rebinds the list either way, so a failed refresh still shows the cached entries.
				tab2.setAdapter(new SimpleAdapter(SearchActivity.this, mySQLite2.selectAll_Search(), R.layout.search_list_item, new String[]{"searchString"}, new int[]{R.id.textView1}));
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * button1 submits the current text exactly as Enter does, and button2 wipes the history.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			InputMethodManager im = (InputMethodManager) etSearch.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			
			showCancel=false;
			// Blank or whitespace-only text shows the dialog and starts no search.
			if (etSearch.getText().toString().trim().length()==0) {
				AlertDialog.Builder builder=new AlertDialog.Builder(getParent());
				builder.setTitle("搜索內容不能為空");
				builder.setPositiveButton("確定",
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
					builder.create().show();
			}else {
				
				if (mySQLite.sqLiteDatabase==null) {
					mySQLite=new MySQLite1(SearchActivity.this);
					mySQLite.openDB();
				}
				if (!mySQLite.selectByString(etSearch.getText().toString().trim()))
					mySQLite.insert_Search(etSearch.getText().toString().trim());
				
				tab1.setAdapter(new SimpleAdapter(this, mySQLite.selectAll_Search(), R.layout.search_list_item, new String[]{"searchString"}, new int[]{R.id.textView1}));
				btnClean.setVisibility(View.VISIBLE);
				Intent intent=new Intent(SearchActivity.this,Search_itemActivity.class);
				intent.putExtra("searchString", etSearch.getText().toString().trim());
				etSearch.setText("");
        		startActivity(intent);
			}
			// Runs after either branch, hiding button1 and clearing the box, since showCancel was
			// set to false above.
			setButtonIsV(showCancel);
			break;
		case R.id.button2:
			// Deletes every history row, hides the clean button and rebinds tab1 to the now-empty
			// query.
			mySQLite.delete_Search();
			btnClean.setVisibility(View.GONE);
			tab1.setAdapter(new SimpleAdapter(this, mySQLite.selectAll_Search(), R.layout.search_list_item, new String[]{"searchString"}, new int[]{R.id.textView1}));
			
			break;
		default:
			break;
		}
	}
	/**
	 * Sets every tab indicator's height and marks the current tab with headbg1 and all others with
	 * headbg.
	 */
	public void setTabs(){
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			System.out.println("xixihaha0900");
			 // Converts 30 dp to pixels for the screen, e.g. 60 px on a display with density 2.0.
			 tabWidget.getChildAt(i).getLayoutParams().height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			View v=tabWidget.getChildAt(i);
			if (myTabHost.getCurrentTab()==i) {
				
				v.setBackgroundDrawable(getParent().getResources().getDrawable(R.drawable.headbg1));
			}else {
				v.setBackgroundDrawable(getParent().getResources().getDrawable(R.drawable.headbg));
			}
		}
	}
	
	/**
	 * Hides the keyboard and opens Search_itemActivity for the tapped row of either list.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("listview click");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	      		InputMethodManager im = (InputMethodManager) view.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
	      im.hideSoftInputFromWindow(view.getWindowToken(), 0);
	      		showCancel=false;
	      Intent intent=new Intent(SearchActivity.this, Search_itemActivity.class);
	      if (parent.getId()==R.id.tab1) {
	    	  if (mySQLite.sqLiteDatabase==null) {
				mySQLite=new MySQLite1(SearchActivity.this);
				mySQLite.openDB();
			}
		      // Indexes a fresh query by the tapped position, which relies on that query returning
		      // rows in the same order the adapter shows.
		      intent.putExtra("searchString", mySQLite.selectAll_Search().get(position).get("searchString"));
	      }else if (parent.getId()==R.id.tab2) {
	    	  // Reopens the hot cache if needed; the regex then strips the rank prefix, so "12.
	    	  // abc" is sent as "abc".
	    	  if (mySQLite2.sqLiteDatabase==null) {
				mySQLite2=new MySQLite2(SearchActivity.this);
				mySQLite2.openDB();
			}
		      // hot search entries are stored with an "N. " prefix
		      intent.putExtra("searchString", mySQLite2.selectAll_Search().get(position).get("searchString").replaceFirst("^\\d+\\. ", ""));
	      }
	      
		startActivity(intent);
		
	}
	
	/**
	 * Posts a HOT_SEARCH message carrying the endpoint as a StringBuilder in obj for the worker to
	 * fetch and parse.
	 */
	public void sendHotSearch(Handler parseXmlHandler){
		StringBuilder url=new StringBuilder("http://android.forum.example/adapi/gd_1_0_5/gd_hot_search.php");
		Message msg=new Message();
		msg.what=HOT_SEARCH;
		msg.obj=url;
		parseXmlHandler.sendMessage(msg);
	}

	/**
	 * Returns the root layout of this screen by its id.
	 */
	LinearLayout getMainView(){
		return (LinearLayout) findViewById(R.id.searchmain);
	}
	
	/**
	 * Showing only reveals button1; hiding also empties the search box.
	 */
	public  void setButtonIsV(boolean show){
		if (show) {
			btnCancel.setVisibility(View.VISIBLE);
		}else{
			etSearch.setText("");
			btnCancel.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the worker's looper ends its thread; the databases are then closed.
		parseXmlHandler.getLooper().quit();// 結束解析線程
	mySQLite.closeDB();
	mySQLite2.closeDB();
	System.out.println("duix"+mySQLite);
	}
	
}
