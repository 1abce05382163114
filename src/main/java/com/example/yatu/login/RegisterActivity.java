/*
 * Registration screen where the user enters an account, asks for a verification code, then enters
 * the code and the password twice. VCodeSender sends the code and drives the resend countdown
 * through the three timer callbacks, which disable, relabel and re-enable btnSend. The isResumed
 * flag, flipped in onResume and onPause, lets onResendTimerChange skip the button while the screen
 * is hidden. The OK path checks that the code is not empty, that both passwords match and that the
 * length is valid, then RegisterTask calls LoginManager.register off the UI thread. A JSON status
 * of 1 broadcasts the Login action and closes the screen.
 */
package com.example.yatu.login;

import android.content.Intent;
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
import com.example.yatu.mode.CaptchaSender;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity implements
		VCodeSender.OnResendStateChangeListener, View.OnClickListener {
	// 发送验证码按钮
	private Button btnSend;
	// 账号文本框
	private EditText txtAccount;
	// 发送验证码对象
	private VCodeSender mSender;
	// 页面显示状态
	private Boolean isResumed = true;

	/**
	 * 创建界面并加载信息
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_activity_register);
		// 设置标题上的文字
		setPageTitle("注册新账号");
		// 设置后退按钮的监听
		setPageBackButtonEvent(null);
		// 得到发送按钮对象
		btnSend = (Button) findViewById(R.id.register_btn_resend);
		// 得到账号文本框对象
		txtAccount = (EditText) findViewById(R.id.register_txt_account);
		// 设置确定按钮事件
		findViewById(R.id.register_btn_ok).setOnClickListener(this);
		// 设置发送验证码按钮事件
		btnSend.setOnClickListener(this);

		// The tag and the register code type are passed to VCodeSender. The same listener is also
		// set on the next line.
		mSender = new VCodeSender(this, "RegisterActivity",
				CaptchaSender.SEND_TYPE_REGISTER, this);
		mSender.setOnStateChangeListener(this);
	}

	/**
	 * 页面显示
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Set first, so later timer ticks update the button text again.
		isResumed = true;

		// When mSender.onResume() returns true, the account it remembers is put back into
		// txtAccount; otherwise the send button gets its default caption.
		if (mSender.onResume()) {
			txtAccount.setText(mSender.getPreAccount());
		} else {
			btnSend.setText(R.string.bind_get_captcha);
		}
	}

	/**
	 * 页面处于暂停状态
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// While paused, onResendTimerChange returns false and leaves the button alone.
		isResumed = false;
	}

	/**
	 * 计时器开始事件，设置发送按钮为不可用状态
	 */
	@Override
	public void onResendTimerStart() {
		btnSend.setEnabled(false);
	}

	/**
	 * 发送验证码按钮上时间的变化
	 */
	@Override
	public boolean onResendTimerChange(long expiration) {
		// The returned flag reports whether this tick was shown on the button.
		if (!isResumed) {
			return false;
		}

		// For example, an expiration of 45 shows "45秒".
		btnSend.setText(expiration + "秒");
		return true;
	}

	/**
	 * 计时器停止事件，设置发送按钮为可用状态并改变按钮文字
	 */
	@Override
	public void onResendTimerStop() {
		// The button is re-enabled only when the countdown stops, so each run allows one more
		// send.
		btnSend.setEnabled(true);
		btnSend.setText(R.string.bind_get_captcha);
	}

	/**
	 * 单击事件执行
	 */
	@Override
	public void onClick(View v) {
		// 获取输入框中的账号并去掉空字符
		String account = txtAccount.getText().toString().replaceAll("\\s", "");
		// Only the send and OK buttons get this listener in onCreate, so any other id here means
		// OK. The account is read before branching and is used by both paths.
		if (v.getId() == R.id.register_btn_resend) {// 如果是发送验证码按钮
			if (ValidityChecker.checkAccountFormat(this, account)) {
				// The account, with all whitespace removed, is passed to VCodeSender only after
				// its format check succeeds.
				mSender.sendVcode(account);
			}
		} else {// 否则是确定按钮
			TextView text = (TextView) findViewById(R.id.register_txt_captcha);
			// 获取输入框中的验证码并去掉空字符
			String captcha = text.getText().toString().replaceAll("\\s", "");
			// An empty code stops here, before the password fields are read.
			if (Utils.isEmpty(captcha)) {// 验证码为空
				toastMessage("验证码不能为空");
			} else {// 验证码不为空
				TextView text1 = (TextView) findViewById(R.id.register_txt_password);
				// 获取输入框中的密码并去掉空字符
				String password = text1.getText().toString()
						.replaceAll("\\s", "");
				TextView text2 = (TextView) findViewById(R.id.register_txt_password2);
				// 获取输入框中的密码并去掉空字符
				String password2 = text2.getText().toString()
						.replaceAll("\\s", "");
				// Both passwords have every whitespace character removed before comparing, so "ab
				// c" and "abc" count as equal.
				if (!password.equals(password2)) {// 两次密码不相同
					toastMessage("两次密码输入不一致");
				} else if (ValidityChecker.checkPwdLength(this, password)) {// 密码符合规范，开始任务
					// 注册任务
					new RegisterTask().execute(account, password,
							password2, captcha);
				}
			}
		}
	}

	/**
	 * 更改Skin
	 */
	@Override
	public void changeSkin() {
		// Restyles the registration views with the current skin, using setBaseLayoutColor for the
		// base layout.
		setBaseLayoutColor();
		setNewBackgroudColor(findViewById(R.id.register_line1));
		setNewBackgroudColor(findViewById(R.id.register_lay));
		setNewStyles(findViewById(R.id.register_text_1));
		setNewStyles(findViewById(R.id.register_text_2));
		setNewStyles(findViewById(R.id.register_text_3));
		setNewStyles(findViewById(R.id.register_text_4));
		setNewStyles(findViewById(R.id.register_txt_account));
		setNewBackgroudColor(findViewById(R.id.register_line2));
		setNewStyles(findViewById(R.id.register_txt_captcha));
		setNewStyles(findViewById(R.id.register_btn_resend));
		setNewBackgroudColor(findViewById(R.id.register_line3));
		setNewStyles(findViewById(R.id.register_txt_password));
		setNewBackgroudColor(findViewById(R.id.register_line4));
		setNewStyles(findViewById(R.id.register_txt_password2));
		setNewBackgroudColor(findViewById(R.id.register_line5));
		setNewStyles(findViewById(R.id.register_btn_ok));
	}

	/**
	 * 注册任务
	 */
	private class RegisterTask extends GCAsyncTask<String, Void, JSONObject> {
		/**
		 * Starts empty and is set only when register throws; it is written on the background
		 * thread and read in onPostExecute.
		 */
		private String msg = "";

		public RegisterTask() {
			super(RegisterActivity.this, RegisterActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// ret stays null on any exception, and onPostExecute reads null as failure and shows
			// msg.
			JSONObject ret = null;
			try {
				// Arguments arrive in the order account, password, confirmation, captcha, as
				// passed from onClick.
				ret = LoginManager.register(params[0], params[1], params[2],
						params[3]);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					// Any exception other than MyException is reported to the user as a network
					// connection problem.
					msg = "暂无网络，请检测网络连接";
				}
			}
			return ret;
		}

		@Override
		// 注册任务完成后
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				// 判断是否登录成功
				if (result.optInt("status") == 1) {
					// 登录成功，发送登录广播
					Intent intent = new Intent("com.example.yatu.action.Login");
					// A registration the server accepted has also logged the member in. Otherwise
					// the result's "msg" field is shown instead.
					Toast.makeText(RegisterActivity.this, "注册成功",
							Toast.LENGTH_SHORT).show();
					// Broadcast after the toast and before finish, so the Login action goes out
					// while the activity is still alive.
					sendBroadcast(intent);
					finish();
				} else {
					Toast.makeText(RegisterActivity.this,
							result.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
