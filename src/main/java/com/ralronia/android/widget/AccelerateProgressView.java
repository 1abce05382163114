/*
 * Draws an endless progress animation: five red bars slide left to right under constant
 * acceleration at evenly staggered phases, and the view invalidates itself on every draw. Sizes
 * are read on the first draw at which the height is non-zero.
 */
package com.ralronia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AccelerateProgressView extends View {
	private static final int LINE_COLOR = Color.RED;
	private static final float ACCELERATION = 0.04f;

	private Paint mPaint;

	/**
	 * 起始线时间
	 */
	private float[] mTimes;
	private int lineCenter;
	private int lineHeight;
	private int totalDistance;

	private float totalTime;

	public AccelerateProgressView(Context context) {
		super(context);
		mPaint = new Paint();
		mTimes = new float[5];
	}
	
	public AccelerateProgressView(Context context,AttributeSet attrs){
		super(context,attrs);
		mPaint = new Paint();
		mTimes = new float[5];
	}

	public AccelerateProgressView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		mPaint = new Paint();
		mTimes = new float[5];
	}

	private void initParams() {
		mPaint.setColor(LINE_COLOR);
		lineCenter = this.getHeight() / 2;

		lineHeight = this.getHeight();

		totalDistance = this.getWidth() + lineHeight;
		// Solves d = a t² / 2 for width plus one height: a 300×10 view gives d = 310 and totalTime
		// = sqrt(620 / 0.04) ≈ 124.5, so the five bars start about 24.9 apart and each draw adds
		// 1.
		totalTime = (float) Math.sqrt(totalDistance * 2 / ACCELERATION);
		float step = totalTime / mTimes.length;

		for (int i = 0; i < mTimes.length; i++) {
			mTimes[i] = i * step;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lineHeight < 1) {
			initParams();
		}

		mPaint.setStrokeWidth(lineHeight);
		for (int i = 0; i < mTimes.length; i++) {
			float startX = getStartX(mTimes[i]);
			// The last bar reaches toward the first bar one step behind; a following bar that has
			// wrapped left sends this bar to the right edge, otherwise it stops one height short
			// to leave a gap.
			float nextTime = i + 1 >= mTimes.length ? mTimes[0] - 1 : mTimes[i + 1];
			
			float endX = getStartX(nextTime);
			if (endX < startX) {
				endX = this.getWidth();
			}else{
				endX-=lineHeight;
			}
			canvas.drawLine(startX, lineCenter, endX, lineCenter, mPaint);
			mTimes[i] += 1;
			if(startX >= totalDistance){
				mTimes[i] = 0;
			}
		}
		
		invalidate();
	}

	private float getStartX(float time) {
		// Subtracting two heights starts each bar off the left edge: with height 10, time 0 gives
		// -20.
		return ACCELERATION * time * time / 2 - lineHeight * 2;
	}
}
