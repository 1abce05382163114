/*
 * Shares vertical drags between the parent and this list through
 * requestDisallowInterceptTouchEvent, driven by the flag set with setBottomFlag. While the flag is
 * set, each touch down keeps the parent from intercepting. A downward drag with the list at its
 * top clears the flag and gives the gesture back to the parent.
 */
package com.ralronia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 放在 MyScrollView 里的列表：外层滚到底部（setBottomFlag(true)）之前由外层滚动，
 * 到底后列表自己滚动；列表回到顶部再往下拉时，又交还给外层滚动。
 */
public class MyListView extends ListView {

	private boolean mBottomFlag;
	private float mLastY;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBottomFlag(boolean bottomFlag) {
		mBottomFlag = bottomFlag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			if (mBottomFlag) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A growing getY means the finger moves down. Once cleared, the flag stays false until
			// setBottomFlag(true) is called again.
			if (mBottomFlag && ev.getY() > mLastY && isAtTop()) {
				mBottomFlag = false;
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			mLastY = ev.getY();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		// An empty list counts as at the top. Otherwise the first row must be position 0 and must
		// not be scrolled above the top padding.
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}
}
