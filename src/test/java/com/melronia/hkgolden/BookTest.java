/*
 * Exercises bookmarks end to end through the activities. It covers creating and deleting bookmark
 * groups and filing a topic into one. It covers the bookmarks tab, which mixes a locally stored
 * entry with server entries and supports editing and refreshing. It also covers replying to a
 * topic that was opened through bookmarks. Each step whose effect arrives asynchronously is gated
 * by a waitFor condition before anything is asserted.
 */
package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melronia.bean.List_ItemBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BookTest extends AppCase {

	/**
	 * Inflates a fresh row for position through the adapter, with no convertView, and returns the
	 * text of child id; a child that is not a TextView throws ClassCastException.
	 */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Opens the topic on the 站務台 board, then presses button2 on the topic and again in the dialog
	 * that follows; job14 then finds this entry as the [L] row of the bookmarks tab.
	 */
	static void bookmarkLocally(long topicId) {
		TopicDetailActivity topic = TopicTest.openTopic(topicId, "站務台");
		topic.findViewById(R.id.button2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
	}

	@Test
	public void job13_bookmarkGroupsCreateAddAndDelete() {
		login("bob@forum.example", "bob+456");
		List_ItemBean topic = new List_ItemBean();
		topic.setMessage_ID(5001);
		topic.setMessage_Title("Welcome to the station");
		// The topic bean passed as topic_list is what gets bookmarked, and its title is the text
		// later asserted in the bookmarks tab.
		AddBookActivity add = start(AddBookActivity.class, new Intent().putExtra("topic_list", topic).putExtra("stationName", "站務台"));
		// A user with no groups sees the empty-bookmarks title first, so this wait also shows that
		// the group list starts empty.
		waitFor(() -> "您還沒有書簽，請新建書簽".equals(TopicTest.dialogTitle()));
		((EditText) add.findViewById(R.id.editText1)).setText("Must eat");
		add.findViewById(R.id.button2).performClick();
		final ListView groups = (ListView) add.findViewById(R.id.listView1);
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
		assertEquals("Must eat", row(groups, 0, R.id.textView1));

		// Row 0 is selected and rendered before button2 is pressed; the press then files the topic
		// under that group and reports success in the dialog title.
		groups.performItemClick(null, 0, 0);
		groups.getAdapter().getView(0, null, groups);
		add.findViewById(R.id.button2).performClick();
		waitFor(() -> "放入書簽，點擊返回".equals(TopicTest.dialogTitle()));
		BookActivity book = startTab(BookActivity.class, MainActivity.TAB_BOOK);
		final ListView marks = (ListView) book.findViewById(R.id.listView1);
		waitFor(() -> marks.getAdapter().getCount() == 1);
		assertEquals("Welcome to the station", row(marks, 0, R.id.textView2));

		// A long press on the group asks for confirmation, and confirming deletes it, so the
		// screen falls back to the empty-bookmarks title.
		groups.getOnItemLongClickListener().onItemLongClick(groups, null, 0, 0);
		confirm();
		waitFor(() -> "您還沒有書簽，請新建書簽".equals(TopicTest.dialogTitle()));
	}

	@Test
	public void job14_bookmarksTabLocalAndRemoteEditRefreshOpen() {
		bookmarkLocally(5001);
		login("alice@forum.example", "alice&123");
		BookActivity book = startTab(BookActivity.class, MainActivity.TAB_BOOK);
		final ListView marks = (ListView) book.findViewById(R.id.listView1);
		// There are three rows: the local entry first, marked [L], then the server entries; row 2
		// shows a count of (1) and opens topic 5002 under the 書簽 station name.
		waitFor(() -> marks.getAdapter().getCount() == 3);
		assertEquals("[L]", row(marks, 0, R.id.textView1));
		assertEquals("Welcome to the station", row(marks, 0, R.id.textView2));
		assertEquals("Football tonight", row(marks, 1, R.id.textView2));
		assertEquals("(1)", row(marks, 2, R.id.textView1));

		marks.performItemClick(null, 2, 0);
		Intent open = shadowOf(book).getNextStartedActivity();
		assertEquals("書簽", open.getStringExtra("stationName"));
		assertEquals(5002, ((List_ItemBean) open.getSerializableExtra("list_item")).getMessage_ID());

		// button1 toggles edit mode; its label changes to the cancel text and each row shows its
		// own delete button.
		book.findViewById(R.id.button1).performClick();
		assertEquals("取消", ((TextView) book.findViewById(R.id.button1)).getText().toString());
		View local = marks.getAdapter().getView(0, null, marks);
		assertEquals(View.VISIBLE, local.findViewById(R.id.button1).getVisibility());
		// Deleting the local row leaves two rows, and deleting the new row 1 leaves only the
		// football entry.
		local.findViewById(R.id.button1).performClick();
		waitFor(() -> marks.getAdapter().getCount() == 2);
		marks.getAdapter().getView(1, null, marks).findViewById(R.id.button1).performClick();
		waitFor(() -> marks.getAdapter().getCount() == 1);
		assertEquals("Football tonight", row(marks, 0, R.id.textView2));

		// button2 reloads from the server, and the count stays at one, so the deleted entries do
		// not come back.
		book.findViewById(R.id.button2).performClick();
		waitFor(() -> marks.getAdapter().getCount() == 1);
	}

	@Test
	public void job10_replyFromBookmarkedTopicFindsItsBoard() {
		bookmarkLocally(5001);
		login("carol@forum.example", "carol789");
		// Even when opened under the bookmarks station, the reply intent carries the topic's real
		// board name, and the theme screen posts to that board.
		TopicDetailActivity topic = TopicTest.openTopic(5001, "書簽");
		tap(TopicTest.row(topic, 0).findViewById(R.id.tv1));
		Intent reply = shadowOf(topic).getNextStartedActivity();
		assertEquals("站務台", reply.getStringExtra("topic"));
		ThemeActivity theme = start(ThemeActivity.class, reply);
		((EditText) theme.findViewById(R.id.editText2)).setText("From my bookmarks");
		theme.findViewById(R.id.button2).performClick();
		waitFor(() -> "發表成功".equals(TopicTest.dialogTitle()));
	}
}
