/*
 * Shows a full-screen confirm dialog for deleting an order, with a group of radio buttons for the
 * reason. Checking a button stores its trimmed label. OK passes that label and the order id to the
 * OK listener, and any other clicked button notifies the cancel listener. The dialog closes after
 * every click.
 */
package com.example.yatu.order;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yatu.R;

public class DelOrderOkCancelDialog implements View.OnClickListener , RadioGroup.OnCheckedChangeListener{
	public interface DelOrderOnOKClickedListener {
		void onOKClicked(String type,int orderId);
	}

	public interface OnCancelClickedListener {
		void onCancelClicked();
	}

	private DelOrderOnOKClickedListener mOkClickedListener;
	private OnCancelClickedListener mCancelClickedListener;

	private Dialog mDialog;
	/**
	 * Sent unchanged if the user never checks a radio button.
	 */
	private String type="不喜欢";
	private int orderId=1;

	public DelOrderOkCancelDialog(Context context,int orderId) {
		mDialog = new Dialog(context, R.style.theme_dialog);
		mDialog.setContentView(R.layout.wsh_dlg_delorder_ok_cancel);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		mDialog.getWindow().setAttributes(lp);
		mDialog.setCancelable(true);
		mDialog.findViewById(R.id.dlg_ok).setOnClickListener(this);
		mDialog.findViewById(R.id.dlg_cancel).setOnClickListener(this);
		// This lookup goes through the private `findViewById`, so the content view must already be
		// set above.
		RadioGroup gro=(RadioGroup) findViewById(R.id.main_group_bottom);
		gro.setOnCheckedChangeListener(this);
		this.orderId=orderId;
	}

	public void setOnOKClickedListener(DelOrderOnOKClickedListener listener) {
		mOkClickedListener = listener;
	}

	public void setOnCancelClickedListener(OnCancelClickedListener listener) {
		mCancelClickedListener = listener;
	}

	public void hideCancelButton(boolean flag) {
		if (flag) {
			findViewById(R.id.dlg_cancel).setVisibility(View.GONE);
			findViewById(R.id.dlg_line_between2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.dlg_cancel).setVisibility(View.VISIBLE);
			findViewById(R.id.dlg_line_between2).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dlg_ok:
				if (mOkClickedListener != null) {
					mOkClickedListener.onOKClicked(type,orderId);
				}
				break;

			// Every click target other than OK, meaning the cancel button, lands here.
			default:
				if (mCancelClickedListener != null) {
					mCancelClickedListener.onCancelClicked();
				}
				break;
		}
		// Dismisses after either listener has run, so a listener cannot keep the dialog open.
		mDialog.dismiss();
	}

	public void setTitle(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.dlg_tv_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
	}

	public void setMessage(String message) {
		TextView tvMessage = (TextView) findViewById(R.id.dlg_tv_msg);
		tvMessage.setText(message);
	}

	public void setOkButtonText(String text) {
		TextView tvOkBtn = (TextView) findViewById(R.id.dlg_ok);
		tvOkBtn.setText(text);
	}

	public void setCancelButtonText(String text) {
		TextView tvCancelBtn = (TextView) findViewById(R.id.dlg_cancel);
		tvCancelBtn.setText(text);
	}

	/**
	 * Makes the fourth reason option visible. It is otherwise left as the layout defines it.
	 */
	public void setSellno(){
		RadioButton rbt_4=(RadioButton) findViewById(R.id.del_order_rbtn_4);
		rbt_4.setVisibility(View.VISIBLE);
	}
	private View findViewById(int id) {
		return mDialog.findViewById(id);
	}

	public void show() {
		mDialog.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton r=(RadioButton) findViewById(checkedId);
		// Keeps the checked button's visible text, trimmed, as the reason passed to the OK
		// listener.
		type=r.getText().toString().trim();
		switch (checkedId) {
		
		}
	}
	
}
