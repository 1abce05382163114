/*
 * Reapplies the skin each time the dialog starts: onStart calls changeSkin, which does nothing
 * here, so subclasses override it and call the helpers, which pass the dialog's context to
 * SkinHelper. Lookups by id find views only after the content view has been set.
 */
package com.example.yatu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.yatu.R;

/**
 * Base for the app's dialogs: the page title and the skinning helpers that BaseFragment has,
 * applied to the dialog's own views.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every show, so a skin change made while the dialog was hidden takes effect the
		// next time it opens.
		changeSkin();
	}

	public void changeSkin() {
	}

	public void setPageTitle(String title) {
		TextView text = (TextView) findViewById(R.id.page_title);
		if (text != null)
			text.setText(title);
	}

	public void setBaseLayoutColor() {
		setNewBackgroudColor(findViewById(R.id.base_layout));
	}

	public void setBaseLayoutDrawable() {
		setNewDrawable(findViewById(R.id.base_layout));
	}

	public void setNewBackgroudColor(View v) {
		SkinHelper.setNewBackgroudColor(getContext(), v);
	}

	public void setNewDrawable(View v) {
		SkinHelper.setNewDrawable(getContext(), v);
	}
}
