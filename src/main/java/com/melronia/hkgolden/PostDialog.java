/*
 * Small chooser dialog whose first button depends on strTitle. Text starting with "http" is
 * treated as a link to open in a browser, and anything else as a board title passed to
 * ThemeActivity under "BTitle" to post a new topic. The second button only closes the dialog; the
 * first also closes it after starting the chosen activity.
 */
package com.melronia.hkgolden;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melronia.bean.AdSet;

public class PostDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Context context;
	private String strTitle;
	
	private Button btnSend,btnBack;

	public PostDialog(Context context,String strTitle) {
		super(context);
		this.context = context;
		this.strTitle = strTitle;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.post_dialog_item);
		init();
	}

	public void init(){
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width comes from AdSet.DISPLAY_WIDTH, and a dim amount of zero leaves the screen behind
		// the dialog undimmed.
		lp.width = AdSet.DISPLAY_WIDTH;
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
		
		btnSend =(Button)this.findViewById(R.id.button1);
		if(strTitle.startsWith("http")){
			btnSend.setText("在Chrome Lite瀏覽器中打開");
		}else{
			btnSend.setText("發表新主題");
		}
		btnBack =(Button)this.findViewById(R.id.button2);
		
		btnSend.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			this.dismiss();
			break;
		case R.id.button1:
			if(strTitle.startsWith("http")){
				Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(strTitle));
				// A fixed browser component is tried first; clearing the component in the catch
				// lets the system pick any app that handles the ACTION_VIEW link.
				it.setClassName("com.android.browser","com.android.browser.BrowserActivity");
				try {
					context.startActivity(it);
				} catch (ActivityNotFoundException e) {// 沒有這個瀏覽器就用預設的
					it.setComponent(null);
					context.startActivity(it);
				}
			}else{
				Intent it = new Intent(context,ThemeActivity.class);
				it.putExtra("BTitle",strTitle);
				context.startActivity(it);
			}
			this.dismiss();
			break;
		}
	}
}
