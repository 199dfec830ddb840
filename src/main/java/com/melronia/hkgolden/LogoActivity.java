/*
 * Shows a splash layout for one second and then replaces itself with MainActivity. Meanwhile it
 * compares the current time with stored preferences to decide whether to start the update-check
 * service.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.melronia.util.Debug;

import java.util.Calendar;

public class LogoActivity extends Activity {
	/**
	 * Splash duration in milliseconds, passed to postDelayed.
	 */
	private static final int LOAD_DISPLAY_TIME = 1000;// 歡迎界面時間
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.main);
		// 開啟定時器
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread after the delay; finish removes the splash so Back does
				// not return to it.
				Intent mainIntent = new Intent(LogoActivity.this,MainActivity.class);
				LogoActivity.this.startActivity(mainIntent);
				LogoActivity.this.finish();
			}
		}, LOAD_DISPLAY_TIME);
		//check update
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		int delay = preferences.getInt("delay",0);
		long time = preferences.getLong("time",0);
		// delay is in hours. With the default 0 the check runs on every launch; with delay 24 and
		// time saved 10 hours ago, 36,000,000 ms is below 86,400,000, so the check is skipped.
		if (Calendar.getInstance().getTimeInMillis() - time >= delay * 60 * 60 * 1000) {
			Debug.out("UPDATE", "need check update!");
			// The service is started by an implicit action string, not by a class reference.
			Intent intent = new Intent("com.melronia.check");
			startService(intent);
		}else{
			Debug.out("UPDATE", "need not check update!");
		}
	}
	
}
