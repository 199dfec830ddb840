package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melronia.bean.List_ItemBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TopicTest extends AppCase {

	static TopicDetailActivity openTopic(long id, String station) {
		List_ItemBean bean = new List_ItemBean();
		bean.setMessage_ID(id);
		bean.setMessage_Title("topic " + id);
		Intent intent = new Intent().putExtra("list_item", bean).putExtra("stationName", station).putExtra("fid", "MB");
		final TopicDetailActivity topic = start(TopicDetailActivity.class, intent);
		waitFor(() -> list(topic).getAdapter() != null);
		return topic;
	}

	static ListView list(TopicDetailActivity topic) {
		return (ListView) topic.findViewById(R.id.listView1);
	}

	static View row(TopicDetailActivity topic, int position) {
		return list(topic).getAdapter().getView(position, null, list(topic));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void job8_readTopicPagesAndLinks() {
		final TopicDetailActivity topic = openTopic(5001, "站務台");
		assertEquals("Welcome to the station", ((TextView) topic.findViewById(R.id.textView1)).getText().toString());
		assertEquals(5, list(topic).getAdapter().getCount());
		View first = row(topic, 0);
		assertEquals("Alice", text(first, R.id.textView2));
		assertEquals("發起人", text(first, R.id.textView3));
		assertTrue(text(first, R.id.textView6).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
		WebView body = (WebView) first.findViewById(R.id.webView1);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Please read the"));
		assertEquals("#2", text(row(topic, 2), R.id.textView3));
		assertEquals("1/2", ((TextView) bar(topic, R.id.textView4)).getText().toString());

		tap(bar(topic, R.id.textView5));
		waitFor(() -> list(topic).getAdapter().getCount() == 2);
		assertEquals("Carol", text(row(topic, 0), R.id.textView2));
		bar(topic, R.id.textView6).performClick();
		waitFor(() -> bar(topic, R.id.textView6).isShown());

		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://www.forum.example/members/tos.aspx");
		Intent web = shadowOf(topic).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("返回帖子", web.getStringExtra("buttonText"));
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		youtube.applicationInfo = new ApplicationInfo();
		youtube.applicationInfo.packageName = youtube.packageName;
		youtube.applicationInfo.nonLocalizedLabel = "YouTube";
		shadowOf(topic.getPackageManager()).installPackage(youtube);
		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://youtu.be/abc123");
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals("http://youtu.be/abc123", shadowOf(topic).getNextStartedActivity().getStringExtra("url"));
		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://forum.hkgolden.com/view.aspx?message=5002&page=1");
		waitFor(() -> ((TextView) topic.findViewById(R.id.textView1)).getText().toString().equals("Site feedback"));
	}

	@Test
	public void job9_rateNeedsLoginAndCountsOnce() {
		TopicDetailActivity topic = openTopic(5001, "站務台");
		tap(row(topic, 0).findViewById(R.id.tv3));
		assertEquals(LoginActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());

		login("bob@forum.example", "bob+456");
		topic = openTopic(5001, "站務台");
		tap(row(topic, 0).findViewById(R.id.tv3));
		waitFor(() -> "已評分，結果稍後更新".equals(dialogTitle()));
		tap(row(topic, 0).findViewById(R.id.tv4));
		waitFor(() -> "評論失敗，原因如下：".equals(dialogTitle()));
		assertEquals("你已經評分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		TopicDetailActivity again = openTopic(5001, "站務台");
		assertEquals("1", text(row(again, 0), R.id.textView7));
	}

	@Test
	public void job10_replyAndQuotePostWithSmileys() {
		TopicDetailActivity topic = openTopic(5002, "站務台");
		tap(row(topic, 1).findViewById(R.id.tv2));
		Intent quote = shadowOf(topic).getNextStartedActivity();
		assertEquals("引用", quote.getStringExtra("tt"));
		assertEquals("站務台", quote.getStringExtra("topic"));
		ThemeActivity theme = start(ThemeActivity.class, quote);
		EditText body = (EditText) theme.findViewById(R.id.editText2);
		assertTrue(body.getText().toString().startsWith("[quote]"));
		theme.findViewById(R.id.button2).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());

		login("carol@forum.example", "carol789");
		topic.findViewById(R.id.button2).performClick();
		View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("回覆主題", text(menu, R.id.button1));
		assertEquals("加入書簽", text(menu, R.id.button2));
		assertEquals("取消", text(menu, R.id.button3));
		menu.findViewById(R.id.button1).performClick();
		assertEquals("回覆主題", shadowOf(topic).getNextStartedActivity().getStringExtra("tt"));
		tap(row(topic, 0).findViewById(R.id.tv1));
		theme = start(ThemeActivity.class, shadowOf(topic).getNextStartedActivity());
		body = (EditText) theme.findViewById(R.id.editText2);
		theme.findViewById(R.id.button2).performClick();
		assertEquals("內容不能為空或長度不夠！", dialogTitle());
		theme.findViewById(R.id.imageButton1).performClick();
		WebView smileys = (WebView) theme.findViewById(R.id.webView1);
		assertEquals(View.VISIBLE, smileys.getVisibility());
		body.setText("Agreed ");
		shadowOf(smileys).getWebViewClient().shouldOverrideUrlLoading(smileys, "http://code/[369]");
		assertEquals("Agreed [369]", body.getText().toString());
		theme.findViewById(R.id.button2).performClick();
		waitFor(() -> "發表成功".equals(dialogTitle()));
		final TopicDetailActivity again = openTopic(5002, "站務台");
		assertEquals(3, list(again).getAdapter().getCount());
	}

	@Test
	public void job11_newTopicFromBoardMenu() throws Exception {
		login("alice@forum.example", "alice&123");
		StationActivity station = StationTest.openBoard("站務台");
		station.findViewById(R.id.button2).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.button1).performClick();
		Intent post = shadowOf(station).getNextStartedActivity();
		assertEquals("站務台", post.getStringExtra("BTitle"));
		ThemeActivity theme = start(ThemeActivity.class, post);
		((EditText) theme.findViewById(R.id.editText1)).setText("Brand new topic");
		((EditText) theme.findViewById(R.id.editText2)).setText("First post");
		theme.findViewById(R.id.button2).performClick();
		waitFor(() -> "發表成功".equals(dialogTitle()));
		ListView list = (ListView) StationTest.openBoard("站務台").findViewById(R.id.listView1);
		assertEquals("Brand new topic", StationTest.title(list, 1));

		// a link as the title opens in the browser there is when the stock one is missing
		linkScreen(station, "org.example.browser/.Main", "http");
		new PostDialog(station, "http://www.forum.example/").show();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals("http://www.forum.example/", shadowOf(station).getNextStartedActivity().getDataString());
	}

	@Test
	public void job12_bookmarkLocallyOnceOrPickGroupWhenLoggedIn() {
		TopicDetailActivity topic = openTopic(5001, "站務台");
		topic.findViewById(R.id.button2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertEquals("已加入本地書籤", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		topic.findViewById(R.id.button2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertEquals("添加失敗，書籤中已存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		login("alice@forum.example", "alice&123");
		topic.findViewById(R.id.button2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		Intent add = shadowOf(topic).getNextStartedActivity();
		assertEquals(AddBookActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(5001, ((List_ItemBean) add.getSerializableExtra("topic_list")).getMessage_ID());
		assertEquals("站務台", add.getStringExtra("stationName"));
	}

	@Test
	public void job18_blockHidesAuthorAndFailureRestoresFlag() throws Exception {
		login("bob@forum.example", "bob+456");
		ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
		setting.get().findViewById(R.id.toggleButton3).performClick();
		setting.pause();
		final TopicDetailActivity topic = openTopic(5001, "站務台");
		assertEquals("Carol", text(row(topic, 2), R.id.textView2));
		SharedPreferences account = topic.getSharedPreferences("LoginInfo", 0);
		account.edit().putString("loginPassword", "wrong").commit();
		tap(row(topic, 2).findViewById(R.id.textView2));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitFor(() -> "Block User失敗，原因如下：".equals(dialogTitle()));
		assertEquals("密碼錯誤", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		account.edit().putString("loginPassword", "bob+456").commit();
		tap(row(topic, 2).findViewById(R.id.textView2));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitFor(() -> list(topic).getAdapter().getCount() == 5 && !"Carol".equals(text(row(topic, 2), R.id.textView2)));
		for (int i = 0; i < 5; i++) {
			assertFalse("Carol".equals(text(row(topic, i), R.id.textView2)));
		}
		assertTrue(TopicDetailActivity.isBlock);

		server("down=true");
		tap(row(topic, 1).findViewById(R.id.textView2));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertFalse(TopicDetailActivity.isBlock);
		waitFor(() -> "錯誤代號：02-3505".equals(dialogTitle()));
		assertTrue(TopicDetailActivity.isBlock);
	}
}
