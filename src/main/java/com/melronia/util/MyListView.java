/*
 * Records the first visible position through its own scroll listener and drives a four-state
 * machine from touch events. setState is the one place that updates the tip text, the arrow and
 * the progress bar, and it sets the header padding for REFRESHING and DONE. The header starts
 * hidden by a negative top padding equal to its measured height; pulling shrinks that padding
 * until the header shows.
 */
package com.melronia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melronia.hkgolden.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 帶下拉刷新頭部的 ListView。頭部佔列表第 0 行，所以數據從 position 1 開始。
 * 列表在頂部時下拉超過頭部高度再鬆開，調用 OnRefreshListener.onRefresh()；
 * onRefreshComplete() 把頭部收起。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private static final int RATIO = 3;// 手指移動距離與頭部移動距離之比
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private int startY;
	/**
	 * True once a gesture began while the list was at its top; only tracked gestures move the
	 * header.
	 */
	private boolean isRecored;
	private int firstItemIndex;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with unspecified specs before it is attached, so its height is already known
		// here and can be used to hide it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as not selectable and with no data, so the header row is not treated as a
		// selectable list item.
		addHeaderView(headView, null, false);
		// Registers itself, so a later setOnScrollListener call by a caller replaces this one and
		// firstItemIndex stops updating.
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that began lower down starts tracking once the list reaches its top during
			// the move.
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = y;
			}
			// While REFRESHING, moves are ignored, so the header stays fully open until
			// onRefreshComplete is called.
			if (state != REFRESHING && isRecored) {
				// Example: with a 60 px header, a 150 px drag gives pull 50, which is
				// PULL_TO_REFRESH with top padding -10; a 180 px drag gives 60, which is
				// RELEASE_TO_REFRESH.
				int pull = (y - startY) / RATIO;
				if (pull <= 0) {
					setState(DONE);
				} else {
					setState(pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pull - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold locks REFRESHING and calls the listener once; a shorter
			// pull just hides the header again.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			isRecored = false;
			break;
		}
		// The event is always passed on, so the list still scrolls normally during a pull.
		return super.onTouchEvent(event);
	}

	/**
	 * 刷新完成，收起頭部
	 */
	public void onRefreshComplete() {
		// The refresh owner must call this, because until then the list stays REFRESHING and
		// ignores pulls.
		lastUpdatedTextView.setText("最近更新: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setState(DONE);
	}

	private void setState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tipsTextView.setText("鬆開刷新");
			break;
		case REFRESHING:
			// Zero padding shows the whole header for as long as the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			tipsTextView.setText("刷新中...");
			break;
		default:
			// DONE hides the header again; PULL_TO_REFRESH and RELEASE_TO_REFRESH leave the
			// padding to onTouchEvent.
			headView.setPadding(0, -headContentHeight, 0, 0);
			break;
		}
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}
}
