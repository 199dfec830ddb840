package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ad.AdFullScreen;
import com.melronia.parse.ParseXml;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class StartTest extends AppCase {

	@Test
	public void job1_startShowsSplashThenMainAndChecksUpdate() {
		ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
		assertEquals("com.melronia.check", shadowOf(logo.get().getApplication()).getNextStartedService().getAction());
		assertEquals(null, shadowOf(logo.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent main = shadowOf(logo.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(logo.get().isFinishing());
	}

	@Test
	public void job1_updateCheckWaitsForItsDelay() {
		android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putInt("delay", 24).putLong("time", System.currentTimeMillis()).commit();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(null, shadowOf(logo.getApplication()).getNextStartedService());
	}

	@Test
	public void job2_tabsSwitchAndAskForTheirAd() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		((RadioGroup) main.findViewById(R.id.main_radio)).check(R.id.radio_button3);
		assertEquals(MainActivity.TAB_BOOK, tabs.getCurrentTabTag());
		final AdFullScreen ad = AdFullScreen.getInstance();
		waitFor(() -> ad.adLayout != null && ad.adLayout.getParent() != null);
		WebView web = (WebView) ((ViewGroup) ad.adLayout.findViewById(R.id.relative_webview)).getChildAt(0);
		assertEquals("http://android.adserver.example/adview/full.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("loaded=1", "", 1, ConsoleMessage.MessageLevel.LOG));
		assertEquals(View.VISIBLE, ad.adLayout.getVisibility());
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, ad.adLayout.getVisibility());
		((RadioGroup) main.findViewById(R.id.main_radio)).check(R.id.radio_button2);
		assertEquals(MainActivity.TAB_SEARCH, tabs.getCurrentTabTag());
	}

	@Test
	public void job3_homeShowsVersionBoardsAndLoadsInlineAds() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent homeIntent = tabIntent(main, MainActivity.TAB_HOME);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
		final HomeActivity home = controller.get();
		assertEquals("v2.0", ((TextView) home.findViewById(R.id.textView1)).getText().toString());
		assertEquals("登入", ((Button) home.findViewById(R.id.button1)).getText().toString());
		int[] tiles = { R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView7,
				R.id.imageView8, R.id.imageView9, R.id.imageView10, R.id.imageView11, R.id.imageView12, R.id.imageView13,
				R.id.imageView14, R.id.imageView15, R.id.imageView16, R.id.imageView17, R.id.imageView18, R.id.imageView19,
				R.id.imageView31, R.id.imageView32, R.id.imageView33, R.id.imageView34, R.id.imageView20, R.id.imageView21,
				R.id.imageView22, R.id.imageView23, R.id.imageView30, R.id.imageView24, R.id.imageView25, R.id.imageView26,
				R.id.imageView27 };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent station = shadowOf(home).getNextStartedActivity();
			assertEquals(StationActivity.class.getName(), station.getComponent().getClassName());
			assertEquals(HomeActivity.stationName[i], station.getStringExtra("title"));
		}
		final ParseXml parser = ReflectionHelpers.getField(home, "parseXml");
		waitFor(() -> parser.getListAd() != null && parser.getListAd1() != null);
		controller.pause();
		assertEquals(2, HomeActivity.listAd.size());
		assertEquals("1", HomeActivity.listAd.get(0).getType());
		assertEquals("3", HomeActivity.listAd1.get(1).getIndex());
		assertNotNull(HomeActivity.listAd1);
		assertFalse(home.isFinishing());
	}
}
