/*
 * Robolectric tests of the ad flows against the server started in AppCase. They cover the
 * full-screen ad's show, close and per-page cooldown, AdConfig link routing, the popup's size
 * change and close, banner fetching and click reports, and inline ad rows in lists and topics.
 * Each test drives activities, waits for background replies with waitFor, and checks results
 * through Robolectric shadows. Recorder keeps the AdListener callbacks so the assertions can read
 * them afterwards.
 */
package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ad.AdFullScreen;
import com.ad.AdPopup;
import com.ad.BannerAdView;
import com.ad.CacheManager;
import com.ad.bean.BannerBean;
import com.ad.constants.AdConfig;
import com.ad.customevent.BannerFactory;
import com.ad.listener.AdListener;
import com.melronia.adapter.MyAdView;
import com.melronia.parse.ParseXml;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class AdTest extends AppCase {

	static final String AD_URL = "http://android.adserver.example/adapi/gd_1_0_7/ads_set.php";

	/** Records what the ad SDK reports. */
	static class Recorder implements AdListener {
		/**
		 * Stays null until a banner load reports, which is what job26 waits on.
		 */
		List<BannerBean> banners;
		List<String> clicks = new ArrayList<String>();
		boolean loaded, closed;

		public void adLoadSucceeded(boolean isAd, List<BannerBean> list) {
			loaded = isAd;
			banners = list;
		}

		public void adLoadSucceeded(List<View> list, boolean isRefresh) {
		}

		public void adClicked(WebView view, String data) {
			clicks.add(data);
		}

		public void adClosed() {
			closed = true;
		}
	}

	static View overlay(Activity activity) {
		// Finds the full-screen overlay in the activity's content view by the tag it is added
		// with; null means no overlay is shown.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag(20160328);
	}

	@Test
	public void job24_fullScreenAdShownClosedAndCooledDown() throws Exception {
		final StationActivity station = StationTest.openBoard("站務台");
		// Opening the board is what triggers the full-screen ad request for that page.
		waitFor(() -> overlay(station) != null);
		final AdFullScreen ad = AdFullScreen.getInstance();
		WebView web = (WebView) ((ViewGroup) ad.adLayout.findViewById(R.id.relative_webview)).getChildAt(0);
		assertEquals("http://android.adserver.example/adview/full.html", shadowOf(web).getLastLoadedUrl());
		// The ad page is loaded, but the layout stays GONE until the page reports loaded=1 through
		// the console.
		assertEquals(View.GONE, ad.adLayout.getVisibility());
		// The cooldown entry for threadList is written once the ad is requested, before it is ever
		// shown.
		assertTrue(CacheManager.getInstance().getAdsdelay().containsKey("threadList"));
		// Delivers the page's console message by hand; this is the signal that makes the ad
		// visible.
		shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("loaded=1", "", 1, ConsoleMessage.MessageLevel.LOG));
		assertEquals(View.VISIBLE, ad.adLayout.getVisibility());
		ad.adLayout.findViewById(R.id.ad_close).performClick();
		assertEquals(View.GONE, ad.adLayout.getVisibility());
		assertNull(overlay(station));

		// within its 30 s cooldown the same page is fetched again but not shown
		station.loadScreenAd("StationActivity", "MB", "0");
		// A fixed sleep and then one idle give the refetch time to reply; waitFor cannot be used
		// here, because the expected result is that nothing appears.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(overlay(station));
		// a page fetched for the first time is held back only by its own ad's cooldown
		station.loadScreenAd("TopicDetailActivity", "MB", "5001");
		waitFor(() -> CacheManager.getInstance().getAdsdelay().containsKey("threadView"));
		// A time of 0 ends the threadList cooldown, so the next StationActivity load shows the
		// overlay again.
		CacheManager.getInstance().setAdsdelay("threadList", 0);
		station.loadScreenAd("StationActivity", "MB", "0");
		assertTrue(overlay(station) != null);
		// torn down while its page still loads, the overlay stays hidden when that page reports
		WebView loading = (WebView) ((ViewGroup) ad.adLayout.findViewById(R.id.relative_webview)).getChildAt(0);
		// Tearing down before the console message checks that a late loaded=1 no longer makes the
		// layout visible.
		ad.destory();
		shadowOf(loading).getWebChromeClient().onConsoleMessage(new ConsoleMessage("loaded=1", "", 1, ConsoleMessage.MessageLevel.LOG));
		assertEquals(View.GONE, ad.adLayout.getVisibility());
	}

	@Test
	public void job24_adLinksGoThroughAdConfig() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An http ad link is opened as an ACTION_VIEW intent and reported as handled.
		assertTrue(AdConfig.getInstance().gotoThreadByad(activity, "http://android.adserver.example/adview/click"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(AdConfig.getInstance().gotoThreadByad(activity, "openthread://12/News/345/Title"));
		Intent thread = shadowOf(activity).getNextStartedActivity();
		assertEquals("345", thread.getStringExtra("TID"));
		assertEquals("News", thread.getStringExtra("FNAME"));
		// A link of neither kind is not handled and returns false.
		assertFalse(AdConfig.getInstance().gotoThreadByad(activity, "about:blank"));
	}

	@Test
	public void job25_popupShownShrunkAndClosed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Recorder recorder = new Recorder();
		final AdPopup popup = AdPopup.getInstance();
		// The 76 passed here is the popup's bottom margin, which is checked below.
		popup.load(activity, AD_URL, "popup", "index", "android", "1", "0", "0", "320", 76, recorder);
		waitFor(() -> popup.popupView != null);
		WebView web = (WebView) popup.popupView.findViewById(R.id.webView);
		assertEquals("http://android.adserver.example/adview/popup.html", shadowOf(web).getLastLoadedUrl());
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popup.popupView.getLayoutParams();
		// The popup starts 100 high; after the page finishes and the ad shows, it shrinks to 50
		// and keeps the requested width of 320.
		assertEquals(100, params.height);
		assertEquals(76, params.bottomMargin);
		// Firing onPageFinished by hand marks the ad as shown and reports it as loaded through the
		// listener.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://android.adserver.example/adview/popup.html");
		assertTrue(popup.isAdShow() && recorder.loaded);
		waitFor(() -> params.height == 50);
		assertEquals(320, params.width);
		// The close button hides the popup and calls adClosed.
		popup.popupView.findViewById(R.id.btn_close).performClick();
		assertFalse(popup.isAdShow());
		assertTrue(recorder.closed);
	}

	@Test
	public void job26_bannersFetchedBuiltAndClicked() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Recorder recorder = new Recorder();
		BannerAdView.getInstance().load(activity, AD_URL, "banner", "index", "android", "1", "0", "0", "320", recorder);
		waitFor(() -> recorder.banners != null);
		// The reply holds two banners: the first builds a clickable image view, and the second a
		// WebView.
		assertEquals(2, recorder.banners.size());
		View image = BannerFactory.getInstance().getAdView(activity, recorder.banners.get(0), recorder);
		// A click on the image reports that banner's click_url through adClicked.
		image.performClick();
		assertEquals("http://android.adserver.example/adview/click", recorder.clicks.get(0));
		WebView web = (WebView) BannerFactory.getInstance().getAdView(activity, recorder.banners.get(1), recorder);
		assertEquals("http://android.adserver.example/adview/banner.html", shadowOf(web).getLastLoadedUrl());
		// A navigation inside the banner page is reported as a click with the target URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://android.adserver.example/adview/go");
		assertEquals("http://android.adserver.example/adview/go", recorder.clicks.get(1));
		// webdestory(false) blanks the banner WebView with about:blank and hides it.
		BannerFactory.getInstance().webdestory(false);
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, web.getVisibility());
	}

	@Test
	public void job27_inlineAdsAtTheirIndex() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		final ParseXml parser = ReflectionHelpers.getField(home.get(), "parseXml");
		// HomeActivity's parser fetches the two inline ad sets that the board and topic lists use
		// afterwards.
		waitFor(() -> parser.getListAd() != null && parser.getListAd1() != null);
		home.pause();

		ListView list = (ListView) StationTest.openBoard("吹水台").findViewById(R.id.listView1);
		// The ads sit at positions 2 and 4, while topics 20 and 19 keep positions 1 and 3 around
		// them.
		assertEquals(21, list.getAdapter().getCount());
		LinearLayout admob = (LinearLayout) list.getAdapter().getView(2, null, list);
		assertTrue(((ViewGroup) admob.findViewById(R.id.LinearLayout01)).getChildAt(0) instanceof MyAdView);
		WebView web = (WebView) list.getAdapter().getView(4, null, list).findViewById(R.id.webView1);
		assertEquals("http://android.ads.example/adview/inline.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("Chat topic 20", StationTest.title(list, 1));
		assertEquals("Chat topic 19", StationTest.title(list, 3));

		// In the topic, the AdMob row sits at position 1 and the next reply follows at position 2.
		TopicDetailActivity topic = TopicTest.openTopic(5001, "站務台");
		ListView posts = TopicTest.list(topic);
		assertEquals(7, posts.getAdapter().getCount());
		assertTrue(((ViewGroup) posts.getAdapter().getView(1, null, posts).findViewById(R.id.LinearLayout01)).getChildAt(0) instanceof MyAdView);
		assertEquals("Bobby", TopicTest.text(posts.getAdapter().getView(2, null, posts), R.id.textView2));
	}
}
