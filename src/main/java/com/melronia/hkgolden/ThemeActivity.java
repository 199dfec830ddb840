/*
 * Lets the user write a new thread or a reply and hands it off for posting. On create it wires up
 * the buttons and hides a smiley WebView whose link taps add text to the body. It then starts a
 * ParseJson worker thread and waits until that thread's Handler exists, fills the title from the
 * intent when replying, and applies a black or light colour scheme from the "power" setting.
 * Pressing post checks login and that both fields are filled, builds form pairs with getPostUrl
 * (new thread) or getUrl (reply), queues them on the worker through doSend, and shows a progress
 * dialog. The worker answers through mainHandler, which reports the outcome; onDestroy stops the
 * worker's looper.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melronia.bean.List_ItemBean;
import com.melronia.parse.ParseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @ClassName: ThemeActivity 
 * @Description: 发主题界面
 */
public class ThemeActivity extends Activity implements View.OnClickListener
{
	/**
	 * Shown by the post click and dismissed in mainHandler's finally block and in onDestroy.
	 */
	private ProgressDialog progressDialog;
	private Intent intent;
	private EditText etContent, etTitle;
	private ParseJson parseJson;
	private Button btnBack, btnPost;
	private Handler parseHandler;
	/**
	 * Trimmed title and body taken on the post click; getUrl and getPostUrl read these fields, so
	 * they must be set before either builder runs.
	 */
	private String subject, content;
	private ImageView imFace;
	private WebView webView;
	private TextView tvTitle;
	/**
	 * Message code that doSend puts in what, so the worker knows the obj holds form pairs.
	 */
	public static final int POST_DATA = 300;
	/**
	 * Set only when the intent carries "tt"; being non-null is what marks reply mode on the post
	 * click.
	 */
	private List_ItemBean list_ItemBean;
	private LinearLayout linearLayout;
	private RelativeLayout rLayout, rLayout2;
	private AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme);

		init();
	}

	public void init()
	{
		System.out.println("主题被创建");
		intent = getIntent();
		btnBack = (Button) findViewById(R.id.button1);
		btnBack.setOnClickListener(this);

		btnPost = (Button) findViewById(R.id.button2);
		btnPost.setOnClickListener(this);

		etTitle = (EditText) findViewById(R.id.editText1);// 主题
		etContent = (EditText) findViewById(R.id.editText2);// 内容

		imFace = (ImageView) findViewById(R.id.imageButton1);
		imFace.setOnClickListener(this);

		// A "BTitle" extra marks a new-thread entry; its value is the board name, shown on the
		// back button and later matched against HomeActivity.stationName.
		if (intent.getStringExtra("BTitle") != null)
		{// 如果是发新帖子进入的这个界面
			etTitle.setFocusable(true);
			etTitle.requestFocus();
			etTitle.setClickable(true);

			btnBack.setText(intent.getStringExtra("BTitle"));

			System.out.println("name" + intent.getStringExtra("BTitle"));
		}

		webView = (WebView) findViewById(R.id.webView1);
		webView.loadUrl("file:///android_asset/goldenSmiles_iPhone.html ");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Starts hidden; only the face image click makes it visible.
		webView.setVisibility(View.GONE);// 隐藏表情视图
		webView.setWebViewClient(new WebViewClient() {
			// Every link tapped in the smiley page is caught here instead of loaded: the first 12
			// characters of its URL are dropped, the rest is appended to the body, and the cursor
			// moves to the end. Returning true keeps the WebView on its page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				System.out.println("webview中超链接" + url);
				System.out.println("截取" + url.substring(12));
				etContent.setText(etContent.getText().append(url.substring(12)));
				etContent.setSelection(etContent.getText().length());// 把光标移至字符串末端
				return true;
			}
		});

		// 等待解析线程创建好它的Handler
		parseJson = new ParseJson(mainHandler);
		// The worker creates its Handler on its own thread, so this loop spins until
		// getParseHandler returns non-null; doSend and onDestroy both need parseHandler to be set.
		parseJson.start();
		do
		{
			parseHandler = parseJson.getParseHandler();
		}
		while (parseHandler == null);

		tvTitle = (TextView) findViewById(R.id.textView1);// 状态條
		// "tt" is the status bar label in topic or reply mode; when it equals the quote label, the
		// passed content is wrapped in quote tags and placed in the body with the cursor after it.
		if (intent.getStringExtra("tt") != null)
		{// 如果此界面时主题界面或回复界面
			if (intent.getStringExtra("tt").equals("引用"))
			{
				String content = "[quote]" + intent.getStringExtra("content") + "[/quote]\n";
				etContent.setText(content);
				etContent.setSelection(content.length());
			}
			tvTitle.setText(intent.getStringExtra("tt"));// 状态條

			// 下面是主题部分
			list_ItemBean = (List_ItemBean) intent.getSerializableExtra("TopicBean");
			// Titles over 18 characters are cut to their first 18 plus "...", so a 25-character
			// title shows 18 characters and an ellipsis. This is display only, because getUrl
			// sends the full title from the bean.
			String title;
			if (list_ItemBean.getMessage_Title().length() > 18)
			{
				title = list_ItemBean.getMessage_Title().substring(0, 18) + "...";
			}
			else
			{
				title = list_ItemBean.getMessage_Title();
			}
			etTitle.setText(title);
			// The title can't be changed when replying.
			etTitle.setEnabled(false);// 把EditText设置不可编辑状态。(回帖时)

			etContent.setFocusable(true);
			etContent.requestFocus();
			etContent.setClickable(true);
		}

		// 下面对界面的组件进行自定义
		linearLayout = (LinearLayout) findViewById(R.id.linear);
		rLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

		// "power" true gives black backgrounds with white text; false or missing gives the
		// drawable backgrounds with black text.
		SharedPreferences sp = getSharedPreferences("Setting", Context.MODE_PRIVATE);
		if (sp.getBoolean("power", false))
		{
			rLayout.setBackgroundColor(Color.BLACK);
			// Light grey at alpha 85 out of 255, so the bottom bar is partly see-through.
			rLayout2.setBackgroundColor(Color.argb(85, 238, 238, 238));
			linearLayout.setBackgroundColor(Color.BLACK);

			tvTitle.setTextColor(Color.WHITE);
			btnPost.setTextColor(Color.WHITE);
			btnPost.setBackgroundResource(R.drawable.esc1);
			btnBack.setTextColor(Color.WHITE);
			btnBack.setBackgroundResource(R.drawable.back1);
		}
		else
		{
			rLayout.setBackgroundResource(R.drawable.headbg);
			rLayout2.setBackgroundResource(R.drawable.bottom_bg);
			linearLayout.setBackgroundColor(Color.rgb(238, 238, 238));

			tvTitle.setTextColor(Color.BLACK);
			btnPost.setTextColor(Color.BLACK);
			btnPost.setBackgroundResource(R.drawable.esc);
			btnBack.setTextColor(Color.BLACK);
			btnBack.setBackgroundResource(R.drawable.back);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button2:
				// Login is judged only by a stored "loginNick"; without it the user is sent to
				// LoginActivity and nothing is posted.
				SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
				String name = sp.getString("loginNick", null);
				if (name == null)// 判断是否登录
				{
					// 如果还没有登入就进入登入页面
					Intent intent = new Intent(ThemeActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					subject = etTitle.getText().toString().trim();
					content = etContent.getText().toString().trim();
					// An empty title is reported before an empty body, so only one message shows,
					// and the method returns without sending.
					if (subject.length() == 0 || content.length() == 0)
					{
						builder = new AlertDialog.Builder(ThemeActivity.this);
						if (subject.length() == 0)
						{
							builder.setTitle("主題不能為空或長度不夠！");
						}
						else
						{
							builder.setTitle("內容不能為空或長度不夠！");
						}
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						});
						builder.create().show();
						return;
					}
					// A new thread needs "BTitle" and no bean; any other case posts a reply using
					// the "topic" extra and the bean's message id.
					if ((intent.getStringExtra("BTitle") != null) & (list_ItemBean == null))
					{// 如果是发新帖子进入的这个界面
						doSend(getPostUrl(intent.getStringExtra("BTitle")));
					}
					else
					{
						doSend(getUrl(intent.getStringExtra("topic"), list_ItemBean.getMessage_ID()));
					}

					// Shown after the message is queued; mainHandler dismisses it once the worker
					// answers.
					progressDialog = ProgressDialog.show(this, null, "發送中...");
				}
				break;
			case R.id.button1:
				// Hides the keyboard first; asks for confirmation only if either field has
				// non-blank text, otherwise finishes at once.
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				// 隐藏输入法
				InputMethodManager im = ((InputMethodManager) btnBack.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
				im.hideSoftInputFromWindow(btnBack.getWindowToken(), 0);

				if ((etTitle.getText().toString().trim().length() > 0)
						| (etContent.getText().toString().trim().length() > 0))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("是否要返回？");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							finish();
						}
					});
					builder.setNegativeButton("否", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					});
					builder.create().show();
				}
				else
				{
					finish();
				}
				break;
			case R.id.imageButton1:

				// Hides the keyboard so the smiley WebView has room when it is shown.
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				// 隐藏输入法
				InputMethodManager im1 = ((InputMethodManager) imFace.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
				im1.hideSoftInputFromWindow(imFace.getWindowToken(), 0);

				webView.setVisibility(View.VISIBLE);// 显示表情视图
				break;
		}
	}

	/**
	 * Runs on the main thread and receives the worker's results. POST_OK_TOPIC with obj "true"
	 * shows success and finishes on confirm; any other obj shows parseJson.error_msg.
	 * POST_FAIL_TOPIC picks its message from arg2. The finally block dismisses the progress dialog
	 * whatever happens, including after an exception has been caught and printed.
	 */
	private Handler mainHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				if (msg.what == ParseJson.POST_OK_TOPIC)
				{
					if (msg.obj.toString().equals("true"))
					{
						builder = new AlertDialog.Builder(ThemeActivity.this);
						builder.setTitle("發表成功");
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
								finish();
							}
						});
						builder.create().show();
					}
					else
					{
						builder = new AlertDialog.Builder(ThemeActivity.this);
						builder.setTitle("發表失敗,錯誤原因如下：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				}
				else if (msg.what == ParseJson.POST_FAIL_TOPIC)
				{
					builder = new AlertDialog.Builder(ThemeActivity.this);
					// With an arg2 other than 0 or 1, the dialog is still shown, but with no title
					// or message.
					if (msg.arg2 == 0)
					{
						builder.setTitle("錯誤代號：03505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					}
					else if (msg.arg2 == 1)
					{
						builder.setTitle("錯誤代號：03403");
						builder.setMessage("發表失敗");
					}
					builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					});
					builder.create().show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				progressDialog.dismiss();// 关闭ProgressDialog
			}

		}
	};

	/**
	 * 
	 * @Title: getUrl
	 * @param title
	 * @param messageID
	 * @return: List<NameValuePair>
	 * @Description: 根据List_item获取用户发帖的URL参数
	 */
	public List<NameValuePair> getUrl(String title, long messageID)
	{
		// Builds the reply form pairs. It scans HomeActivity.stationName for the board name, and
		// on a match at index i it adds mt=Y, ft from StationActivity.shortName[i], the bean's
		// full title, the stored login name and password, the body, the message id and
		// returntype=json. If no name matches, an empty list is returned.
		System.out.println("station=" + title);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		String name = sp.getString("loginName", null);
		String pwd = sp.getString("loginPassword", null);
		for (int i = 0; i < HomeActivity.stationName.length; i++)
		{// 遍历台别名称
			if (title.equals(HomeActivity.stationName[i]))
			{
				params.add(new BasicNameValuePair("mt", "Y"));
				params.add(new BasicNameValuePair("ft", StationActivity.shortName[i]));
				params.add(new BasicNameValuePair("title", list_ItemBean.getMessage_Title()));
				params.add(new BasicNameValuePair("username", name));
				params.add(new BasicNameValuePair("pass", pwd));
				params.add(new BasicNameValuePair("body", content));
				params.add(new BasicNameValuePair("id", String.valueOf(messageID)));
				params.add(new BasicNameValuePair("returntype", "json"));
			}
		}
		return params;
	}

	/**
	 * Same board scan as getUrl, but for a new thread: it sends mt=N, uses the typed subject as
	 * the title, and has no id pair.
	 */
	public List<NameValuePair> getPostUrl(String title)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		for (int j = 0; j < HomeActivity.stationName.length; j++)
		{
			if (title.equals(HomeActivity.stationName[j]))
			{
				params.add(new BasicNameValuePair("mt", "N"));
				params.add(new BasicNameValuePair("ft", StationActivity.shortName[j]));
				params.add(new BasicNameValuePair("title", subject));
				params.add(new BasicNameValuePair("username", sp.getString("loginName", null)));
				params.add(new BasicNameValuePair("pass", sp.getString("loginPassword", null)));
				params.add(new BasicNameValuePair("body", content));
				params.add(new BasicNameValuePair("returntype", "json"));
			}
		}
		return params;
	}

	/**
	 * Wraps the pairs in a POST_DATA message and queues it on the worker's Handler; it returns at
	 * once, and the result arrives later in mainHandler.
	 */
	public void doSend(List<NameValuePair> params)
	{
		Message msg = new Message();
		msg.what = POST_DATA;
		msg.obj = params;
		parseHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the worker thread's message loop; parseHandler is assumed set, as init guarantees.
		parseHandler.getLooper().quit();// 結束解析線程
		if (progressDialog != null)
			progressDialog.dismiss();
	}

}
