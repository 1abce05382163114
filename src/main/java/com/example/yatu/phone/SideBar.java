/*
 * Custom view that draws 27 index labels stacked in equal cells and maps a touch's y coordinate to
 * a cell index. While a finger is down, the chosen index is highlighted in onDraw. It is reported
 * to the listener only when it changes, and lifting or cancelling the touch clears it.
 */
package com.example.yatu.phone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的 A-Z 首字母索引条：竖排画出 A-Z 和 "#"，手指按下或滑过时把所在的字母报给监听者
 */
public class SideBar extends View {

	/** 触摸到的字母变化时回调 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * Receives the label text, "A" to "Z" or "#".
		 */
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	/** 当前按住的字母下标，-1 表示没有按住 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Each label gets an equal share of the height inside the padding; e.g. 540 px with no
		// padding gives 20 px per cell.
		float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
		float density = getResources().getDisplayMetrics().scaledDensity;
		// Text size is 12 sp, but it shrinks to 80% of a cell when the bar is short.
		paint.setTextSize(Math.min(12 * density, cell * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			// 字母在格子里竖直居中
			float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
		// Uses the same cell size as onDraw; e.g. y = 105 with 20 px cells and no padding gives
		// index 5, which is "F". Touches above or below the bar clamp to the first or last label.
		int index = (int) ((event.getY() - getPaddingTop()) / cell);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			invalidate();
			break;
		default:
			setBackgroundColor(Color.parseColor("#22000000"));
			// Only a change of label notifies and redraws, so sliding within one cell sends a
			// single callback.
			if (index != choose) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		}
		// Returning true keeps the move and up events of this gesture coming to this view.
		return true;
	}
}
