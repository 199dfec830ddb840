/*
 * Offers two ways to open a video link. The constructor keeps the context and URL, onCreate
 * inflates a layout with no title bar, and init makes the dialog the click listener for both
 * buttons. The first button opens WebActivity with the URL and a "返回帖子" label for its button; the
 * second sends an ACTION_VIEW intent with a vnd.youtube URI for the YouTube app.
 */
package com.melronia.hkgolden;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * 
 * @ClassName: YoutobeDialog 
 * @Description: 视频播放方式对话框，包括浏览器和YouTube客户端
 */
public class YoutobeDialog extends Dialog implements View.OnClickListener
{
	/**
	 * The activities are started from this context, not from the dialog itself.
	 */
	private Context context;
	private Button btnBrowser, btnYouTube;
	private String url;

	public YoutobeDialog(Context context, String url)
	{
		super(context);

		this.context = context;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youtobe_dialog_item);

		init();
	}

	public void init()
	{
		btnBrowser = (Button) findViewById(R.id.button1);
		btnYouTube = (Button) findViewById(R.id.button2);

		btnBrowser.setOnClickListener(this);
		btnYouTube.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.button1:
				intent = new Intent(context, WebActivity.class);
				intent.putExtra("buttonText", "返回帖子");
				intent.putExtra("url", url);// 传递相关的URL地址
				context.startActivity(intent);
				break;
			case R.id.button2:// 启动YouTube应用
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:VIDEO_ID"));// 启动youtube客户端观看
				context.startActivity(intent);
				break;
		}
	}

}
