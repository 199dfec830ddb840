package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.junit.Test;

public class WebTest extends AppCase {

	@Test
	public void job23_browserLoadsClosesAndHandsMarketLinks() throws Exception {
		WebActivity web = start(WebActivity.class, new Intent().putExtra("url", "http://www.forum.example/members/tos.aspx").putExtra("buttonText", "返回帖子"));
		assertEquals("返回帖子", ((Button) web.findViewById(R.id.close)).getText().toString());
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://www.forum.example/members/tos.aspx", shadowOf(view).getLastLoadedUrl());
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.shouldOverrideUrlLoading(view, "http://www.forum.example/members/imember_forget_password.aspx");
		assertEquals("http://www.forum.example/members/imember_forget_password.aspx", shadowOf(view).getLastLoadedUrl());

		PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		market.applicationInfo = new android.content.pm.ApplicationInfo();
		market.applicationInfo.packageName = "com.android.vending";
		shadowOf(web.getPackageManager()).installPackage(market);
		// the store takes market links on a screen of its own naming
		linkScreen(web, "com.android.vending/.StoreLinks", "market");
		client.shouldOverrideUrlLoading(view, "http://play.google.com/store/apps/details?id=x");
		assertEquals("market://details?id=x", shadowOf(web).getNextStartedActivity().getData().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertTrue(web.isFinishing());

		WebActivity other = start(WebActivity.class, new Intent().putExtra("url", "http://www.forum.example/").putExtra("buttonText", "登入"));
		WebView otherView = (WebView) other.findViewById(R.id.webview);
		shadowOf(otherView).getWebViewClient().shouldOverrideUrlLoading(otherView, "http://app/adview/close");
		assertTrue(other.isFinishing());
		other.findViewById(R.id.close).performClick();
	}
}
