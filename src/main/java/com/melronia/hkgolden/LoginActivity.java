/*
 * Shows a sign-in form, sends the entered name and password to a ParseJson worker thread as a
 * request URL, and reacts to the worker's reply on the main thread. init starts the worker and
 * obtains its handler. onClick builds the query and posts it with what set to REQUEST_SERVER.
 * mainHandler receives PARSE_OK or GET_FAIL: on success it saves the returned user data under
 * "LoginInfo" and updates the other screens, otherwise it shows an error dialog, and in every case
 * it dismisses the progress dialog. onDestroy stops the worker's looper, and two text links open
 * WebActivity for registration and password recovery.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melronia.parse.ParseJson;

public class LoginActivity extends Activity implements View.OnClickListener{
	public static final int REQUEST_SERVER = 100;
	private Button btnBack;
	private ImageView btnLogin; 
	private EditText etName,etPassword;
	/**
	 * Kept from the click that sends the request until the reply, because mainHandler stores it in
	 * preferences only after a successful sign-in.
	 */
	private String loginPassword;
	/**
	 * Created in onClick just before the request is posted; mainHandler dismisses it on every
	 * reply, so a reply is only expected after a click.
	 */
	private ProgressDialog progressDialog;
	private ParseJson parseJson;
	/**
	 * Belongs to the worker thread, so messages sent to it are processed there rather than on the
	 * UI thread.
	 */
	private Handler parseHandler;
	private AlertDialog.Builder builder;
	private TextView tvRegist, tvGetPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		init();
	}
	
	public void init(){
		btnBack = (Button) findViewById(R.id.button1);
		btnBack.setOnClickListener(this);
		btnLogin = (ImageView) findViewById(R.id.imageButton1);
		btnLogin.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.editText1);
		etPassword = (EditText) findViewById(R.id.editText2);
		tvRegist = (TextView) findViewById(R.id.textView2);
		tvGetPassword = (TextView) findViewById(R.id.textView3);
		// Opens WebActivity on the registration page, passing the label for its button; the
		// keyboard is hidden first so it does not stay on screen during the switch.
		tvRegist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, WebActivity.class);
				intent.putExtra("buttonText", "登入");
				intent.putExtra("url", "http://www.forum.example/members/tos.aspx"); //Register
				/*去掉默認顯示軟鍵盤*/
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				/*去掉轉換界面時的虛擬鍵盤動畫*/
				InputMethodManager im = (InputMethodManager) tvRegist.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(tvRegist.getWindowToken(), 0);
				startActivity(intent);
			}
		});
		tvGetPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, WebActivity.class);
				intent.putExtra("buttonText", "登入");
				intent.putExtra("url", "http://www.forum.example/members/imember_forget_password.aspx"); //Get back psw
				/*去掉默認顯示軟鍵盤*/
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				/*去掉轉換界面時的虛擬鍵盤動畫*/
				InputMethodManager im = (InputMethodManager) tvGetPassword.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(tvGetPassword.getWindowToken(), 0);
				startActivity(intent);
			}
		});
		// Prefills the name field with the login name saved after the last successful sign-in;
		// when none was saved the field is left empty.
		SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
		if(sp.getString("loginName", null)!=null){
			etName.setText(sp.getString("loginName", null));
		}
		// The worker is given mainHandler so its results come back on the UI thread; it must be
		// started before its handler can be obtained.
		parseJson = new ParseJson(mainHandler);
		parseJson.start();
		// Repeats until the worker exposes its handler, because onClick and onDestroy both use
		// parseHandler without a null check.
		do {
			parseHandler = parseJson.getParseHandler();
		} while (parseHandler==null);
	}
	
	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler mainHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ParseJson.PARSE_OK) {
				// For PARSE_OK the worker puts a Boolean in obj saying whether the server accepted
				// the credentials.
				boolean success = (Boolean) msg.obj;
				System.out.println("success--->"+success);
				try {
					if (success) {
						System.out.println("登陸成功");
						// Saves email id as loginName, plus nickname, id key and the typed
						// password, so the next visit can prefill the name.
						SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
						SharedPreferences.Editor	editor = sp.edit();
						editor.putString("loginName", parseJson.getUserInfoBean().getEmail_id());
						editor.putString("loginNick", parseJson.getUserInfoBean().getNickname());
						editor.putLong("user_id", parseJson.getUserInfoBean().getId_key());
						editor.putString("loginPassword", loginPassword);
						editor.commit();
						HomeActivity.btnlogin.setSingleLine();
						// A nickname of 12 characters is shown as its first 10 plus "."; one of 10
						// characters or fewer is shown unchanged.
						String str = parseJson.getUserInfoBean().getNickname();
						if(str.length()<=10){
							HomeActivity.btnlogin.setText(parseJson.getUserInfoBean().getNickname());
						}else{
							HomeActivity.btnlogin.setText(str.substring(0, 10)+".");
						}
						// The settings screen's button is updated only when this screen was
						// launched with the isSetting extra set to true.
						if(getIntent().getBooleanExtra("isSetting", false)){//從設定過來的
							SettingActivity.btnLogin.setText(parseJson.getUserInfoBean().getNickname()+"\t\t登出");
						}
						/*去掉默認顯示軟鍵盤*/
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						/*去掉轉換界面時的虛擬鍵盤動畫*/
						InputMethodManager im = (InputMethodManager) btnLogin.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(btnLogin.getWindowToken(), 0);
						HomeActivity.isBook = true;
						HomeActivity.isPM = true;
						finish();
					}else{
						builder = new AlertDialog.Builder(LoginActivity.this);
						builder.setTitle("登陸失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				
				} catch (Exception e) {
					// Any exception here, such as missing user info, is only printed; the progress
					// dialog is still dismissed below.
					e.printStackTrace();
				}
			}else if (msg.what == ParseJson.GET_FAIL){
				builder = new AlertDialog.Builder(LoginActivity.this);
				// arg2 selects the message: 0 for a network failure, 1 for a rejected login; any
				// other value leaves the dialog without title or message.
				if(msg.arg2==0){
					builder.setTitle("錯誤代號：11505");
					builder.setMessage("網絡不穩定，請求服務器數據失敗");
				}else if(msg.arg2==1){
					builder.setTitle("錯誤代號：11403");
					builder.setMessage("登陸失敗");
				}
				builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.create().show();
			}
			// Runs for every message, including what values other than the two handled above.
			progressDialog.dismiss();
		}
		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: //返回
			/*去掉默認顯示軟鍵盤*/
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			/*去掉轉換界面時的虛擬鍵盤動畫*/
			InputMethodManager im = (InputMethodManager) btnBack.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(btnBack.getWindowToken(), 0);
			finish();
			break;
			
		case R.id.imageButton1: //登陸

			/*去掉默認顯示軟鍵盤*/
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			/*去掉轉換界面時的虛擬鍵盤動畫*/
			InputMethodManager imm = (InputMethodManager) btnLogin.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(btnLogin.getWindowToken(), 0);
			// Name and password are read only at click time, so edits made after the click do not
			// affect the request in flight.
			String loginName = etName.getText().toString();
			loginPassword = etPassword.getText().toString();
			//遮罩
			progressDialog = ProgressDialog.show(this, null, "正在登入...");
			
			StringBuilder url = new StringBuilder("http://apps.forum.example/android_api/v_1_0/login_101202.aspx");
			url.append("?");
			// Uri.encode escapes the values so characters such as & or spaces cannot split the
			// query string.
			url.append("username=").append(Uri.encode(loginName));
			url.append("&");
			url.append("pass=").append(Uri.encode(loginPassword));
			url.append("&");
			url.append("returntype=").append("json");
			
			Message msg = new Message();
			msg.what = REQUEST_SERVER;
			// The StringBuilder itself is passed as obj, not a String.
			msg.obj = url;
			
			parseHandler.sendMessage(msg);
			
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the worker thread; the dialog is dismissed so it does not
		// outlive the window.
		parseHandler.getLooper().quit();// 結束解析線程
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		
	}
}
