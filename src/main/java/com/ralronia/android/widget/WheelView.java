/*
 * Draws a vertical picker from a WheelAdapter: the current item in black between two light gray
 * lines, and its neighbours in gray above and below, all shifted by the drag offset. Touch moves
 * add up in offset. Each time it passes half a row, the current item steps by one through
 * setCurrentItem, which tells the changing listeners, and offset drops by a row height. Scrolling
 * listeners hear a start on touch down and a finish on up or cancel. A cyclic wheel wraps indexes
 * around the item count; otherwise they stop at the ends.
 */
package com.ralronia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.example.yatu.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the items of a WheelAdapter, the current one in the middle between two
 * lines; dragging moves the current item and tells the changing and scrolling listeners.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * The number of rows the measured height makes room for. onDraw paints one extra row beyond
	 * each end so rows slide in during a drag.
	 */
	private int visibleItems = 5;
	private boolean cyclic = false;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;
	/**
	 * Vertical drag in pixels since the current item last changed, positive downwards. It is reset
	 * to 0 on touch down, up and cancel.
	 */
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
		linePaint.setStrokeWidth(2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Resetting to the first item here does not call the changing listeners.
		currentItem = 0;
		readCurrent();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item and tells the changing listeners; an index out of range is wrapped on a
	 * cyclic wheel and ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Negative indexes wrap too. With 5 items, -1 becomes ((-1 % 5) + 5) % 5 = 4, and 7
			// becomes 2.
			index = ((index % count) + count) % count;
		}
		int old = currentItem;
		currentItem = index;
		readCurrent();
		invalidate();
		// Listeners hear only real changes; setting the index already current redraws silently.
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** The adapter keeps the last item it handed out, so the current item is read last. */
	private void readCurrent() {
		if (adapter != null && adapter.getItemsCount() > 0) {
			adapter.getItem(currentItem);
		}
	}

	private int getItemHeight() {
		// Each row is twice the text size. 18 sp at a scaled density of 2 is 36 px text in 72 px
		// rows.
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the wanted height unless the parent's spec limits it; 5 rows of 72 px
		// plus padding want 360 px plus padding.
		int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// The text is centred on the middle line and then moved by the drag offset, so every row
		// follows the finger.
		float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2 + offset;
		textPaint.setColor(Color.GRAY);
		// With 5 visible items, i runs from -3 to 3. At the measured height the rows at -3 and 3
		// lie just outside the view until a drag brings them in.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			}
			// Row 0 is drawn in black after the loop. On a non-cyclic wheel, rows past either end
			// stay empty.
			if (i == 0 || index < 0 || index >= count) {
				continue;
			}
			canvas.drawText(adapter.getItem(index), x, baseline + i * itemHeight, textPaint);
		}
		textPaint.setColor(Color.BLACK);
		// Drawing the current item last also makes it the adapter's most recently requested item,
		// as readCurrent requires.
		canvas.drawText(adapter.getItem(currentItem), x, baseline, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			offset = 0;
			// Keeps a scrolling parent from taking over a drag that started on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down past half a row shows the previous item. With 72 px rows, a 100 px
			// drag steps back once and leaves offset 28, below 36, so the loop stops. On a
			// non-cyclic wheel at item 0 the offset keeps growing instead.
			while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				setCurrentItem(currentItem - 1);
				offset -= itemHeight;
			}
			// The same for dragging up, bounded by the last item.
			while (offset < -itemHeight / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
				setCurrentItem(currentItem + 1);
				offset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing snaps straight back to the current item's position.
			offset = 0;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
