/*
 * Lets a logged-in user write a subject and body and send them as a private message to the user
 * whose id arrives in the launching intent. The screen reuses the theme layout and hides the
 * controls it does not use. The network work runs on a ParseXml worker thread: init starts it,
 * doSend queues a POST_PM message holding the form fields from getUrl, and the worker answers
 * through mainHandler, which shows the result on the UI thread. mainHandler dismisses the progress
 * dialog after each message, and onDestroy stops the worker's looper.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melronia.parse.ParseXml;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendPMActivity extends Activity implements OnClickListener {
	
	/**
	 * Set as msg.what by doSend so the ParseXml worker can tell a send request from other
	 * messages; the parameter list travels in msg.obj.
	 */
	public static final int POST_PM = 1000;
	private RelativeLayout rLayout;
	private Button btnBack, btnThemePost, btnPost;
	private EditText etTitle, etContent;
	private WebView webView;
	private ImageView imFace;
	private TextView tvTitle ;
	private ProgressDialog progressDialog;
	
	private String subject, content;
	
	private Handler parseXmlHandler;//ParseXml線程的消息隊列;
	private ParseXml parseXml;//用來解析自定義xml的線程
	private AlertDialog.Builder builder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme);
		init();
	}
	
	/**
	 * Must run before any click, because doSend and onDestroy both dereference parseXmlHandler.
	 */
	public void init() {
		btnBack = (Button)findViewById(R.id.button1);
		btnBack.setOnClickListener(this);
		btnBack.setText("返回");
		
		btnThemePost = (Button)findViewById(R.id.button2);
		btnThemePost.setVisibility(View.GONE);
		
		btnPost = (Button)findViewById(R.id.button3);
		btnPost.setOnClickListener(this);
		btnPost.setVisibility(View.VISIBLE);
		
		etTitle = (EditText)findViewById(R.id.editText1);
		etContent = (EditText)findViewById(R.id.editText2);
		
		imFace = (ImageView)findViewById(R.id.imageButton1);
		imFace.setVisibility(View.GONE);
		webView = (WebView)findViewById(R.id.webView1);
		webView.setVisibility(View.GONE);
		rLayout = (RelativeLayout)findViewById(R.id.relativeLayout2);
		rLayout.setVisibility(View.GONE);
		
		//init thread used to parse pages
		parseXml = new ParseXml(mainHandler);
		parseXml.start();
		// Spins on the UI thread until the worker exposes its handler, so init does not return
		// while parseXmlHandler is still null.
		do{
			parseXmlHandler = parseXml.getParseHandler();
		}while(parseXmlHandler == null);//當子线程ParseXml初始化消息隊列后退出循環，接下來使用隊列執行相應操作；
	    
	    tvTitle = (TextView)findViewById(R.id.textView1);
	    tvTitle.setText("PM Send");
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.button1:
			// The keyboard is hidden before finish() so it does not stay on screen over the
			// previous activity.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			InputMethodManager im = (InputMethodManager)btnBack.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(btnBack.getWindowToken(), 0);
			finish();
			break;
		case R.id.button3://發PM
			//首先檢查是否已登錄
			SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
			// A missing loginNick counts as logged out; the user is sent to LoginActivity, nothing
			// is queued, and the typed text stays in the form.
			if(sp.getString("loginNick", null) == null){
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);

			}else{
				// Set whenever a logged-in user presses send, before the fields are checked, so it
				// is true even when validation then fails.
				HomeActivity.isPM = true;
				subject = etTitle.getText().toString().trim();
				content = etContent.getText().toString().trim();
				// Both fields are trimmed first, so an all-space subject such as "   " counts as
				// empty; the subject is checked first, so with both empty the dialog names the
				// subject.
				if(subject.length() == 0 || content.length() == 0){
					builder = new AlertDialog.Builder(this);
					if(subject.length() == 0)
						builder.setTitle("主題不能為空或長度不夠！");
					else
						builder.setTitle("內容不能為空或長度不夠！");
					builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					builder.create().show();
				}else{
					// The request is queued before the progress dialog appears; mainHandler's
					// finally block is what dismisses it.
					doSend(getUrl());
					progressDialog = ProgressDialog.show(this, null, "提交中...");
				}
			}
			break;
		}
	}
	
	
	
	/**
	 * Builds the POST form: stored credentials from LoginInfo, the recipient from the "userid"
	 * extra (a missing extra gives "0"), the trimmed subject and body as title and body, and
	 * returntype=xml for an XML reply.
	 */
	public List<NameValuePair> getUrl() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
	    String username = sp.getString("loginName", null);
	    String pass = sp.getString("loginPassword", null);
	    params.add(new BasicNameValuePair("username", username));
	    params.add(new BasicNameValuePair("pass", pass));
	    params.add(new BasicNameValuePair("to_userID", String.valueOf(getIntent().getLongExtra("userid", 0))));
	    params.add(new BasicNameValuePair("title", subject));
	    params.add(new BasicNameValuePair("body", content));
	    params.add(new BasicNameValuePair("returntype", "xml"));
		return params;
	}
	
	public void doSend(List<NameValuePair> params) {
		// Hands the list to the worker's queue and returns at once; the result comes back later as
		// SEND_OK_PM or SEND_FAIL_PM.
		Message msg = new Message();
		msg.what = POST_PM;
		msg.obj = params;
		parseXmlHandler.sendMessage(msg);//向parseXml的消息隊列添加消息
	}
	
	//處理其他線程傳回的message，ui操作必須在ui線程中完成
	private Handler mainHandler = new Handler(){
		public void handleMessage(Message msg){
			try{
				// With SEND_OK_PM, the string form of obj decides the dialog: exactly "true" shows
				// success, anything else shows parseXml.error_msg.
				if(msg.what == ParseXml.SEND_OK_PM){
					String flag = msg.obj.toString();
					if(flag.equals("true")){
						builder = new AlertDialog.Builder(SendPMActivity.this);
						builder.setTitle("消息發送成功！");
						builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Hides the keyboard before leaving, as the back button does.
								getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
								InputMethodManager im = (InputMethodManager)btnPost.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								im.hideSoftInputFromWindow(btnPost.getWindowToken(), 0);
								dialog.cancel();
								finish();
							}
						});
						builder.create().show();
						
					}else{
						builder = new AlertDialog.Builder(SendPMActivity.this);
						builder.setTitle("消息发送失败，原因如下：");
						// The failure text is read straight from the worker's error_msg field
						// rather than from the message, so it is whatever the worker stored last.
						builder.setMessage(parseXml.error_msg);
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				}else if(msg.what == ParseXml.SEND_FAIL_PM){
					builder = new AlertDialog.Builder(SendPMActivity.this);
					// arg2 picks the text: 0 is the network failure, 1 the send failure; any other
					// value shows a dialog with only the OK button.
					if(msg.arg2 == 0){
						builder.setTitle("錯誤代號：05505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					}else if(msg.arg2 == 1){
						builder.setTitle("錯誤代號：05403");
						builder.setMessage("消息發送失敗");
					}
					builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();		
				}		
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				progressDialog.dismiss();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the worker thread's loop; the progress dialog is dismissed so
		// no window outlives the activity.
		parseXmlHandler.getLooper().quit();// 結束解析線程
		if(progressDialog != null)
			progressDialog.dismiss();
	}
}
