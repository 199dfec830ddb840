/*
 * Covers private messages across the inbox tab, the conversation screen and the send screen.
 * Without a login, each screen forwards to the login activity. After login, the inbox lists
 * conversations from the server, and a conversation shows messages oldest first with the user's
 * own on the right. Sending checks the fields before posting and reports the server's answer as a
 * dialog title. login switches users partway through a test, so later steps act as the most recent
 * account.
 */
package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melronia.bean.PMListBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PmTest extends AppCase {

	/**
	 * Every screen here keeps its list under listView1.
	 */
	static ListView list(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.listView1);
	}

	@Test
	public void job15_pmListNeedsLoginAndShowsConversations() {
		PersonInfoActivity info = startTab(PersonInfoActivity.class, MainActivity.TAB_INFO);
		// With nobody logged in, opening the tab starts the login activity first.
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		login("alice@forum.example", "alice&123");
		final PersonInfoActivity pm = startTab(PersonInfoActivity.class, MainActivity.TAB_INFO);
		waitFor(() -> list(pm).getAdapter() != null && list(pm).getAdapter().getCount() == 1);
		TextView name = (TextView) list(pm).getAdapter().getView(0, null, list(pm)).findViewById(R.id.textView2);
		assertEquals("Bobby", name.getText().toString());
		list(pm).performItemClick(null, 0, 0);
		Intent open = shadowOf(pm).getNextStartedActivity();
		// The clicked row's bean is passed whole as the PMListBean extra.
		assertEquals(1002, ((PMListBean) open.getSerializableExtra("PMListBean")).getId_key());
		// Clearing the adapter before pressing button1 makes the following wait prove that the
		// refresh set an adapter again.
		list(pm).setAdapter(null);
		pm.findViewById(R.id.button1).performClick();
		waitFor(() -> list(pm).getAdapter() != null);

		login("carol@forum.example", "carol789");
		startTab(PersonInfoActivity.class, MainActivity.TAB_INFO);
		// This user has no conversations, so the empty-list title appears instead of rows.
		waitFor(() -> "好友列表空空".equals(TopicTest.dialogTitle()));
	}

	@Test
	public void job16_conversationOldestFirstOwnOnTheRight() {
		login("alice@forum.example", "alice&123");
		final PersonDetailActivity detail = start(PersonDetailActivity.class,
				new Intent().putExtra("PMListBean", new PMListBean(1002, "Bobby")));
		assertEquals("Bobby", ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
		waitFor(() -> list(detail).getAdapter() != null);
		LinearLayout first = (LinearLayout) list(detail).getAdapter().getView(0, null, list(detail));
		LinearLayout second = (LinearLayout) list(detail).getAdapter().getView(1, null, list(detail));
		assertEquals("Hi Alice, welcome!", ((TextView) first.findViewById(R.id.textView2)).getText().toString());
		// Only the horizontal bits of gravity are compared, because vertical gravity may also be
		// set; the other party's message sits on the left and one's own on the right.
		assertEquals(Gravity.LEFT, first.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.RIGHT, second.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// refilled on a data change, the list gives no row of the other side to one's own message
		ListView rows = list(detail);
		for (int i = 0; i < 2; i++) {
			((BaseAdapter) rows.getAdapter()).notifyDataSetChanged();
			rows.setSelection(i);
			// A list one pixel tall keeps a single child on screen, so moving the selection hands
			// that child back as the convertView for the next position.
			rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
			rows.layout(0, 0, 480, 1);
		}
		assertEquals(Gravity.RIGHT, ((LinearLayout) rows.getChildAt(0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		detail.findViewById(R.id.button2).performClick();
		Intent send = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendPMActivity.class.getName(), send.getComponent().getClassName());
		// The other party's id reaches the send screen as the long extra userid.
		assertEquals(1002, send.getLongExtra("userid", 0));
	}

	@Test
	public void job17_sendPmNeedsFieldsAndLogin() throws Exception {
		SendPMActivity send = start(SendPMActivity.class, new Intent().putExtra("userid", 1003L));
		// Pressing send before any login opens the login activity before the fields are checked.
		send.findViewById(R.id.button3).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());

		login("bob@forum.example", "bob+456");
		send.findViewById(R.id.button3).performClick();
		// The empty-fields check fails at once, without a server round trip, so no wait is needed.
		assertEquals("主題不能為空或長度不夠！", TopicTest.dialogTitle());
		((EditText) send.findViewById(R.id.editText1)).setText("Hi");
		((EditText) send.findViewById(R.id.editText2)).setText("Hello Carol");
		send.findViewById(R.id.button3).performClick();
		waitFor(() -> "消息發送成功！".equals(TopicTest.dialogTitle()));

		// Logging in as the recipient shows the new message as a single conversation.
		login("carol@forum.example", "carol789");
		final PersonInfoActivity pm = startTab(PersonInfoActivity.class, MainActivity.TAB_INFO);
		waitFor(() -> list(pm).getAdapter() != null && list(pm).getAdapter().getCount() == 1);

		SendPMActivity nobody = start(SendPMActivity.class, new Intent().putExtra("userid", 4242L));
		((EditText) nobody.findViewById(R.id.editText1)).setText("Hi");
		((EditText) nobody.findViewById(R.id.editText2)).setText("Anyone?");
		nobody.findViewById(R.id.button3).performClick();
		// A recipient id unknown to the server produces the failure title.
		waitFor(() -> "消息发送失败，原因如下：".equals(TopicTest.dialogTitle()));
		assertTrue(parserEndsWith(Robolectric.buildActivity(SendPMActivity.class).setup(), "parseXml"));
	}
}
