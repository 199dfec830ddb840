/*
 * Runs the home screen: a grid of station tiles, a login button and two horizontal strips with
 * left and right arrow hints. A ParseXml worker thread is started in init, and its handler
 * receives two ad requests on every resume. On pause, the parser's ad lists are stored in the
 * static listAd and listAd1 fields, and on destroy the worker's looper is quit. Login state is
 * read from and cleared in the "LoginInfo" preferences. The button's own text is what the click
 * handler checks to decide between login and logout.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melronia.bean.AdBean;
import com.melronia.bean.AdSet;
import com.melronia.parse.ParseXml;
import com.melronia.util.VersionUtils;

import java.util.List;

public class HomeActivity extends Activity {

	private ParseXml parseXml;
	/**
	 * X of the last ACTION_DOWN. It is shared by both strip listeners, so it always belongs to
	 * whichever strip was touched last.
	 */
	private float x;
	/**
	 * Message codes that sendAd puts in msg.what to tell the two ad requests apart for the parser
	 * handler.
	 */
	public static final int AD = 10;
	public static final int AD1 = 15;
	private Handler parseXmlHandler;
	private ImageView golden_1,golden_2, golden_3,golden_4,leisure_01,leisure_02, leisure_03, leisure_04,
			leisure_05, leisure_06, leisure_07, leisure_08, leisure_09,leisure_10,leisure_11,leisure_12,leisure_13,leisure_14,leisure_15,leisure_16,
			leisure_17,leisure_18,
			digital_1,digital_2,digital_3,digital_4,digital_5,hot_1,hot_2,hot_3,hot_4,imLeft2,imRight2,imLeft3,imRight3;
	private HorizontalScrollView myScrollView2,myScrollView3;
	public static  Button btnlogin;
	private Intent intent = null;
	private GoogleAnalyticsTracker tracker;
	public static boolean isBook =false;
	public static boolean isPM =false;

	public static List<AdBean> listAd;
	public static List<AdBean> listAd1;

    /**
     * Names indexed in the same order as the imageViews array in init, 31 of each, so tile i opens
     * station stationName[i].
     */
    static String stationName[] = {"站務台", "自組活動台", "創意台", "吹水台", "體育台", "感情台", "講故台", "飲食台", "旅遊台", "潮流台", "動漫台", "玩具台", "音樂台", "影視台", "攝影台",
			"學術台", "汽車台", "電     台", "親子台", "寵物台", "上班台", "JTV台", "硬件台", "寬頻台", "軟件台", "手機台", "APPs台", "娛樂台", "時事台", "財經台","遊戲台"};
			
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		
		// Analytics failures are caught and only printed, so init still runs. If getInstance
		// throws, tracker stays null, which onDestroy checks for.
		try {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession("UA-0000000-0", this);
			tracker.setCustomVar(1,"version", VersionUtils.getVersion(this));
			tracker.trackPageView("/HomeActivity");
			tracker.dispatch();
		} catch (Exception e) {
			System.out.println("统计失败");
		}
		
		init();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Sent on each resume rather than only in onCreate, so ads are requested again whenever
		// the screen returns to the foreground.
		sendAd(parseXmlHandler, 0);
		sendAd(parseXmlHandler, 1);
	}
	/** 初始化页面方法 */
	public void init() {
		parseXml = new ParseXml();
		parseXml.start();
		// wait until the parser thread has created its handler
		do {
			parseXmlHandler = parseXml.getParseHandler();
		} while (parseXmlHandler == null);

		TextView tVersion = (TextView) this.findViewById(R.id.textView1);
		tVersion.setText("v"+VersionUtils.getVersion(this));	
		btnlogin = (Button) this.findViewById(R.id.button1);
		btnlogin.setTextColor(Color.BLACK);
		btnlogin.setFocusable(true);
		btnlogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The button text doubles as the login flag: "登入" means logged out. Any other
				// text, such as a nickname, offers logout instead.
				if(btnlogin.getText().equals("登入")){
					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
					HomeActivity.this.startActivity(intent);	
					
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
					builder.setTitle("提示");
					builder.setMessage("登出此帳戶？");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener()	{
						public void onClick(DialogInterface dialog, int which)
						{
							// Logging out resets the text to "登入", nulls the stored name, nick and
							// password, and sets user_id to 0. After this, onCreate of a new
							// instance finds no nick and keeps the default label.
							btnlogin.setText("登入");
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
		golden_1 = (ImageView) this.findViewById(R.id.imageView2);
		golden_2 = (ImageView) this.findViewById(R.id.imageView3);
		golden_3 = (ImageView) this.findViewById(R.id.imageView4);
		golden_4 = (ImageView) this.findViewById(R.id.imageView5);
		leisure_01 = (ImageView) this.findViewById(R.id.imageView6);
		leisure_02 = (ImageView) this.findViewById(R.id.imageView7);
		leisure_03 = (ImageView) this.findViewById(R.id.imageView8);
		leisure_04 = (ImageView) this.findViewById(R.id.imageView9);
		leisure_05 = (ImageView) this.findViewById(R.id.imageView10);
		leisure_06 = (ImageView) this.findViewById(R.id.imageView11);	
		leisure_07 = (ImageView) this.findViewById(R.id.imageView12);
		leisure_08 = (ImageView) this.findViewById(R.id.imageView13);
		leisure_09 = (ImageView) this.findViewById(R.id.imageView14);
		leisure_10 = (ImageView) this.findViewById(R.id.imageView15);
		leisure_11 = (ImageView) this.findViewById(R.id.imageView16);
		leisure_12 = (ImageView) this.findViewById(R.id.imageView17);	
		leisure_13 = (ImageView) this.findViewById(R.id.imageView18);
		leisure_14 = (ImageView) this.findViewById(R.id.imageView19);
		leisure_15 = (ImageView) this.findViewById(R.id.imageView31);
		leisure_16 = (ImageView) this.findViewById(R.id.imageView32);
		leisure_17 = (ImageView) this.findViewById(R.id.imageView33);
		leisure_18 = (ImageView) this.findViewById(R.id.imageView34);
		digital_1 = (ImageView) this.findViewById(R.id.imageView20);
		digital_2 = (ImageView) this.findViewById(R.id.imageView21);
		digital_3 = (ImageView) this.findViewById(R.id.imageView22);
		digital_4 = (ImageView) this.findViewById(R.id.imageView23);
		digital_5 = (ImageView) this.findViewById(R.id.imageView30);
		hot_1 = (ImageView) this.findViewById(R.id.imageView24);
		hot_2 = (ImageView) this.findViewById(R.id.imageView25);
		hot_3 = (ImageView) this.findViewById(R.id.imageView26);
		hot_4 = (ImageView) this.findViewById(R.id.imageView27);
		
		
		ImageView[] imageViews = {golden_1, golden_2, golden_3,golden_4,leisure_01,leisure_02, leisure_03, leisure_04, leisure_05, leisure_06, 
    			leisure_07, leisure_08, leisure_09,leisure_10,leisure_11,leisure_12,leisure_13,leisure_14,leisure_15,leisure_16,leisure_17,leisure_18,
    			digital_1,digital_2,digital_3,digital_4,digital_5,hot_1,hot_2,hot_3,hot_4};
        // Each tile is sized to a quarter of the screen and gets a listener holding its station
        // name at construction.
        for(int i=0; i < imageViews.length; i++){
        	setImageViewWidth(imageViews[i]);
        	ImageViewListener listener = new ImageViewListener(stationName[i]);
        	imageViews[i].setOnClickListener(listener);
        }
        
        
        SharedPreferences sp = getSharedPreferences("LoginInfo",Context.MODE_PRIVATE);
		// Nicks longer than 10 characters are cut. A 12-character nick shows its first 10
		// characters plus ".". setSingleLine keeps the label on one row.
		if(sp.getString("loginNick", null)!=null){
			btnlogin.setSingleLine();
			if(sp.getString("loginNick", null).length()<=10){
				btnlogin.setText(sp.getString("loginNick", null));
			}else{
				btnlogin.setText(sp.getString("loginNick", null).substring(0,10)+".");
			}
			
		}
        
        imLeft2 = (ImageView) this.findViewById(R.id.imageView28);
		imRight2 = (ImageView) this.findViewById(R.id.imageView29);
		
		imLeft3 = (ImageView) this.findViewById(R.id.imageView35);
		imRight3 = (ImageView) this.findViewById(R.id.imageView36);
		
		myScrollView2 = (HorizontalScrollView) this.findViewById(R.id.horizontalScrollView2);
		// The num argument feeds the right-edge threshold in ActionScrollView. With a 480 px
		// display, 17 gives 17*120+60-480 = 1620 px and 3 gives 3*120+60-480 = -60 px.
		ActionScrollView(myScrollView2, imLeft2, imRight2, 17);
		
		myScrollView3 = (HorizontalScrollView) this.findViewById(R.id.horizontalScrollView3);
		ActionScrollView(myScrollView3, imLeft3, imRight3, 3);
	}
	
	/**
	 * Updates the arrow hints while the finger moves. Near the left edge, within an eighth of the
	 * screen, the left arrow hides. Past the num-based threshold the right arrow hides. Otherwise
	 * both arrows show.
	 */
	private void ActionScrollView(final HorizontalScrollView myScrollView, final ImageView imLeft, final ImageView imRight, final int num){
		myScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					
					float preX = x;// 触屏时的X坐标值，即：移动前的位置
					float nowX = ev.getX();// 移动后的位置
					// Measured from the ACTION_DOWN point, not from the previous move event. A
					// negative value means the finger has moved right since touch-down.
					int deltaX = (int) (preX - nowX); // 保存偏移量
					int scrollX = myScrollView.getScrollX(); // 得到当前屏幕的位置，即x坐标.
					// Both branches use the same thresholds in opposite order. When both
					// thresholds hold, as with num 3 where the right threshold is negative,
					// dragging right hides the left arrow and dragging left hides the right arrow.
					if(deltaX<0){
						if(scrollX<=AdSet.DISPLAY_WIDTH/8){
							imLeft.setVisibility(View.INVISIBLE);
							imRight.setVisibility(View.VISIBLE);
						}
						else if(scrollX>=num*(AdSet.DISPLAY_WIDTH/4.0)+AdSet.DISPLAY_WIDTH/8.0-AdSet.DISPLAY_WIDTH){
							imLeft.setVisibility(View.VISIBLE);
							imRight.setVisibility(View.INVISIBLE);
						}
						else{
							imLeft.setVisibility(View.VISIBLE);
							imRight.setVisibility(View.VISIBLE);
						}
					}else{
						if(scrollX>=num*(AdSet.DISPLAY_WIDTH/4.0)+AdSet.DISPLAY_WIDTH/8.0-AdSet.DISPLAY_WIDTH){
							imLeft.setVisibility(View.VISIBLE);
							imRight.setVisibility(View.INVISIBLE);
						}
						else if(scrollX<=AdSet.DISPLAY_WIDTH/8){
							imLeft.setVisibility(View.INVISIBLE);
							imRight.setVisibility(View.VISIBLE);
						}
						else{
							imLeft.setVisibility(View.VISIBLE);
							imRight.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the HorizontalScrollView still
				// scrolls itself.
				return false;
			}
		});
		
	}
	
	/** 图片跳转的方法 */
	public void pageJumping(int position ,String StationName) {
		
		// Only the station name travels to StationActivity, as the "title" extra.
		intent = new Intent(HomeActivity.this, StationActivity.class);
		intent.putExtra("title", StationName);		
		startActivity(intent);
	}               

	
	/**
	 * Requires the view to already have layout params, which it has once setContentView has
	 * inflated the layout. With DISPLAY_WIDTH 480 the width becomes 120.
	 */
	public void setImageViewWidth(ImageView imageView)
	{		
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width=(int)(AdSet.DISPLAY_WIDTH/4.0);
		imageView.setLayoutParams(params); 
	}

	/**
	 * whichAd 0 sends the topics request with code AD, and 1 sends the post request with code AD1.
	 * Any other value leaves sb null, so the message goes out with what 0 and a null obj.
	 */
	public void sendAd(Handler parseXmlHandler, int whichAd) {
		Message msg = new Message();
		StringBuilder sb = null;
		if (whichAd == 0) {
			sb = new StringBuilder(
					"http://android.ads.example/adapi/gd_1_0_5/gd_topics.php");
			msg.what = AD;
		} else if (whichAd == 1) {
			sb = new StringBuilder(
			"http://android.ads.example/adapi/gd_1_0_5/gd_post.php");
			msg.what = AD1;
		}
		msg.obj = sb;
		parseXmlHandler.sendMessage(msg);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// References to the parser's lists are kept in the static fields before setListAd and
		// setListAd1 are called on the parser.
		listAd = parseXml.getListAd();
		listAd1 = parseXml.getListAd1();
		parseXml.setListAd();
		parseXml.setListAd1();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the worker's looper ends its message loop, so no ad request can be handled
		// after this. onResume registers no handler again once this has run.
		parseXmlHandler.getLooper().quit();// 結束解析線程
		if (tracker != null) {
			tracker.stopSession();
		}
	}
	/**
	 * Inner class, so a click calls pageJumping on the owning activity and passes the clicked
	 * view's id along with the stored name.
	 */
	class ImageViewListener implements View.OnClickListener {
		private String stationName;
		
		public ImageViewListener(String stationName)
		{
			this.stationName = stationName;
		}
		
		@Override
		public void onClick(View v) {
			pageJumping(v.getId(), stationName);
		}
	}
}
