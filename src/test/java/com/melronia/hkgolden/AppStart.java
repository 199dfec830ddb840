/*
 * Drives a launch the way a user would, under Robolectric. The logo screen is built first, and the
 * main looper is idled one second of simulated time. The intent that the logo screen started is
 * then used to build the main screen, and after that its home tab. The visible text of the home
 * window and of the tab bar is printed depth-first, so the output lists what the home screen shows
 * in layout order.
 */
package com.melronia.hkgolden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (README): runs the app on its host as a user starts it, and prints what the
 * home screen shows. Surefire's default patterns leave it out of the test run.
 */
public class AppStart extends AppCase {

	@Test
	public void start() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(logo).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tabIntent(main, MainActivity.TAB_HOME)).setup().get();
		System.out.println("== " + home.getString(R.string.app_name) + " ==");
		print(home.getWindow().getDecorView());
		print(main.findViewById(R.id.main_radio));
	}

	/**
	 * A hidden or gone view is skipped together with its whole subtree, and a TextView with empty
	 * text prints nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
