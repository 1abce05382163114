/*
 * Start screen for logging in with a mobile number and password. onActivityCreated wires the
 * buttons and the checkbox that switches the password field between masked and visible text.
 * onLogin accepts only numbers with certain prefixes, shows a progress indicator and starts
 * AutoLoginImgTask. That task calls LoginManager.login off the main thread and keeps any error
 * text in msg. onPostExecute reports success with a toast and a login broadcast, or shows the
 * error, and hides the progress indicator in both cases. Another button pushes FastLoginFragment
 * onto the back stack for captcha login.
 */
package com.example.yatu.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class LoginStartFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_login_start, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setPageTitle("登录账号");
		setPageBackButtonEvent(null);

		findViewById(R.id.login_forget_password).setOnClickListener(this);
		findViewById(R.id.login_unicom_login).setOnClickListener(this);
		findViewById(R.id.login_register_btn).setOnClickListener(this);
		findViewById(R.id.login_btn_login).setOnClickListener(this);
		findViewById(R.id.login_btn_login_1).setOnClickListener(this);
		CheckBox c = (CheckBox) findViewById(R.id.login_chk_switch);
		c.setOnCheckedChangeListener(this);
		changeTitleSkin();
		changeSkin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_unicom_login:
			// Added to the back stack, so FastLoginFragment's popBackStack returns to this screen.
			addFragmentToStack(new FastLoginFragment());
			break;
		case R.id.login_btn_login:
			onLogin();
			break;
		case R.id.login_register_btn:
			startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;
		case R.id.login_forget_password:
			startActivity(new Intent(getActivity(), ForgetPwdAcitvity.class));
			break;
		default:
			break;

		}

	}

	public void onLogin() {
		EditText name1 = (EditText) findViewById(R.id.login_txt_account);
		String name = name1.getText().toString();

		// Accepts exactly 11 digits starting with 130–132, 155, 156, 185 or 186. For example,
		// "13012345678" matches, while "13312345678" fails on its third digit.
		String regEx = "^1(3[0-2]|5[56]|8[56])\\d{8}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		// On a mismatch the method returns before the progress indicator is shown or any task
		// starts.
		if (!m.matches()) {
			Toast.makeText(getActivity(), "请输入联通手机号码！", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		EditText mima1 = (EditText) findViewById(R.id.login_txt_password);
		String mima = mima1.getText().toString();
		// Made visible before the task starts; onLogin1 hides it again at the end of
		// onPostExecute.
		setProgressBarVisibility1(View.VISIBLE);
		new AutoLoginImgTask().execute(name, mima);
	}

	private void onLogin1() {
		setProgressBarVisibility1(View.INVISIBLE);
	}

	private class AutoLoginImgTask extends AsyncTask<String, Void, JSONArray> {
		private String msg = "";

		@Override
		protected JSONArray doInBackground(String... params) {

			try {

				LoginManager.login(params[0], params[1]);

			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					// Here any exception other than a MyException is reported as no network.
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			// Success is a login that threw nothing (msg still empty). A successful login sends
			// the same "com.example.yatu.action.Login" broadcast as the fast login.
			if (msg.isEmpty()) {
				Intent mintent = new Intent("com.example.yatu.action.Login");
				Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT)
						.show();
				getActivity().sendBroadcast(mintent);
			} else {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			// Runs on success and failure alike, so the indicator is hidden whatever the outcome.
			onLogin1();

		}
	}

	public void changeSkin() {
		// Restyles the divider lines, both inputs and the action buttons with the current skin.
		setBaseLayoutColor();

		setNewBackgroudColor(findViewById(R.id.login_start_line1));
		setNewStyles(findViewById(R.id.login_txt_account));
		setNewStyles(findViewById(R.id.login_txt_password));
		setNewBackgroudColor(findViewById(R.id.login_start_line2));

		setNewBackgroudColor(findViewById(R.id.login_start_line3));
		setNewStyles(findViewById(R.id.login_register_btn));
		setNewStyles(findViewById(R.id.login_forget_password));
		setNewStyles(findViewById(R.id.login_unicom_login));
		setNewStyles(findViewById(R.id.login_btn_login));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TextView t = (TextView) findViewById(R.id.login_txt_password);
		// Checked masks the password; unchecked shows it as plain text.
		if (isChecked) {
			t.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			t.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

}
