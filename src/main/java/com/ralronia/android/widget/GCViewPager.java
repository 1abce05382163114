/*
 * Adds only the two-argument constructor that layout inflation calls, and otherwise behaves as a
 * plain ViewPager.
 */
package com.ralronia.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面顶部轮播图用的 ViewPager（布局中使用）。
 */
public class GCViewPager extends ViewPager {

	public GCViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
