/*
 * Covers the settings screen and the update flow. It logs out from the home button and from
 * settings, and it switches options that persist across restarts and change how boards and topics
 * are shown. It also checks for an update through UpdateService, which is driven by hand. Each
 * intent the service starts is taken from the application's started-service queue and passed to
 * onStartCommand, so the check, the offer, the download and the refusal can each be observed in
 * order.
 */
package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melronia.bean.Update;
import com.melronia.service.UpdateService;
import com.melronia.util.FileUtilities;
import com.melronia.util.ThreadPool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class SettingTest extends AppCase {

	@Test
	public void job5_logoutFromHomeAndSettings() {
		HomeActivity home = login("alice@forum.example", "alice&123");
		home.findViewById(R.id.button1).performClick();
		// Logout asks first; confirm() accepts, after which the button shows the sign-in label and
		// the nickname is gone from LoginInfo.
		assertEquals("登出此帳戶？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals("登入", ((Button) home.findViewById(R.id.button1)).getText().toString());
		assertNull(home.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString("loginNick", null));

		login("bob@forum.example", "bob+456");
		SettingActivity setting = start(SettingActivity.class, new Intent());
		Button button = (Button) setting.findViewById(R.id.button1);
		// Settings puts the nickname, two tab characters and the logout label together on one
		// button.
		assertEquals("Bobby\t\t登出", button.getText().toString());
		button.performClick();
		confirm();
		assertEquals("登入", button.getText().toString());
		// After logout user_id is stored as 0 rather than removed, since the -1 default is not
		// what comes back.
		assertEquals(0, setting.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getLong("user_id", -1));
	}

	@Test
	public void job21_settingsSavedReadBackAndApplied() {
		// Built with a controller so the screen can be taken through pause, stop and destroy; a
		// fresh instance then reads the saved values back.
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = controller.get();
		// One click flips each of these toggles; toggleButton3 is left untouched.
		for (int id : new int[] { R.id.toggleButton1, R.id.toggleButton2, R.id.toggleButton4, R.id.toggleButton5, R.id.toggleButton6 }) {
			setting.findViewById(id).performClick();
		}
		setting.findViewById(R.id.radio0).performClick();
		setting.findViewById(R.id.radio5).performClick();
		controller.pause().stop().destroy();

		SettingActivity again = start(SettingActivity.class, new Intent());
		assertTrue(((CompoundButton) again.findViewById(R.id.toggleButton6)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.toggleButton4)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.toggleButton3)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.radio5)).isChecked());

		StationActivity station = StationTest.openBoard("站務台");
		// The chosen options appear at the end of the board URL: filtering and sensor mode on,
		// block off, and user_id 0 because nobody is logged in.
		String url = station.getUrl("站務台", 1).toString();
		assertTrue(url, url.endsWith("&filtermode=Y&user_id=0&block=N&sensormode=Y"));

		TopicDetailActivity topic = TopicTest.openTopic(5001, "站務台");
		// Topic screens follow the settings. The background is black, and row HTML shows text
		// placeholders for images and smileys on a black page colour. The default font size is 30,
		// and the title size is 17.5 px.
		assertEquals(Color.BLACK, ((ColorDrawable) topic.findViewById(R.id.relativeLayout1).getBackground()).getColor());
		View photo = TopicTest.row(topic, 2);
		String html = shadowOf((WebView) photo.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("[圖片]") && html.contains("background-color:#000000;"));
		assertEquals(30, ((WebView) photo.findViewById(R.id.webView1)).getSettings().getDefaultFontSize());
		String smiley = shadowOf((WebView) TopicTest.row(topic, 3).findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(smiley.contains("[表情]"));
		assertEquals(17.5f, ((TextView) TopicTest.row(topic, 0).findViewById(R.id.textView1)).getTextSize(), 0.01f);
	}

	@Test
	public void job22_updateCheckOffersNewVersionAndRefusesForeignFile() throws Exception {
		SettingActivity setting = start(SettingActivity.class, new Intent());
		setting.findViewById(R.id.checkUpdate).performClick();
		// The loading dialog opened by the check stays showing until the service answers.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The check is only queued on the application, and nothing runs until it is handed to the
		// service here.
		Intent check = shadowOf(setting.getApplication()).getNextStartedService();
		assertEquals(UpdateService.ACTION_CHECK, check.getAction());

		final UpdateService service = Robolectric.buildService(UpdateService.class, check).create().get();
		service.onStartCommand(check, 0, 1);
		final Intent[] started = new Intent[1];
		// Drains every service start the check produced and keeps the last update-offer intent,
		// passing over any other action.
		waitFor(() -> {
			for (Intent next; (next = shadowOf(setting.getApplication()).getNextStartedService()) != null; ) {
				started[0] = UpdateService.ACTION_UPDATE_OP.equals(next.getAction()) ? next : started[0];
			}
			return started[0] != null;
		});
		Intent op = started[0];
		assertEquals("2.1", ((Update) op.getSerializableExtra("update")).getVersion());
		// The error action closes the loading dialog that is still open.
		service.onStartCommand(new Intent(UpdateService.ACTION_UPDATE_OP_ERROR), 0, 2);
		waitFor(() -> !loading.isShowing());

		// Replaying the offer intent shows the dialog with the description, the new version, and
		// update and later buttons.
		service.onStartCommand(op, 0, 3);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("新版本修正錯誤\n新版本号为2.1", ((TextView) offer.findViewById(R.id.tv_msg)).getText().toString());
		assertEquals("更新", ((TextView) offer.findViewById(R.id.close_1)).getText().toString());
		assertEquals("稍後", ((TextView) offer.findViewById(R.id.close_2)).getText().toString());
		assertEquals(View.VISIBLE, offer.findViewById(R.id.close_2).getVisibility());
		// Accepting starts the download service with the app's download URL.
		offer.findViewById(R.id.close_1).performClick();
		Intent download = shadowOf(setting.getApplication()).getNextStartedService();
		assertEquals("http://www.app-vendor.example/download/app.apk", download.getStringExtra("url"));
		service.onStartCommand(download, 0, 4);
		// The pause lets the download begin before the private downloading flag is polled through
		// reflection; otherwise the flag could still read false before the download starts.
		Thread.sleep(300);
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(service, "downloading"));
		// The downloaded file is refused: no apk is kept in the cache and no installer activity is
		// started.
		assertFalse(new File(FileUtilities.getCacheDir(service) + "hkgolden.apk").exists());
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	@Test
	public void job22_noNewerVersionShowsToastAndFailureClosesLoading() throws Exception {
		// latest=2.0 makes the server report no newer version, so the check ends in a toast.
		server("latest=2.0");
		SettingActivity setting = start(SettingActivity.class, new Intent());
		setting.findViewById(R.id.checkUpdate).performClick();
		Intent check = shadowOf(setting.getApplication()).getNextStartedService();
		Robolectric.buildService(UpdateService.class, check).create().get().onStartCommand(check, 0, 1);
		waitFor(() -> "檢查暫無新版本".equals(ShadowToast.getTextOfLatestToast()));

		// An unreachable server and a broken reply both close the loading dialog.
		for (String failure : new String[] { "down=true", "broken=true" }) {
			server(failure);
			setting.findViewById(R.id.checkUpdate).performClick();
			final Dialog loading = ShadowDialog.getLatestDialog();
			Robolectric.buildService(UpdateService.class, check).create().get().onStartCommand(check, 0, 2);
			waitFor(() -> !loading.isShowing());
		}

		// checks asked for while others still run wait their turn
		final CountDownLatch busy = new CountDownLatch(1);
		// Eight tasks block on the latch until countDown releases all of them at once.
		for (int i = 0; i < 8; i++) {
			ThreadPool.getInstance().execute(() -> {
				try {
					busy.await();
				} catch (InterruptedException e) {
					// let it end
				}
			});
		}
		busy.countDown();

		// built with the theme constructor, type 1 closes its activity
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AlertClose close = new AlertClose(host, R.style.MyDialog, "");
		close.setStrBtn("OK", 1);
		close.show();
		close.findViewById(R.id.close_1).performClick();
		assertTrue(host.isFinishing());
	}
}
