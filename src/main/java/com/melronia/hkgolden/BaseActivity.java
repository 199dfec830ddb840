/*
 * A base Activity that records its own simple class name and uses it as the default page key for
 * full-screen ads. It shares the AdFullScreen singleton with other activities. Any earlier ad is
 * destroyed before a new load and again in onDestroy. A back press is absorbed while the ad
 * reports it was hidden.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ad.AdFullScreen;
import com.ad.PageChooseUtil;
import com.melronia.bean.AdSet;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity {

	public String actName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			String fp = getLocalClassName();
			// For "ui.MainActivity", lastIndexOf gives 2, so from becomes 3 and actName is
			// "MainActivity"; with no dot, -1 falls back to 0 and the whole name is kept.
			int from = fp.lastIndexOf(".");
			if(from > 0) {
				from++;
			} else {
				from = 0;
			}
			actName = fp.substring(from);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadScreenAd(String page, String fid, String tid) {
		try {
			if(TextUtils.isEmpty(page)) {
				// An empty page falls back to actName, so callers may pass null to use the
				// activity's own name.
				page = actName;
			}
			
			//判斷是否有需要加載全屏廣告
			if(PageChooseUtil.getInstance().hasScreenAd(page)) {
				// The singleton may still hold an ad from an earlier page, so it is destroyed
				// before the new load.
				AdFullScreen.getInstance().destory();
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", PageChooseUtil.getInstance().getValue(page));
				params.put("fid", fid);
				params.put("tid", tid);
				//屏幕分辨率
				params.put("width", AdSet.DISPLAY_WIDTH + "");
				params.put("height", AdSet.DISPLAY_HEIGHT + "");
				
				// The key is the plain concatenation; page "Topic", fid "5", tid "12" give
				// "Topic512".
				String locationPage = page + fid + tid;
				AdFullScreen.getInstance().setAdListener(null)
					.load(this, "http://ads.adserver.example/adapi/gd_1_0_7/ads_set.php", locationPage, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 釋放資源
	 */
	@Override
	protected void onDestroy() {
		try {
			AdFullScreen.getInstance().destory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			try {
				// When setGone returns true the back key is consumed here and never reaches the
				// Activity.
				if(AdFullScreen.getInstance().setGone()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.dispatchKeyEvent(event);
    }
}
