/*
 * Shows a customer hotline page whose call row opens an OK/cancel prompt and, once OK is pressed,
 * starts a phone call to the hotline number.
 */
package com.example.yatu.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.OkCancelDialog;

public class HotlineActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_hotline);
		setPageTitle("客服热线");
		setPageBackButtonEvent(null);

		findViewById(R.id.call_lay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.call_lay:
			// The prompt text and the dialed number in mCallListener both come from
			// R.string.yatu_call, so editing that resource changes both.
			OkCancelDialog dlg = new OkCancelDialog(this);
			dlg.setOkButtonText("呼叫");
			dlg.setMessage(R.string.yatu_call);
			dlg.setOnOKClickedListener(mCallListener);
			dlg.show();
			break;

		default:
			break;
		}
	}

	private OkCancelDialog.OnOKClickedListener mCallListener = new OkCancelDialog.OnOKClickedListener() {

		@Override
		public void onOKClicked() {
			String num = getResources().getString(R.string.yatu_call);
			// The CALL action dials at once instead of opening the dialer, so the app needs the
			// CALL_PHONE permission or startActivity throws a SecurityException.
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + num));
			startActivity(intent);
		}
	};
}
