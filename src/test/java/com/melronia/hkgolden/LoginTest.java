/*
 * Covers signing in. A successful login stores the nickname and user id in the LoginInfo
 * preferences and labels the home button with the nickname. A refused login shows the server's
 * reason in a dialog, keeps the login screen open and stores nothing. With the server down, an
 * error-code dialog appears, and the two links open the web screen on the terms page and the
 * password-reset page.
 */
package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppCase {

	@Test
	public void job4_loginStoresUserAndShowsNickname() {
		HomeActivity home = login("alice@forum.example", "alice&123");
		SharedPreferences sp = home.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		assertEquals("Alice", sp.getString("loginNick", null));
		// user_id is read with getLong, which throws ClassCastException if the value was stored as
		// another type.
		assertEquals(1001, sp.getLong("user_id", 0));
		assertEquals("Alice", ((Button) home.findViewById(R.id.button1)).getText().toString());
	}

	@Test
	public void job4_refusedLoginShowsServerReason() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText("alice@forum.example");
		((EditText) login.findViewById(R.id.editText2)).setText("wrong");
		login.findViewById(R.id.imageButton1).performClick();
		waitFor(() -> "登陸失敗，原因如下：".equals(TopicTest.dialogTitle()));
		// The title only says the login failed; the reason itself is the dialog message, so it is
		// read from the latest AlertDialog's shadow.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密碼錯誤", shadowOf(dialog).getMessage().toString());
		assertFalse(login.isFinishing());
		assertEquals(null, login.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString("loginNick", null));
	}

	@Test
	public void job4_noServerAndSignUpLinks() throws Exception {
		// With the server set down, pressing login ends in the numbered error title rather than a
		// server reply.
		server("down=true");
		Robolectric.buildActivity(HomeActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.imageButton1).performClick();
		waitFor(() -> "錯誤代號：11505".equals(TopicTest.dialogTitle()));
		login.findViewById(R.id.textView2).performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("http://www.forum.example/members/tos.aspx", register.getStringExtra("url"));
		login.findViewById(R.id.textView3).performClick();
		assertEquals("http://www.forum.example/members/imember_forget_password.aspx", shadowOf(login).getNextStartedActivity().getStringExtra("url"));
	}
}
