package com.ralronia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button shown by its icon alone (banner dots, tab icons); skinning replaces the icon
 * through setButtonDrawable.
 */
public class IconRadioButton extends RadioButton {

	/**
	 * Adds no behaviour. Both constructors pass straight to RadioButton.
	 */
	public IconRadioButton(Context context) {
		super(context);
	}

	public IconRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
