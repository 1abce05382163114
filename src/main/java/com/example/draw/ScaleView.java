/*
 * An ImageView with only the context-and-attributes constructor, which is the one layout inflation
 * calls.
 */
package com.example.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 试戴页面显示照片用的图片视图（布局中使用）。
 */
public class ScaleView extends ImageView {

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
