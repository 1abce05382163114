/*
 * Calls OnGetBottomListener.onBottom once when scrolling reaches the bottom of the first child. It
 * calls it again only after the view has left the bottom and come back.
 */
package com.ralronia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到底部时通知监听者的 ScrollView（每次到达底部通知一次）。
 */
public class MyScrollView extends ScrollView {

	public interface OnGetBottomListener {
		public void onBottom();
	}

	private OnGetBottomListener mListener;
	private boolean mAtBottom;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBottomListener(OnGetBottomListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		// A 1000 px child in a 400 px view is at the bottom once t reaches 600. With no child,
		// nothing counts as the bottom.
		boolean atBottom = child != null && t + getHeight() >= child.getMeasuredHeight();
		// Comparing with the previous state makes further scroll events at the bottom stay silent.
		if (atBottom && !mAtBottom && mListener != null) {
			mListener.onBottom();
		}
		mAtBottom = atBottom;
	}
}
