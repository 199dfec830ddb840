/*
 * Hosts five tabs, each running its own activity, switched by a radio group instead of the tab
 * widget. It shows a full-screen ad from the AdFullScreen singleton at startup and again whenever
 * the user switches to any tab except home. The screen size is recorded in AdSet statics before
 * the first ad request, because loadScreenAd sends those values. The Back key first tries to hide
 * a visible ad.
 */
package com.melronia.hkgolden;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.ad.AdFullScreen;
import com.melronia.bean.AdSet;
import com.melronia.util.Debug;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends TabActivity {
	public static final String TAB_HOME = "首頁";
	public static final String TAB_INFO = "信息";
	public static final String TAB_SEARCH = "Search";
	public static final String TAB_BOOK = "書籤";
	public static final String TAB_SET = "設置";
	
	private RadioGroup radioGroup;
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);
		
	    // 獲取屏幕高度和寬度  
	    DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    // Must be set before loadScreenAd, which reads these statics for its width and height
	    // parameters.
	    AdSet.DISPLAY_HEIGHT = dm.heightPixels;  
	    AdSet.DISPLAY_WIDTH = dm.widthPixels;  
	    	  
		Debug.out("屏幕", "高="+AdSet.DISPLAY_HEIGHT+"宽="+AdSet.DISPLAY_WIDTH);
		this.loadScreenAd("index");
		init();
	}

	public void init() {
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		// The listener is registered before tabHost is assigned below; it reads tabHost only when
		// a button changes, by which time init has finished.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Switching to home loads no ad; the "index" ad is requested only in onCreate.
				case R.id.radio_button0:
					tabHost.setCurrentTabByTag(TAB_HOME);
					break;
				case R.id.radio_button1:
					tabHost.setCurrentTabByTag(TAB_INFO);
					loadScreenAd("message");
					break;
				case R.id.radio_button2:
					tabHost.setCurrentTabByTag(TAB_SEARCH);
					loadScreenAd("search");
					break;
				case R.id.radio_button3:
					tabHost.setCurrentTabByTag(TAB_BOOK);
					loadScreenAd("favorites");
					break;
				case R.id.radio_button4:
					tabHost.setCurrentTabByTag(TAB_SET);
					loadScreenAd("setting");
					break;
				}
			}
		});

		// Each tag doubles as its indicator label and must match the strings used in
		// setCurrentTabByTag above.
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(TAB_HOME)
				.setIndicator(TAB_HOME)
				.setContent(new Intent(this, HomeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_INFO)
				.setIndicator(TAB_INFO)
				.setContent(new Intent(this, PersonInfoActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_SEARCH)
				.setIndicator(TAB_SEARCH)
				.setContent(new Intent(this, SearchActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_BOOK)
				.setIndicator(TAB_BOOK)
				.setContent(new Intent(this, BookActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_SET)
				.setIndicator(TAB_SET)
				.setContent(new Intent(this, SettingActivity.class)));
	}

	@Override
	protected void onDestroy() {
		// Releases the ad singleton before the activity is torn down.
		AdFullScreen.getInstance().destory();
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed when setGone reports it hid an ad; otherwise, or if it throws, the
		// event passes on normally. Both key-down and key-up events reach this check.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			try {
				if(AdFullScreen.getInstance().setGone()){
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Each call discards the current ad, then requests a new one with page as the action, fid and
	 * tid fixed at "0", and the screen size as strings, e.g. width "720".
	 */
	private void loadScreenAd(String page){
		AdFullScreen.getInstance().destory();
		Map<String, String> params = new HashMap<String, String>();  
		params.put("action", page);  
		params.put("fid", "0");  
		params.put("tid", "0");  
		params.put("width", AdSet.DISPLAY_WIDTH + "");  
		params.put("height", ""+AdSet.DISPLAY_HEIGHT);  
		AdFullScreen.getInstance().setAdListener(null)
				.load(this, "http://android.adserver.example/adapi/gd_1_0_7/ads_set.php", page, params);
	}
	
}
