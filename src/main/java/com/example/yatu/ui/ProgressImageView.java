/*
 * Turns the image around its centre without end, starting when the view is attached to a window
 * and stopping when it is detached.
 */
package com.example.yatu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that turns round while it is shown, used as a progress indicator.
 */
public class ProgressImageView extends ImageView {

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The pivot is half the view's own width and height; each turn takes 1000 ms and repeats
		// forever, and the linear interpolator keeps the speed even.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared before detaching so the endless animation does not keep running on a view that
		// is off screen.
		clearAnimation();
		super.onDetachedFromWindow();
	}
}
