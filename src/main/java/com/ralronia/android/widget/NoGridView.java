/*
 * Measures with a very large AT_MOST height so that GridView sizes itself to show all its rows,
 * and never needs to scroll inside a scrolling parent.
 */
package com.ralronia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 不自己滚动的 GridView：高度撑开到显示全部行，用在 ScrollView 里。
 */
public class NoGridView extends GridView {

	public NoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
