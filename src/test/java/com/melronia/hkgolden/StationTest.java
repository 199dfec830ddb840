package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.melronia.bean.List_ItemBean;
import com.melronia.util.MyListView;
import com.melronia.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StationTest extends AppCase {

	static StationActivity openBoard(String name) {
		Intent intent = new Intent().putExtra("title", name);
		final StationActivity station = start(StationActivity.class, intent);
		waitFor(() -> ((ListView) station.findViewById(R.id.listView1)).getAdapter().getCount() > 1);
		return station;
	}

	static String title(ListView list, int position) {
		return ((List_ItemBean) list.getAdapter().getItem(position)).getMessage_Title();
	}

	@Test
	public void job6_boardPagesRefreshAndOpenTopic() throws Exception {
		final StationActivity station = openBoard("吹水台");
		final ListView list = (ListView) station.findViewById(R.id.listView1);
		assertEquals(19, list.getAdapter().getCount());
		assertEquals("Chat topic 20", title(list, 1));

		tap(bar(station, R.id.textView5));
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Chat topic 2", title(list, 1));
		tap(bar(station, R.id.textView3));
		waitFor(() -> list.getAdapter().getCount() == 19);

		list.performItemClick(null, 2, 0);
		Intent topic = shadowOf(station).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("Chat topic 19", ((List_ItemBean) topic.getSerializableExtra("list_item")).getMessage_Title());
		assertEquals("BW", topic.getStringExtra("fid"));
		assertEquals("吹水台", topic.getStringExtra("stationName"));

		bar(station, R.id.textView6).performClick();
		assertTrue(station.findViewById(R.id.progressBar1).isShown());
		waitFor(() -> !station.findViewById(R.id.progressBar1).isShown());
	}

	@Test
	public void job6_pullDownRefreshes() {
		StationActivity station = openBoard("站務台");
		MyListView list = (MyListView) station.findViewById(R.id.listView1);
		final TextView updated = (TextView) list.findViewById(R.id.head_lastUpdatedTextView);
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		updated.setText("");
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 60, 0));
		assertEquals("下拉刷新", tips.getText().toString());
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		assertEquals("鬆開刷新", tips.getText().toString());
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
		assertEquals("刷新中...", tips.getText().toString());
		waitFor(() -> updated.getText().length() > 0);
	}

	@Test
	public void job6_failedLoadShowsCachedPageOrError() throws Exception {
		openBoard("吹水台");
		server("down=true");
		StationActivity again = start(StationActivity.class, new Intent().putExtra("title", "吹水台"));
		final ListView list = (ListView) again.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter().getCount() == 19);
		assertEquals("Chat topic 20", title(list, 1));

		start(StationActivity.class, new Intent().putExtra("title", "體育台"));
		waitFor(() -> "錯誤代號：01505".equals(TopicTest.dialogTitle()));
	}

	@Test
	public void job7_choosePageWheelReturnsPageNum() {
		StationActivity station = openBoard("吹水台");
		tap(bar(station, R.id.textView4));
		Intent choose = shadowOf(station).getNextStartedActivity();
		assertEquals(MyPageDialog.class.getName(), choose.getComponent().getClassName());

		MyPageDialog dialog = Robolectric.buildActivity(MyPageDialog.class,
				new Intent(choose).putExtra("totalPages", 5).putExtra("selectedPage", 2)).setup().get();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.pageNums);
		assertEquals(1, wheel.getCurrentItem());
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(4, wheel.getCurrentItem());
		dialog.findViewById(R.id.button2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		Intent result = shadowOf(dialog).getResultIntent();
		assertEquals(5, result.getIntExtra("PageNum", 0));

		final ListView list = (ListView) station.findViewById(R.id.listView1);
		shadowOf(station).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("PageNum", 2));
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(bar(station, R.id.textView2).isEnabled());
	}
}
