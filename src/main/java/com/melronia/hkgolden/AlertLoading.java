/*
 * A dialog that shows one message in the loading layout. setTips can replace the message before or
 * after the dialog is created.
 */
package com.melronia.hkgolden;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class AlertLoading extends Dialog {
	private String tips;

	private TextView tv_tips;

	public AlertLoading(Context context, String tips) {
		super(context, R.style.MyDialog);
		this.tips = tips;
	}

	public AlertLoading(Context context, int theme, String tips) {
		super(context, theme);
		this.tips = tips;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_loading);

		tv_tips = (TextView) findViewById(R.id.tv_msg);
		tv_tips.setText(tips + "");
	}

	public void setTips(String tips) {
		this.tips = tips;
		// Before onCreate the view is null, so the new tips are only stored and shown when
		// onCreate runs.
		if (tv_tips != null)
			tv_tips.setText(tips);
	}
}
