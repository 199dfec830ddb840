/*
 * Draws visibleItems rows centred on currentItem, with a coloured band behind the middle row and
 * text taken from an ArrayWheelAdapter. Dragging adds up a pixel offset; each full itemHeight of
 * drag moves currentItem by one and takes that height back out of the offset. Releasing resets the
 * offset to zero. The view's height is fixed at itemHeight times visibleItems.
 */
package com.melronia.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 垂直滾輪選擇器：中間一行為當前項，上下拖動切換
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private int itemHeight;
	private int scrollOffset = 0;
	private float lastTouchY;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint valuePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLACK);
		valuePaint.setColor(0xFFF5C842);
		// Each row is twice the text size, so 18sp text gives rows twice the pixel size of 18sp.
		itemHeight = (int) (textSize * 2);
		setBackgroundColor(Color.WHITE);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamped to the valid range: with 10 items, index 12 becomes 9 and -3 becomes 0.
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the height spec, so the height is always the row count times itemHeight.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				itemHeight * visibleItems);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getHeight() / 2;
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, valuePaint);
		if (adapter == null) {
			return;
		}
		// Uses integer halves: 5 visible items draw offsets -2 to 2, and an even count such as 4
		// draws the same five rows.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				// Subtracting half of ascent plus descent centres the text vertically on the row's
				// middle line.
				float y = center + i * itemHeight + scrollOffset - (textPaint.ascent() + textPaint.descent()) / 2;
				canvas.drawText(text, getWidth() / 2, y, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += (int) (event.getY() - lastTouchY);
			lastTouchY = event.getY();
			// 向下拖動顯示前面的項
			int items = scrollOffset / itemHeight;
			// Example: with itemHeight 72, a 150 px downward drag gives 2, so currentItem drops by
			// 2 and 6 px of offset remain. The offset is reduced even when clamping holds
			// currentItem at an end.
			if (items != 0) {
				setCurrentItem(currentItem - items);
				scrollOffset -= items * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		}
		// Consumes every event, so the move and up events keep arriving after ACTION_DOWN.
		return true;
	}
}
