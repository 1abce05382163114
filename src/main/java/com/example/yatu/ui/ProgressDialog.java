package com.example.yatu.ui;

import android.content.Context;

import com.example.yatu.R;

/**
 * A small dialog with a spinning progress bar (dlg_progressbar).
 */
public class ProgressDialog extends BaseDialog {

	public ProgressDialog(Context context) {
		super(context, R.style.theme_dialog);
		setContentView(R.layout.wsh_dlg_progress);
		// The dialog is not cancelable, so the back key cannot close it. The caller must dismiss
		// it.
		setCancelable(false);
	}
}
