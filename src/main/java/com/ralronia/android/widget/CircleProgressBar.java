/*
 * Draws a ring sized to the smaller padded side of the view: a light gray full circle, an orange
 * arc that grows clockwise from the top in proportion to progress out of 100, and the percentage
 * centred inside. setProgress stores the value as given and triggers a redraw.
 */
package com.ralronia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上画出进度弧（从顶部顺时针），中间显示百分比。最大进度 100。
 */
public class CircleProgressBar extends View {

	private static final int MAX_PROGRESS = 100;

	private int mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public int getMaxProgress() {
		return MAX_PROGRESS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		float stroke = size / 10;
		// Half the stroke is inset on each side because a stroke is centred on its path. For
		// example, size 200 gives stroke 20 and an oval 180 wide starting 10 in, so the ring's
		// outer edge fills the 200 px square.
		float left = getPaddingLeft() + (width - size) / 2 + stroke / 2;
		float top = getPaddingTop() + (height - size) / 2 + stroke / 2;
		mOval.set(left, top, left + size - stroke, top + size - stroke);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0xFF, 0x66, 0x00));
		// Angle -90 is the top. Progress 25 sweeps 360*25/100 = 90 degrees, ending at three
		// o'clock.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX_PROGRESS, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 5);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		// Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
		// down until the glyphs are centred on the oval's centre.
		float baseline = mOval.centerY() - (mPaint.descent() + mPaint.ascent()) / 2;
		// With MAX_PROGRESS at 100, the integer arithmetic prints the progress itself, e.g. 42%.
		canvas.drawText(mProgress * 100 / MAX_PROGRESS + "%", mOval.centerX(), baseline, mPaint);
	}
}
