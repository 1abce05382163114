/*
 * Password-reset screen where the user requests a captcha for an account, then enters it with a
 * new password twice. A VCodeSender handles the captcha request and countdown, and the timer
 * callbacks skip text updates while the isResumed flag kept by onResume and onPause is false.
 * Submitting checks the captcha, the matching passwords and the length, in that order, before
 * ResetPasswordTask calls LoginManager.findPassword off the main thread. The task keeps an error
 * text in msg during the background step. onPostExecute shows that text or the reply's own
 * message, or finishes the activity when the reply's msg is "ok".
 */
package com.example.yatu.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.util.Utils;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.VCodeSender;
import com.example.yatu.ValidityChecker;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import org.json.JSONObject;

public class ForgetPwdAcitvity extends BaseActivity implements
		VCodeSender.OnResendStateChangeListener, View.OnClickListener {

	private VCodeSender mSender;
	private Button btnSend;
	private EditText txtAccount;
	/**
	 * Tracks the resumed state by hand: set in onResume, cleared in onPause, read by
	 * onResendTimerChange.
	 */
	private Boolean isResumed = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd);
		setPageTitle("找回密码");
		setPageBackButtonEvent(null);

		btnSend = (Button) this.findViewById(R.id.forgetpwd_btn_resend);
		txtAccount = (EditText) this.findViewById(R.id.forgetpwd_txt_account);

		btnSend.setOnClickListener(this);
		findViewById(R.id.forgetpwd_btn_ok).setOnClickListener(this);

		// Created after btnSend and txtAccount are bound, so onResume and the timer callbacks find
		// them set.
		mSender = new VCodeSender(this, "ForgetPasswordFragment", "2", this);
		mSender.setOnStateChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		// Same restore rule as the fast login screen: a true result refills the account field;
		// otherwise the button label is reset.
		if (mSender.onResume()) {
			txtAccount.setText(mSender.getPreAccount());
		} else {
			btnSend.setText(R.string.bind_get_captcha);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	public void onResendTimerStart() {
		// Only the button is disabled; unlike the fast login screen, the account field stays
		// editable during the countdown.
		btnSend.setEnabled(false);
	}

	@Override
	public boolean onResendTimerChange(long time) {
		if (!isResumed)
			return false;
		btnSend.setText(time + "秒");
		return true;
	}

	@Override
	public void onResendTimerStop() {
		btnSend.setEnabled(true);
		btnSend.setText(R.string.bind_get_captcha);
	}

	@Override
	public void onClick(View v) {
		String account = txtAccount.getText().toString().replaceAll("\\s", "");
		// Only two views get this listener, so any click other than the resend button is the OK
		// button.
		if (v.getId() == R.id.forgetpwd_btn_resend) {
			if (ValidityChecker.checkAccountFormat(this, account)) {
				mSender.sendVcode(account);
			}
		} else {
			TextView t = (TextView) findViewById(R.id.forgetpwd_txt_captcha);
			String captcha = t.getText().toString().replaceAll("\\s", "");
			if (Utils.isEmpty(captcha)) {
				toastMessage("验证码不能为空");
			} else {
				t = (TextView) findViewById(R.id.forgetpwd_txt_password);
				String password = t.getText().toString().replaceAll("\\s", "");
				t = (TextView) findViewById(R.id.forgetpwd_txt_password2);
				String password2 = t.getText().toString().replaceAll("\\s", "");

				// Compared after whitespace is stripped, so "ab c" and "abc" count as equal.
				if (!password.equals(password2)) {
					toastMessage("两次密码输入不一致");
				} else if (ValidityChecker
						.checkPwdLength(ForgetPwdAcitvity.this, password)) {
					// Order matters: account, password, repeat and captcha map to params[0]
					// through params[3] in doInBackground.
					new ResetPasswordTask().execute(account, password,
							password2, captcha);
				}
			}
		}
	}

	private class ResetPasswordTask extends
			GCAsyncTask<String, Void, JSONObject> {
		/**
		 * Filled on the background thread when findPassword throws and read in onPostExecute. It
		 * matters only when the result is null.
		 */
		private String msg = "";

		public ResetPasswordTask() {
			super(ForgetPwdAcitvity.this, ForgetPwdAcitvity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				return LoginManager.findPassword(params[0], params[1],
						params[2], params[3]);

			} catch (Exception e) {
				// A MyException shows its own text; any other failure is reported as no network.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				return null;

			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// A null result means an exception was caught, so msg holds the reason.
			if (result == null) {
				Toast.makeText(ForgetPwdAcitvity.this, msg, Toast.LENGTH_SHORT)
						.show();
			} else if (result.optString("msg").equals("ok")) {
				toastMessage("密码已找回!");
				ForgetPwdAcitvity.this.finish();
			} else {
				Toast.makeText(ForgetPwdAcitvity.this, result.optString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void changeSkin() {
		// Restyles the divider lines, labels, inputs and both buttons with the current skin.
		setBaseLayoutColor();

		setNewBackgroudColor(findViewById(R.id.forget_password_line1));

		setNewBackgroudColor(findViewById(R.id.forget_lay));
		setNewStyles(findViewById(R.id.forget_text_1));
		setNewStyles(findViewById(R.id.forget_text_2));
		setNewStyles(findViewById(R.id.forget_text_3));
		setNewStyles(findViewById(R.id.forget_text_4));

		setNewStyles(findViewById(R.id.forgetpwd_txt_account));
		setNewBackgroudColor(findViewById(R.id.forget_password_line2));

		setNewStyles(findViewById(R.id.forgetpwd_txt_captcha));

		setNewStyles(findViewById(R.id.forgetpwd_btn_resend));
		setNewBackgroudColor(findViewById(R.id.forget_password_line3));

		setNewStyles(findViewById(R.id.forgetpwd_txt_password));

		setNewBackgroudColor(findViewById(R.id.forget_password_line4));
		setNewStyles(findViewById(R.id.forgetpwd_txt_password2));

		setNewBackgroudColor(findViewById(R.id.forget_password_line5));
		setNewStyles(findViewById(R.id.forgetpwd_btn_ok));
	}
}
