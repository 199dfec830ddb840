/*
 * Covers searching. On the search tab this means the history list, the top-ten hot list and the
 * entry field; on the results screen it means paging, opening a result and errors. Running a
 * search through the results screen records the term. That is why the first test searches its
 * terms before reading their counts back as the hot list.
 */
package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melronia.bean.List_ItemBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppCase {

	/**
	 * Renders row position fresh and reads its textView1, the label the user sees.
	 */
	static String item(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView1)).getText().toString();
	}

	/**
	 * Starts a results screen for term and returns once its list has an adapter.
	 */
	static Search_itemActivity results(String term) {
		final Search_itemActivity results = start(Search_itemActivity.class, new Intent().putExtra("searchString", term));
		waitFor(() -> ((ListView) results.findViewById(R.id.listView1)).getAdapter() != null);
		return results;
	}

	@Test
	public void job19_searchHistoryHotAndEmptyTerm() {
		// Chat three times and Football twice rank first and second, and the eight single topics
		// bring the total to ten distinct terms, the count the wait expects.
		for (String term : new String[] {"Chat", "Chat", "Chat", "Football", "Football", "topic 1", "topic 2", "topic 3", "topic 4", "topic 5", "topic 6", "topic 7", "topic 8"}) {
			results(term);
		}
		final SearchActivity search = startTab(SearchActivity.class, MainActivity.TAB_SEARCH);
		final ListView history = (ListView) search.findViewById(R.id.tab1);
		final ListView hot = (ListView) search.findViewById(R.id.tab2);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 10);
		// Hot rows are numbered from 1 and ordered by how often each term was searched.
		assertEquals("1. Chat", item(hot, 0));

		EditText term = (EditText) search.findViewById(R.id.editText1);
		term.setText("welcome");
		// Enter on key down starts a search; on key up it must neither start another search nor
		// show a dialog.
		term.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("welcome", shadowOf(search).getNextStartedActivity().getStringExtra("searchString"));
		ShadowAlertDialog.reset();
		term.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Surrounding spaces are trimmed before searching, and the repeated term appears only once
		// in history.
		term.setText(" welcome ");
		search.findViewById(R.id.button1).performClick();
		assertEquals("welcome", shadowOf(search).getNextStartedActivity().getStringExtra("searchString"));
		assertEquals(1, history.getAdapter().getCount());

		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		assertEquals("welcome", shadowOf(search).getNextStartedActivity().getStringExtra("searchString"));
		hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 0);
		assertEquals("Football", shadowOf(search).getNextStartedActivity().getStringExtra("searchString"));
		// The label is the rank, a dot and a space before the term, so the click searches for the
		// term alone.
		String tenth = item(hot, 9);
		hot.performItemClick(hot.getAdapter().getView(9, null, hot), 9, 0);
		assertEquals(tenth, "10. " + shadowOf(search).getNextStartedActivity().getStringExtra("searchString"));

		// Clearing history empties the list and hides the clear button.
		search.findViewById(R.id.button2).performClick();
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.button2).getVisibility());
		term.setText("  ");
		search.findViewById(R.id.button1).performClick();
		// A blank term is refused with a dialog title.
		assertEquals("搜索內容不能為空", TopicTest.dialogTitle());
	}

	@Test
	public void job20_searchResultsMoreOpenAndErrors() throws Exception {
		Search_itemActivity results = results("topic");
		final ListView list = (ListView) results.findViewById(R.id.listView1);
		assertEquals(10, list.getAdapter().getCount());
		View screen = results.getWindow().getDecorView();
		// Measuring and laying out the window at 480x800 makes the list create child views; a
		// ListView has no children before layout.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		assertTrue(list.getChildCount() > 1);
		String first = ((List_ItemBean) list.getAdapter().getItem(0)).getMessage_Title();
		// With the server down, asking for more shows the numbered error title. Once the server is
		// back, the next press replaces the list with the next page, still ten items, so the first
		// title changes.
		server("down=true");
		results.findViewById(R.id.button2).performClick();
		waitFor(() -> "錯誤代碼：10505".equals(TopicTest.dialogTitle()));
		server("down=false");
		results.findViewById(R.id.button2).performClick();
		waitFor(() -> !first.equals(((List_ItemBean) list.getAdapter().getItem(0)).getMessage_Title()));
		assertEquals(10, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(results).getNextStartedActivity();
		// The opened topic takes the search term as its station name.
		assertEquals("topic", open.getStringExtra("stationName"));
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());

		// A term with no matches gives the nothing-found title, and a server that is down on the
		// first load gives the same error code as when paging.
		start(Search_itemActivity.class, new Intent().putExtra("searchString", "nothing like this"));
		waitFor(() -> "很抱歉，沒能找到符合的內容".equals(TopicTest.dialogTitle()));
		server("down=true");
		start(Search_itemActivity.class, new Intent().putExtra("searchString", "topic"));
		waitFor(() -> "錯誤代碼：10505".equals(TopicTest.dialogTitle()));
		assertTrue(parserEndsWith(Robolectric.buildActivity(Search_itemActivity.class, new Intent().putExtra("searchString", "topic")).setup(), "parseJson"));
	}
}
