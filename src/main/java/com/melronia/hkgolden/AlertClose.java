/*
 * A message dialog with a primary button and an optional second button. What the primary button
 * does depends on type: 1 finishes the hosting Activity, and 2 or 3 start the
 * "com.melronia.update" service with the URL from setUrl. Type 3 also shows the second button,
 * which only dismisses. The setters keep the fields current and also update the views once
 * onCreate has built them.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melronia.util.Debug;

import org.apache.commons.lang.StringUtils;

public class AlertClose extends Dialog {
	private String tips;
	private String url;
	private Button btnClose;
	private TextView tv_tips;
	private String strBtn;
	private String strBtn2;
	private Button btnCancel;
	/**
	 * Chooses the primary button's action and whether the second button shows; 0 (the default)
	 * only closes the dialog.
	 */
	private int type = 0;
	private Context context;

	public AlertClose(Context context, int theme, String tips) {
		super(context, theme);
		this.tips = tips;
		this.context = context;
	}

	public AlertClose(Context context, String tips, String strBtn,
			String strBtn2, int type) {
		super(context, R.style.MyDialog);
		this.tips = tips;
		this.strBtn = strBtn;
		this.strBtn2 = strBtn2;
		this.context = context;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_close);
		tv_tips = (TextView) findViewById(R.id.tv_msg);
		// Concatenating with "" always hands setText a String, even when tips is null.
		tv_tips.setText(tips + "");

		btnClose = (Button) findViewById(R.id.close_1);
		btnClose.setText(strBtn + "");
		// 关闭alert对话框架
		btnClose.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is cancelled first, so it closes before the Activity finishes or the
				// service starts.
				cancel();

				if (type == 1) {
					((Activity) context).finish();
				} else if (type == 2 || type == 3) {
					// 启动更新服务
					if (StringUtils.isNotEmpty(getUrl())) {
						// getUrl() is read at click time, so setUrl may be called after the dialog
						// is shown.
						Intent intent = new Intent("com.melronia.update");
						intent.putExtra("url", getUrl());
						context.startService(intent);
					} else {
						Debug.out("DEBUG", "no update url, update cancel!");
					}
				}
			}
		});

		btnCancel = (Button) findViewById(R.id.close_2);
		btnCancel.setText(strBtn2 + "");
		// 关闭alert对话框架
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Visibility is set once here; setStrBtn applies the same rule again if type changes
		// later.
		if (type == 3) {
			btnCancel.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.GONE);
		}
	}

	public void setTips(String tips) {
		this.tips = tips;
		// Views exist only after onCreate, so before that the text is just stored and onCreate
		// applies it.
		if(tv_tips != null)
		tv_tips.setText(tips);
	}

	public void setStrBtn(String strBtn, int type) {
		this.strBtn = strBtn;
		this.type = type;
		if (btnClose != null)
			btnClose.setText(strBtn);
		if (btnCancel != null)
			btnCancel.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
	}

	public void setStrBtn2(String strBtn2) {
		this.strBtn2 = strBtn2;
		if (btnCancel != null)
			btnCancel.setText(strBtn2);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
