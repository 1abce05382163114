/*
 * Screen for logging in with a phone number and a one-time captcha instead of a password. A
 * VCodeSender made in onCreate requests the captcha and runs the resend countdown through the
 * three timer callbacks, which lock the account field and send button while it runs. Clicking OK
 * strips whitespace from both fields and runs LoginTask in the background. Its result decides
 * between a success toast with a login broadcast and a failure toast. Other buttons open
 * registration or password reset, or pop back to the previous fragment.
 */
package com.example.yatu.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.util.Utils;
import com.example.yatu.R;
import com.example.yatu.VCodeSender;
import com.example.yatu.ValidityChecker;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseFragment;
import com.example.yatu.ui.GCAsyncTask;

public class FastLoginFragment extends BaseFragment implements
		VCodeSender.OnResendStateChangeListener, View.OnClickListener {

	/**
	 * Owns the captcha request and the resend countdown; this fragment is passed in as its host
	 * and registered as its state listener.
	 */
	private VCodeSender mSender;
	private Button btnSend;
	private EditText txtAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate, before any view exists, so onResume can always query it.
		mSender = new VCodeSender(getActivity(), "FastLoginFragment", "2", this);
		mSender.setOnStateChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_fastlogin, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setPageTitle("快捷登录");
		setPageBackButtonEvent(null);
		// Looked up only once the layout from onCreateView is attached; onResume and the timer
		// callbacks rely on these two fields being set.
		this.btnSend = (Button) findViewById(R.id.login_btn_resend);
		this.txtAccount = (EditText) findViewById(R.id.login_txt_account);

		findViewById(R.id.register_btn_ok).setOnClickListener(this);
		findViewById(R.id.fastlogin_unicom_login).setOnClickListener(this);
		findViewById(R.id.fastlogin_forget_password).setOnClickListener(this);
		findViewById(R.id.fastlogin_register_btn).setOnClickListener(this);
		btnSend.setOnClickListener(this);
		changeTitleSkin();
		changeSkin();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the sender reports true, the account field is refilled with the account it kept.
		// Otherwise the button goes back to its get-captcha label.
		if (mSender.onResume()) {
			txtAccount.setText(mSender.getPreAccount());
		} else {
			btnSend.setText(R.string.bind_get_captcha);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResendTimerStart() {
		// Locking the account field as well keeps the number the countdown belongs to from being
		// edited until the timer stops.
		btnSend.setEnabled(false);
		txtAccount.setEnabled(false);
	}

	@Override
	public boolean onResendTimerChange(long time) {
		// Returns false while the fragment is not resumed, so no view is touched then, and the
		// sender gets that answer.
		if (!isResumed())
			return false;
		// For example, a tick of 45 shows "45秒".
		btnSend.setText(time + "秒");
		return true;
	}

	@Override
	public void onResendTimerStop() {
		btnSend.setEnabled(true);
		txtAccount.setEnabled(true);
		btnSend.setText(R.string.bind_get_captcha);
	}

	@Override
	public void onClick(View v) {
		// All whitespace is removed, so "138 0013 8000" becomes "13800138000" before validation or
		// login.
		String account = txtAccount.getText().toString()
				.replaceAll("\\s", "");
		switch (v.getId()) {
		case R.id.login_btn_resend:
			if (ValidityChecker.checkAccountFormat(getActivity(), account)) {
				mSender.sendVcode(account);
			}
			break;
		case R.id.register_btn_ok:
			TextView t = (TextView) findViewById(R.id.login_txt_captcha);
			String captcha = t.getText().toString().replaceAll("\\s", "");
			// Only the captcha is checked for emptiness here; the account goes to the login after
			// whitespace stripping alone.
			if (Utils.isEmpty(captcha)) {
				toastMessage("验证码不能为空");
			} else {
				new LoginTask().execute(account, captcha);
			}
			break;
		case R.id.fastlogin_register_btn:
			startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;
		case R.id.fastlogin_forget_password:
			startActivity(new Intent(getActivity(), ForgetPwdAcitvity.class));
			break;
		case R.id.fastlogin_unicom_login:
			// back to the carrier account login this screen was opened from
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

	/**
	 * Logs in by phone and captcha. A failed login is returned as an
	 * exception rather than thrown, so the UI thread never sees it.
	 */
	private class LoginTask extends
			GCAsyncTask<String, Void, Exception> {

		public LoginTask() {
			super(getActivity(), FastLoginFragment.this);
		}

		@Override
		protected Exception doInBackground(String... params) {
			try {
				// A false from loginMobile becomes a bare Exception, so a refused login and a
				// thrown error both reach onPostExecute as non-null.
				return LoginManager.loginMobile(params[0], params[1]) ? null : new Exception();
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			// Success is a login that returned no exception. The "com.example.yatu.action.Login"
			// broadcast is sent only on success.
			if (result == null) {
				Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
				Intent mintent = new Intent("com.example.yatu.action.Login");
				getActivity().sendBroadcast(mintent);
			} else {
				Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Re-applies the current skin to the divider lines, the form container, both inputs and the OK
	 * button. onActivityCreated calls it right after changeTitleSkin.
	 */
	public void changeSkin() {
		setBaseLayoutColor();

		setNewBackgroudColor(findViewById(R.id.register_line1));
		setNewBackgroudColor(findViewById(R.id.fastlogin_lay));
		setNewStyles(findViewById(R.id.login_txt_account));
		setNewBackgroudColor(findViewById(R.id.register_line2));
		setNewStyles(findViewById(R.id.login_txt_captcha));
		setNewBackgroudColor(findViewById(R.id.register_line3));
		setNewStyles(findViewById(R.id.register_btn_ok));
	}

}
