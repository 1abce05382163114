/*
 * First step of binding a mobile number. The typed number is stripped of whitespace and checked,
 * then passed as an argument to BindMobileVerifyFragment, which is pushed as the next screen. The
 * skip control clears the last mode through ModeDispatcher, broadcasts the Login action and
 * finishes the hosting activity without binding.
 */
package com.example.yatu.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.ValidityChecker;
import com.example.yatu.main.ModeDispatcher;
import com.example.yatu.ui.BaseFragment;

public class BindMobileFragment extends BaseFragment implements View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_bind_mobile, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setPageTitle(R.string.bind_mobile);

		setPageBackButtonEvent(null);

		findViewById(R.id.bind_btn_get_captcha).setOnClickListener(this);

		findViewById(R.id.page_back_skip).setOnClickListener(this);

		changeSkin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_back_skip:
			backSkip();
			break;
		case R.id.bind_btn_get_captcha:
			getCaptcha();
			break;
		}
	}

	private void getCaptcha() {
		TextView txtMobile = (TextView) findViewById(R.id.bind_txt_mobile);
		// All whitespace is removed and written back, so "138 0013 8000" becomes "13800138000"
		// both in the field and in what gets checked.
		String mobile = txtMobile.getText().toString().replaceAll("\\s", "");
		txtMobile.setText(mobile);

		// Only a number that passes ValidityChecker moves on; otherwise this screen stays as it
		// is.
		if (ValidityChecker.checkMoblieFormat(getActivity(), mobile)) {
			Bundle args = new Bundle();
			// The verify fragment reads this key once in its onCreate, so the argument must be set
			// before the fragment is added.
			args.putString(BindMobileVerifyFragment.ARGS_MOBILE, mobile);
			Fragment fragment = new BindMobileVerifyFragment();

			fragment.setArguments(args);
			addFragmentToStack(fragment);
		}
	}

	private void backSkip() {
		// Skipping sends the same Login broadcast as a login whose account already has a mobile
		// number.
		ModeDispatcher.clearLastMode();

		Intent intent = new Intent("com.example.yatu.action.Login");
		getActivity().sendBroadcast(intent);

		getActivity().finish();
	}

	public void changeSkin() {
		setBaseLayoutColor();

		setNewStyles(findViewById(R.id.page_back_skip));

		setNewStyles(findViewById(R.id.bind_mobile_text));

		setNewBackgroudColor(findViewById(R.id.bind_mobile_line1));

		setNewStyles(findViewById(R.id.bind_txt_mobile));

		setNewBackgroudColor(findViewById(R.id.bind_mobile_line2));

		setNewStyles(findViewById(R.id.bind_btn_get_captcha));
	}
}
