/*
 * Second step of binding a mobile number. It takes the number from its arguments and uses
 * VCodeSender to send verification codes, driving the resend button through the sender's timer
 * callbacks. When OK is tapped, the entered code and the number go to LoginManager.bindMobile on a
 * background task. Success finishes the activity; failure shows a toast.
 */
package com.example.yatu.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralronia.android.util.Utils;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.VCodeSender;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseFragment;
import com.example.yatu.ui.GCAsyncTask;

public class BindMobileVerifyFragment extends BaseFragment implements View.OnClickListener,
		VCodeSender.OnResendStateChangeListener {
	public static final String ARGS_MOBILE = "mobile";

	private String mMobile;

	private VCodeSender mVCodeSender;

	private Button btnSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Expects the arguments set by BindMobileFragment; there is no fallback if they are
		// missing.
		mMobile = getArguments().getString(ARGS_MOBILE);

		// This fragment is given to the sender both in the constructor and as its state-change
		// listener.
		mVCodeSender = new VCodeSender(getActivity(), "BindMobile", "1", this);
		mVCodeSender.setOnStateChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_bind_mobile_verify, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setPageTitle(R.string.bind_input_captcha);

		setPageBackButtonEvent(null);

		findViewById(R.id.bind_btn_ok).setOnClickListener(this);

		// Kept in a field for onResendTimerStart; the other timer callbacks look the button up
		// again.
		btnSend = (Button) findViewById(R.id.bind_btn_resend);
		btnSend.setOnClickListener(this);

		changeSkin();
	}

	@Override
	public void onResume() {
		super.onResume();

		// When the sender's onResume reports false, a code is sent to mMobile right away.
		if (!mVCodeSender.onResume()) {
			mVCodeSender.sendMobileVCode(mMobile);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bind_btn_resend) {
			mVCodeSender.sendMobileVCode(mMobile);
		} else {
			TextView txtCaptcha = (TextView) findViewById(R.id.bind_txt_captcha);
			String captcha = txtCaptcha.getText().toString().replaceAll("\\s", "");

			if (Utils.isEmpty(captcha)) {
				toastMessage("请输入验证码");

			} else {
				new BindMobileTask(getActivity()).execute(captcha);
			}
		}
	}

	private class BindMobileTask extends GCAsyncTask<String, Void, Boolean> {
		private Exception mException;

		public BindMobileTask(Context context) {
			super(getActivity(), BindMobileVerifyFragment.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The mobile number comes from the fragment's arguments and the code from
				// params[0]. Any exception is kept so onPostExecute, on the UI thread, can report
				// it.
				LoginManager.bindMobile(mMobile, params[0]);
				return true;
			} catch (Exception ex) {
				mException = ex;
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Success finishes the hosting activity; a MyException shows its own text, and any
			// other failure shows a generic bind-failed toast.
			if (result) {
				getActivity().finish();
			} else if (mException instanceof MyException) {
				toastMessage(mException.toString());

			} else {
				toastMessage("绑定手机失败");
			}
		}
	}

	@Override
	public void onResendTimerStart() {
		btnSend.setEnabled(false);
	}

	@Override
	public boolean onResendTimerChange(long expiration) {
		// Returns false without touching views once the fragment is no longer resumed; after
		// updating the label it returns true.
		if (!isResumed()) {
			return false;
		}

		Button btnSend = (Button) findViewById(R.id.bind_btn_resend);
		// The label shows the value passed in, followed by the seconds suffix.
		btnSend.setText(expiration + "秒");

		return true;
	}

	@Override
	public void onResendTimerStop() {
		Button btnSend = (Button) findViewById(R.id.bind_btn_resend);
		// Restores the resend label and enables the button that onResendTimerStart disabled.
		btnSend.setText("重发");
		btnSend.setEnabled(true);
	}

	public void changeSkin() {
		setBaseLayoutColor();

		setNewStyles(findViewById(R.id.verify_tv_tips));

		setNewStyles(findViewById(R.id.bind_txt_captcha));

		setNewStyles(findViewById(R.id.bind_btn_resend));

		setNewStyles(findViewById(R.id.bind_btn_ok));
	}
}
