package com.ralronia.android.widget;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when scrolling starts, the onScrollingFinished() method is called when the scrolling stopped.
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when the wheel view starts scrolling.
	 * @param wheel the wheel view whose state has changed
	 */
	public void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when the wheel view is done scrolling.
	 * @param wheel the wheel view whose state has changed
	 */
	public void onScrollingFinished(WheelView wheel);
}
