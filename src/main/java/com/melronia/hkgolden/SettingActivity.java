/*
 * Shows a settings screen that keeps six on/off switches and two groups of three radio choices in
 * the "Setting" preferences. It also has a login/logout button driven by the "LoginInfo"
 * preferences and an update check. init finds the widgets and getSetting loads the stored values
 * into them. Clicks and radio changes write into one shared editor, which is committed in onPause.
 * The update check starts a service by action name, and mBroadcastReceiver (registered in
 * onCreate, unregistered in onDestroy) closes the loading dialog or reports that no update exists.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melronia.util.Debug;
import com.melronia.util.VersionUtils;

public class SettingActivity extends Activity implements OnClickListener {
	private RelativeLayout checkVersion;
	private ToggleButton filter, sensor, block, image, face, power;
	private RadioGroup group1, group2;
	private RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6;
	/**
	 * Its label also serves as state: the click listener compares the text with the login label to
	 * decide between logging in and logging out.
	 */
	public static Button btnLogin;
	private SharedPreferences settingSP;
	/**
	 * Single editor created in init; every toggle and radio change is put here and stays pending
	 * until onPause commits it.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Replaced on each update-check click; the receiver dismisses whichever instance was created
	 * last.
	 */
	private AlertLoading alertLoading;
	private TextView tvVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		init();
		
		// Only these two actions reach mBroadcastReceiver; the first closes the loading dialog and
		// the second shows the no-update toast.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melronia.close.dialog");
		intentFilter.addAction("com.melronia.no.update");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in onCreate so the receiver is released with the activity.
		if(mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume so the button reflects a login completed in LoginActivity; a
		// logged-in nick "abc" shows as "abc\t\t登出".
		SharedPreferences sp = getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		
		System.out.println("deng" + sp.getString("loginNick", null));
		if (sp.getString("loginNick", null)  == null ) {
			btnLogin.setText("登入");

		} else {
			btnLogin.setText(sp.getString("loginNick", null) + "\t\t" + "登出");
		}

		// A new listener is set on each resume and replaces the previous one.
		btnLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When logged in the text carries the nick prefix, so it never equals the bare
				// login label and the logout branch runs.
				if(btnLogin.getText().equals("登入")){
					Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
					// Tells LoginActivity it was opened from this settings screen.
					intent.putExtra("isSetting", true);
					startActivity(intent);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
					builder.setTitle("提示");
					builder.setMessage("登出此帳戶？");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Updates both this button and HomeActivity's button, then clears the
							// credentials; putString with null removes the key, so later getString
							// calls return null and the user counts as logged out. The commit here
							// happens at once, separate from the settings editor.
							btnLogin.setText("登入");
							HomeActivity.btnlogin.setText("登入");
							SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("loginName", null);
							editor.putString("loginNick", null);
							editor.putLong("user_id", 0);
							editor.putString("loginPassword", null);
							editor.commit();
							
						}
					});
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}
				
			}
		});

	}

	/**
	 * Order matters: the radio listeners are attached and the editor exists before getSetting
	 * runs, because checking a radio button in getSetting fires RadioChangeListener, which writes
	 * to the editor.
	 */
	public void init() {
			
		btnLogin = (Button)findViewById(R.id.button1);

		filter = (ToggleButton) findViewById(R.id.toggleButton1);
		sensor = (ToggleButton) findViewById(R.id.toggleButton2);
		block = (ToggleButton) findViewById(R.id.toggleButton3);
		image = (ToggleButton) findViewById(R.id.toggleButton4);
		face = (ToggleButton) findViewById(R.id.toggleButton5);
		power = (ToggleButton) findViewById(R.id.toggleButton6);
		filter.setOnClickListener(this);
		sensor.setOnClickListener(this);
		block.setOnClickListener(this);
		image.setOnClickListener(this);
		face.setOnClickListener(this);
		power.setOnClickListener(this);

		group1 = (RadioGroup) findViewById(R.id.radioGroup1);
		group2 = (RadioGroup) findViewById(R.id.radioGroup2);
		radioButton1 = (RadioButton) findViewById(R.id.radio0);
		radioButton2 = (RadioButton) findViewById(R.id.radio1);
		radioButton3 = (RadioButton) findViewById(R.id.radio2);
		radioButton4 = (RadioButton) findViewById(R.id.radio3);
		radioButton5 = (RadioButton) findViewById(R.id.radio4);
		radioButton6 = (RadioButton) findViewById(R.id.radio5);
		group1.setOnCheckedChangeListener(new RadioChangeListener());
		group2.setOnCheckedChangeListener(new RadioChangeListener());
		settingSP = getSharedPreferences("Setting", Context.MODE_PRIVATE);
		editor = settingSP.edit();
		getSetting();
		checkVersion = (RelativeLayout) findViewById(R.id.checkUpdate);
		tvVersion = (TextView)findViewById(R.id.textVersion);
		// The label shows the version that VersionUtils reports, after a fixed "V".
		tvVersion.setText("檢查更新 V" + VersionUtils.getVersion(this));
		checkVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the check service by action name; the loading dialog stays up until a
				// "com.melronia.close.dialog" broadcast arrives.
				Intent intent = new Intent("com.melronia.check");
				startService(intent);
				alertLoading = new AlertLoading(SettingActivity.this, "檢查中...");
				alertLoading.show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case stores its toggle's new checked state under its own key;
		// ToggleButton.setChecked in getSetting does not fire these click handlers.
		case R.id.toggleButton1:
			if (filter.isChecked()) {
				editor.putBoolean("filter", true);
			} else {
				editor.putBoolean("filter", false);
			}
			break;
		case R.id.toggleButton2:
			if (sensor.isChecked()) {
				editor.putBoolean("sensor", true);
			} else {
				editor.putBoolean("sensor", false);
			}
			break;
		case R.id.toggleButton3:
			if (block.isChecked()) {
				editor.putBoolean("block", true);
			} else {
				editor.putBoolean("block", false);
			}
			break;
		case R.id.toggleButton4:
			if (image.isChecked()) {
				editor.putBoolean("image", true);
			} else {
				editor.putBoolean("image", false);
			}
			break;
		case R.id.toggleButton5:
			if (face.isChecked()) {
				editor.putBoolean("face", true);
			} else {
				editor.putBoolean("face", false);
			}
		case R.id.toggleButton6:
			if (power.isChecked()) {
				editor.putBoolean("power", true);
			} else {
				editor.putBoolean("power", false);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Settings changes are saved only here; commit writes synchronously, so they are stored
		// before the activity moves on.
		editor.commit();
		System.out.println("保存设置");
	}

	// 读取设置
	public void getSetting() {
		SharedPreferences sp = getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		// Defaults when a key was never saved: filter, sensor, block and power off; image and face
		// on.
		if (sp.getBoolean("filter", false)) {
			filter.setChecked(true);
		} else {
			filter.setChecked(false);
		}

		if (sp.getBoolean("sensor", false)) {
			sensor.setChecked(true);
		} else {
			sensor.setChecked(false);
		}

		if (sp.getBoolean("block", false)) {
			block.setChecked(true);
		} else {
			block.setChecked(false);
		}

		if (sp.getBoolean("image", true)) {
			image.setChecked(true);
		} else {
			image.setChecked(false);
		}
		
		if (sp.getBoolean("face", true)) {
			face.setChecked(true);
		} else {
			face.setChecked(false);
		}

		if (sp.getBoolean("power", false)) {
			power.setChecked(true);
		} else {
			power.setChecked(false);
		}

		// Both groups default to 1, the middle button; a stored value outside 0–2 leaves the group
		// as the layout sets it.
		if (sp.getInt("group1", 1) == 0) {
			radioButton1.setChecked(true);
		} else if (sp.getInt("group1", 1) == 1) {
			radioButton2.setChecked(true);
		} else if (sp.getInt("group1", 1) == 2) {
			radioButton3.setChecked(true);
		}

		if (sp.getInt("group2", 1) == 0) {
			radioButton4.setChecked(true);
		} else if (sp.getInt("group2", 1) == 1) {
			radioButton5.setChecked(true);
		} else if (sp.getInt("group2", 1) == 2) {
			radioButton6.setChecked(true);
		}
        System.out.println("设置设置");
	}

	/**
	 * Maps the checked button id to an index 0–2 stored under "group1" or "group2"; for example,
	 * choosing radio4 stores group2=1, which getSetting later turns back into radioButton5.
	 */
	class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
			case R.id.radioGroup1:
				switch (checkedId) {
				case R.id.radio0:
					radioButton1.setChecked(true);
					editor.putInt("group1", 0);
					break;
				case R.id.radio1:
					radioButton2.setChecked(true);
					editor.putInt("group1", 1);
					break;
				case R.id.radio2:
					radioButton3.setChecked(true);
					editor.putInt("group1", 2);
					break;
				}
				break;
			case R.id.radioGroup2:
				switch (checkedId) {
				case R.id.radio3:
					radioButton4.setChecked(true);
					editor.putInt("group2", 0);
					break;
				case R.id.radio4:
					radioButton5.setChecked(true);
					editor.putInt("group2", 1);
					break;
				case R.id.radio5:
					radioButton6.setChecked(true);
					editor.putInt("group2", 2);
					break;
				}
			}
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A null action becomes the string "null" through String.valueOf, which matches
			// neither action below.
			String action = intent != null ? String.valueOf(intent.getAction()) : "";
			Debug.out("DEBUG", "broadcast: " + action);
			// Dismisses only if an update check was started from this instance, since alertLoading
			// is set only by that click.
			if ("com.melronia.close.dialog".equals(action) && alertLoading !=null)
				alertLoading.dismiss();
			
			if ("com.melronia.no.update".equals(action)) {
				Toast.makeText(SettingActivity.this, "檢查暫無新版本", Toast.LENGTH_LONG)
						.show();	
			}
		}
	};

}
