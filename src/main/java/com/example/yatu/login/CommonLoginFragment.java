/*
 * Login screen for account and password. A tap on the login button reads and strips both fields,
 * checks that neither is empty, and runs LoginManager.login on a background task. After a
 * successful login, an account with no mobile number is sent to BindMobileActivity; otherwise a
 * success toast is shown and the Login action is broadcast.
 */
package com.example.yatu.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralronia.android.util.Utils;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseFragment;
import com.example.yatu.ui.GCAsyncTask;

public class CommonLoginFragment extends BaseFragment implements View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_common_login, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setPageTitle("普通登录");

		setPageBackButtonEvent(null);

		findViewById(R.id.login_btn_login).setOnClickListener(this);

		changeSkin();

		// Opening the screen broadcasts WillLogout once.
		Intent intent = new Intent("com.example.yatu.action.WillLogout");
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		EditText txtAccount = (EditText) findViewById(R.id.login_txt_account);
		EditText txtPassword = (EditText) findViewById(R.id.login_txt_password);
		// All whitespace is removed, even inside the password, so "ab c" is sent as "abc".
		String account = txtAccount.getText().toString().replaceAll("\\s", "");
		String password = txtPassword.getText().toString().replaceAll("\\s", "");

		// Account is checked before password, so only one message shows even when both fields are
		// empty.
		if (Utils.isEmpty(account)) {
			toastMessage("用户名不能为空");

		} else if (Utils.isEmpty(password)) {
			toastMessage("密码不能为空");

		} else {
			// Order matters: doInBackground reads the account as params[0] and the password as
			// params[1].
			new LoginTask().execute(account, password);
		}
	}

	private class LoginTask extends GCAsyncTask<String, Void, Boolean> {
		private Exception mException;

		public LoginTask() {
			super(getActivity(), CommonLoginFragment.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Any exception is stored and false returned, leaving the reporting to
				// onPostExecute on the UI thread.
				LoginManager.login(params[0], params[1]);
				return true;
			} catch (Exception e) {
				mException = e;
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				// An account with no stored mobile number goes to binding first. In that flow, the
				// Login broadcast comes from BindMobileFragment's skip, and a successful bind just
				// finishes the activity.
				if (Utils.isEmpty(LoginManager.getMobile())) {
					Intent intent = new Intent(getActivity(), BindMobileActivity.class);
					getActivity().startActivity(intent);

				} else {
					Intent intent = new Intent("com.example.yatu.action.Login");
					toastMessage("登录成功");
					getActivity().sendBroadcast(intent);
				}

			} else {
				String msg = "登录失败";

				// Only a MyException's own text reaches the user; other failures show the generic
				// login-failed message.
				if (mException instanceof MyException) {
					msg = mException.toString();
				}

				toastMessage(msg);
			}
		}
	}

	public void changeSkin() {
		setBaseLayoutColor();

		setNewBackgroudColor(findViewById(R.id.common_login_line1));

		setNewStyles(findViewById(R.id.login_txt_account));

		setNewBackgroudColor(findViewById(R.id.common_login_line2));

		setNewStyles(findViewById(R.id.login_txt_password));

		setNewBackgroudColor(findViewById(R.id.common_login_line3));

		setNewStyles(findViewById(R.id.login_btn_login));
	}
}
