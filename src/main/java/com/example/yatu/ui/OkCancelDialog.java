/*
 * A full-screen wrapper around a BaseDialog with OK and Cancel buttons. Callers set the title, the
 * message, an optional text field and the button labels, then call show. Each button calls its
 * listener, if one is set, and then closes the dialog.
 */
package com.example.yatu.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yatu.R;

public class OkCancelDialog implements View.OnClickListener {

	private BaseDialog mDialog;
	private OnOKClickedListener mOkClickedListener;
	private OnCancelClickedListener mCancelClickedListener;

	public OkCancelDialog(Context context) {
		mDialog = new BaseDialog(context, R.style.theme_dialog);
		mDialog.setContentView(R.layout.wsh_dlg_ok_cancel);

		// Stretches the dialog window to fill its parent in both directions.
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;

		mDialog.getWindow().setAttributes(params);
		mDialog.setCancelable(true);

		// Both buttons share onClick, which tells them apart by view id.
		mDialog.findViewById(R.id.dlg_ok).setOnClickListener(this);
		mDialog.findViewById(R.id.dlg_cancel).setOnClickListener(this);
	}

	public void setOnOKClickedListener(OnOKClickedListener listener) {
		mOkClickedListener = listener;
	}

	public void setOnCancelClickedListener(OnCancelClickedListener listener) {
		mCancelClickedListener = listener;
	}

	/**
	 * 隐藏取消按钮
	 */
	public void hideCancelButton(boolean hide) {
		if (hide) {
			findViewById(R.id.dlg_cancel).setVisibility(View.GONE);
			// The divider next to Cancel is hidden and shown together with the button.
			findViewById(R.id.dlg_line_between2).setVisibility(View.GONE);

		} else {
			findViewById(R.id.dlg_cancel).setVisibility(View.VISIBLE);
			findViewById(R.id.dlg_line_between2).setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dlg_ok) {
			if (mOkClickedListener != null) {
				mOkClickedListener.onOKClicked();
			}
		} else {
			if (mCancelClickedListener != null) {
				mCancelClickedListener.onCancelClicked();
			}
		}
		// The dialog closes only after the listener has run, so a listener can still read getEdt.
		mDialog.dismiss();
	}

	public void setTitle(String title) {
		TextView text = (TextView) findViewById(R.id.dlg_tv_title);
		text.setVisibility(View.VISIBLE);
		text.setText(title);
	}

	/**
	 * Unlike the String overload, this one also shows the divider line under the title.
	 */
	public void setTitle(int id) {
		TextView text = (TextView) findViewById(R.id.dlg_tv_title);
		text.setVisibility(View.VISIBLE);
		text.setText(id);
		ImageView imgline = (ImageView) findViewById(R.id.dlg_line_between1);
		imgline.setVisibility(View.VISIBLE);
	}

	public void setMessage(String msg) {
		TextView text = (TextView) findViewById(R.id.dlg_tv_msg);
		text.setText(msg);
	}

	public void setMessage(int id) {
		TextView text = (TextView) findViewById(R.id.dlg_tv_msg);
		text.setText(id);
	}
	
	public void setEdt() {
		EditText text = (EditText) findViewById(R.id.dlg_tv_edt);
		text.setVisibility(View.VISIBLE);
		// Clears any earlier entry each time the field is shown.
		text.setText("");
	}
	
	public String getEdt(){
		EditText text = (EditText) findViewById(R.id.dlg_tv_edt);
		// Trimmed, so input of spaces alone gives an empty string.
		return text.getText().toString().trim();
	}
	
	public void setOkButtonText(String text) {
		TextView tv = (TextView) findViewById(R.id.dlg_ok);
		tv.setText(text);
	}

	public void setCancelButtonText(String text) {
		TextView tv = (TextView) findViewById(R.id.dlg_cancel);
		tv.setText(text);
	}

	private View findViewById(int id) {
		return mDialog.findViewById(id);
	}

	public void show() {
		mDialog.show();
	}

	public interface OnOKClickedListener {
		public void onOKClicked();
	}

	public interface OnCancelClickedListener {
		public void onCancelClicked();
	}
}
