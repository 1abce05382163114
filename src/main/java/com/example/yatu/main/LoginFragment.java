/*
 * Runs the "my" page login form: it fills in the cached phone number, checks the input, and logs
 * in on a background thread. The register and forgot-password rows open their own activities. The
 * login task keeps an error message. On the main thread it then either sends a Login broadcast
 * with a success toast or shows that message.
 */
package com.example.yatu.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralronia.android.util.Utils;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.ValidityChecker;
import com.example.yatu.login.ForgetPwdAcitvity;
import com.example.yatu.login.RegisterActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseFragment;

import org.json.JSONArray;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_login, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setPageTitle("我的");
		EditText tvdata = (EditText) findViewById(R.id.yonghu_tx);
		// The phone field starts with the cached mobile number, so a returning user only has to
		// enter the password.
		tvdata.setText(LoginManager.getcacheMobile());
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.zhuce).setOnClickListener(this);
		findViewById(R.id.wangji).setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			onLogin();

			break;
		case R.id.zhuce: {
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			getActivity().startActivity(intent);
			break;
		}
		case R.id.wangji: {
			Intent intent = new Intent(getActivity(), ForgetPwdAcitvity.class);
			getActivity().startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * An empty phone number stops with a toast. The password must pass ValidityChecker's length
	 * check before the task starts with name first and password second.
	 */
	public void onLogin() {
		EditText tvdata = (EditText) findViewById(R.id.yonghu_tx);
		String name = tvdata.getText().toString();
		if (Utils.isEmpty(name)) {
			Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		EditText tvpds = (EditText) findViewById(R.id.mima_tx);
		String pds = tvpds.getText().toString();
		if (ValidityChecker.checkPwdLength(getActivity(), pds)) {
			new LoginTask().execute(name, pds);
		}
	}

	private class LoginTask extends AsyncTask<String, Void, JSONArray> {

		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute after
		 * doInBackground finishes, so the main thread sees the worker's value.
		 */
		private String msg = "";

		@Override
		protected JSONArray doInBackground(String... params) {
			JSONArray jsonArray = null;
			try {
				// params[0] is the phone number and params[1] the password, in the order onLogin
				// passes them.
				LoginManager.login(params[0], params[1]);
			} catch (Exception exp) {
				// A MyException shows its own toString text. Any other failure shows the generic
				// wrong-phone-or-password message.
				if (exp instanceof MyException) {
					msg = exp.toString();
				} else {
					msg = "手机号码或密码错误，请重新输入！";
				}
				exp.printStackTrace();
			}

			return jsonArray;
		}

		@Override
		protected void onPostExecute(JSONArray jsonArray) {
			super.onPostExecute(jsonArray);
			// A login that threw nothing leaves msg empty.
			if (msg.isEmpty()) {
				Intent intent = new Intent("com.example.yatu.action.Login");
				Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
				getActivity().sendBroadcast(intent);
			} else {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			onLogin1();
		}

	}

	private void onLogin1() {

	}

}
