/*
 * A dialog offering Block, PM and Back for a post's author. Block flips the shared
 * TopicDetailActivity.isBlock flag and builds a block or unblock URL from the flag and saved login
 * details. It posts that URL to the caller's handler with a BLOCK or UNBLOCK code and shows a
 * progress dialog on the hosting TopicDetailActivity. PM opens SendPMActivity for the author's ID,
 * and Back only dismisses.
 */
package com.melronia.hkgolden;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melronia.bean.AdSet;
import com.melronia.bean.Detail_ItemBean;
import com.melronia.util.Debug;

public class BlockDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * UNBLOCK and BLOCK are the msg.what codes the handler receives with the request URL.
	 */
	public static final int UNBLOCK = 55;
	public static final int BLOCK = 50;
	private Button btnBlock, btnPM, btnBack;
	private Detail_ItemBean detail_ItemBean;
	private Handler parseXmlHandler;
	private Context context;
	private TextView tvAuthor;

	public BlockDialog(Context context, Detail_ItemBean detail_ItemBean, Handler parseXmlHandler) {
		super(context);
		this.context = context;
		this.detail_ItemBean = detail_ItemBean;
		this.parseXmlHandler = parseXmlHandler;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the window feature cannot be
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 除去title
		this.setContentView(R.layout.dialog_item);
		init();
	}

	/** 对点击事件的监听 */

	public void init() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = AdSet.DISPLAY_WIDTH;
		lp.alpha = 1.0f;
		// A zero dimAmount leaves the screen behind the dialog undimmed while the dialog spans the
		// full display width.
		lp.dimAmount = 0.0f;
		dialogWindow.setAttributes(lp);
		
		btnBlock = (Button) findViewById(R.id.button1);
		btnPM = (Button) findViewById(R.id.button2);
		btnBack = (Button) findViewById(R.id.button3);

		btnBlock.setText("Block");
		btnPM.setText("PM");

		// 对按钮设置事件监听器
		btnBlock.setOnClickListener(this);
		btnPM.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		tvAuthor = (TextView) findViewById(R.id.textView1);
		tvAuthor.setText(detail_ItemBean.getAuthor());
		tvAuthor.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.button1:
			// The flag is flipped before the message and URL are built, because both read it;
			// false becomes true, giving BLOCK and the BlockUser URL.
			TopicDetailActivity.isBlock = !TopicDetailActivity.isBlock;
			Message msg = new Message();
			msg.what = TopicDetailActivity.isBlock ? BLOCK : UNBLOCK;
			msg.obj = getBlockUrl();
			// msg.obj carries the StringBuilder itself, and the next line's cast needs the context
			// to be a TopicDetailActivity.
			parseXmlHandler.sendMessage(msg);
			((TopicDetailActivity) context).progressDialog = ProgressDialog.show(
					context, null, "更新中...");
			dismiss();
			break;
		case R.id.button2:
			Intent intent = new Intent(context, SendPMActivity.class);
			// The author ID travels under the "userid" extra.
			intent.putExtra("userid", detail_ItemBean.getAuthor_ID());
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.button3:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Credentials come from the "LoginInfo" preferences and are escaped with Uri.encode; the
	 * author ID and returntype are appended as they are.
	 */
	public StringBuilder getBlockUrl() {
		StringBuilder url;
		if(TopicDetailActivity.isBlock) {
			url = new StringBuilder("http://apps.forum.example/android_api/v_1_0/Block/BlockUser.aspx");	
		} else {
			url = new StringBuilder("http://apps.forum.example/android_api/v_1_0/Block/UnblockUser.aspx");
		}
		
		url.append("?");
		SharedPreferences sp = context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		url.append("username=").append(Uri.encode(sp.getString("loginName", null)));
		url.append("&");
		url.append("pass=").append(Uri.encode(sp.getString("loginPassword", null)));
		url.append("&");
		url.append("blockid=").append(detail_ItemBean.getAuthor_ID());
		url.append("&");
		url.append("returntype=").append("xml");

		// 日志中隐藏密码
		Debug.out("Block url", url.toString().replaceAll("pass=[^&]*", "pass=***"));
		return url;
	}

}
