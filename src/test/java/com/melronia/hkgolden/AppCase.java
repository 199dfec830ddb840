/*
 * Base class for the Robolectric tests. Before each test it starts StubServer and clears app
 * statics that would otherwise carry over from the previous test. The static helpers drive the app
 * as a user would: waiting for background replies, logging in, tapping, confirming dialogs,
 * reaching tab activities and registering link handlers. waitFor is the usual way to let worker
 * threads finish, because it alternates idling the main looper with short sleeps.
 */
package com.melronia.hkgolden;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ad.AdFullScreen;
import com.ad.AdPopup;
import com.ad.CacheManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stub.StubServer;

/** Starts (or re-seeds) the stand-in server before each test, and helps to wait and to log in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		// the app's statics outlive an activity; each test starts without inline ads, a block or ad cooldowns
		HomeActivity.listAd = null;
		HomeActivity.listAd1 = null;
		TopicDetailActivity.isBlock = false;
		// Cleared by reflection, since these singletons are private statics; dropping manager
		// gives each test a fresh, empty cooldown map.
		ReflectionHelpers.setStaticField(AdFullScreen.class, "screenView", null);
		ReflectionHelpers.setStaticField(AdPopup.class, "popupAdView", null);
		ReflectionHelpers.setStaticField(CacheManager.class, "manager", null);
	}

	/** Idles the main looper, with short sleeps, until the parsers' replies have arrived. */
	public static void waitFor(Callable<Boolean> done) {
		// At most 400 rounds of 25 ms each, about 10 s of sleeping in all, before the test fails.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// An exception thrown by the check, such as from a field that is still null,
				// counts as not done yet and skips that round's sleep.
				if (Boolean.TRUE.equals(done.call())) {
					return;
				}
				Thread.sleep(25);
			} catch (Exception e) {
				// not there yet
			}
		}
		fail("timed out");
	}

	/** Logs in through HomeActivity's button and LoginActivity, as a user does. */
	public static HomeActivity login(String name, String password) {
		// Home is built before login so that it already exists when login finishes; it is returned
		// for the caller to inspect.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText(name);
		((EditText) login.findViewById(R.id.editText2)).setText(password);
		login.findViewById(R.id.imageButton1).performClick();
		// Login counts as done once LoginActivity finishes itself.
		waitFor(() -> login.isFinishing());
		return home;
	}

	/** Sets the stand-in server: "down=true" fails every request, "latest=V" is the newest version. */
	public static void server(String setting) throws Exception {
		// Opening and closing the stream sends the request; the reply body is never read.
		new java.net.URL("http://apps.forum.example/stub/set?" + setting).openStream().close();
	}

	/** A tap as the views' OnTouchListeners see it. */
	public static void tap(View view) {
		// Both events go straight to dispatchTouchEvent at 0,0 with time 0, so listeners see a
		// down followed by an up.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Presses the positive button of the latest alert dialog. */
	public static void confirm() {
		// Idles afterwards, so work posted by the click runs before the test continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A view of the page bar (list rows reuse the bar's ids). */
	public static View bar(Activity activity, int id) {
		return activity.findViewById(R.id.relativeLayout3).findViewById(id);
	}

	/** The Intent of one of MainActivity's tabs (the shadowed TabHost starts no child activity). */
	public static Intent tabIntent(MainActivity main, String tag) {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag(tag));
		return spec.getContentAsIntent();
	}

	/** A tab's activity, built from its Intent with MainActivity as its parent. */
	public static <T extends Activity> T startTab(Class<T> cls, String tag) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityController<T> tab = Robolectric.buildActivity(cls, tabIntent(main, tag));
		// The parent is set before setup, so onCreate already sees MainActivity as its parent, as
		// a real tab would.
		shadowOf(tab.get()).setParent(main);
		return tab.setup().get();
	}

	/** Installs another app's screen that takes VIEW links of the scheme; screens nobody has then fail to start. */
	public static void linkScreen(Activity activity, String component, String scheme) throws Exception {
		ComponentName name = ComponentName.unflattenFromString(component);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(name);
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme(scheme);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(name, links);
		// This setting applies to the whole application, not only to links of this scheme.
		shadowOf(activity.getApplication()).checkActivities(true);
	}

	/** Destroys a screen and tells whether the parser thread in its field has ended with it. */
	public static boolean parserEndsWith(ActivityController<?> screen, String field) throws InterruptedException {
		Thread parser = ReflectionHelpers.getField(screen.get(), field);
		// Runs a full pause, stop and destroy, then waits up to 5 s for the thread; the result is
		// true only if the thread has ended.
		screen.pause().stop().destroy();
		parser.join(5000);
		return !parser.isAlive();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Built with the given intent and taken through setup, which creates, starts and resumes
		// the activity.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
