/*
 * Full-screen dialog that the back key cannot close, used to set a new password for the mobile
 * number held by LoginManager. The isoutLogin flag is fixed at construction and decides what
 * skipping and success do: when it is true, both send the WillLogout action. resetPassword checks
 * the two entries and starts ResetPasswordTask, a plain AsyncTask that calls
 * LoginManager.resetPassword. Its outcome either shows a toast and dismisses the dialog or shows
 * the captured message and leaves the dialog open.
 */
package com.example.yatu.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.ValidityChecker;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseDialog;

/**
 * 设置新密码
 * 
 */
public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * When true, both the skip button and a successful reset broadcast WillLogout; when false,
	 * success depends on LoginManager.isPassword().
	 */
	private boolean isoutLogin = false;

	public ResetPasswordDialog(Activity context, Boolean login) {
		super(context, R.style.theme_dialog);
		isoutLogin = login;
	}

	/**
	 * 当创建界面组件加载完成时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置加载布局
		setContentView(R.layout.wsh_dlg_resetpassword);
		// 设置界面标题
		setPageTitle("设置密码");
		// 设置窗口填充
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Both dimensions are set to MATCH_PARENT on the window's attributes, and only take effect
		// once written back with setAttributes below.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(params);

		// 设置按返回键对话框不会自动关闭
		setCancelable(false);

		// 设置跳过按钮状态
		TextView skipbtn = (TextView) findViewById(R.id.page_skip_button);
		skipbtn.setVisibility(View.VISIBLE);
		skipbtn.setOnClickListener(this);

		// 设置返回按钮
		View button = findViewById(R.id.page_back_button);

		// The OK button gets its listener only inside this check, so it is wired only when the
		// layout has a back button view.
		if (button != null) {
			button.setOnClickListener(this);
			// 设置确定按钮
			findViewById(R.id.register_btn_ok).setOnClickListener(this);
		}

	}

	/**
	 * 单击调用事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.page_skip_button:// 点击了跳过按钮
			// With isoutLogin false, skipping only closes the dialog and sends no broadcast.
			if (isoutLogin) {
				getContext().sendBroadcast(
						new Intent("com.example.yatu.action.WillLogout"));
			}

			dismiss();
			break;
		case R.id.register_btn_ok:// 设置新密码
			resetPassword();
			break;

		// The back button has no case of its own, so its clicks end here and do nothing.
		default:
			break;
		}
	}

	/**
	 * 校验输入的密码并开始设置密码任务
	 * 
	 */
	private void resetPassword() {
		// 获取界面密码控件
		TextView text = (TextView) findViewById(R.id.register_txt_password);
		// 得到控件中的文字
		String password = text.getText().toString().replaceAll("\\s", "");
		// 获取界面密码控件
		TextView text1 = (TextView) findViewById(R.id.register_txt_password2);
		// 得到控件中的文字
		String password2 = text1.getText().toString().replaceAll("\\s", "");
		// 判断两次密码是否一致
		if (!password.equals(password2)) {
			// On a mismatch only a toast is shown and no task starts; the password length is
			// checked only when both entries match.
			Toast.makeText(getContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else if (ValidityChecker.checkPwdLength(getContext(), password)) {
			// 设置用户密码任务
			new ResetPasswordTask().execute(LoginManager.getMobile(), password,
					password2);
		}
	}

	/**
	 * 设置用户密码任务
	 * 
	 */
	private class ResetPasswordTask extends AsyncTask<String, Void, Exception> {
		private String msg = "";

		@Override
		protected Exception doInBackground(String... params) {
			// Stays null when the request succeeds, and a null result is what onPostExecute treats
			// as success.
			Exception ex = null;
			try {
				// The parameters arrive in the order mobile, password, confirmation, as passed
				// from resetPassword().
				LoginManager.resetPassword(params[0], params[1], params[2]);
			} catch (Exception e) {
				ex = e;
				if (ex instanceof MyException) {
					msg = ex.toString();
				} else {
					// Any exception other than MyException is reported to the user as a network
					// connection problem.
					msg = "暂无网络，请检测网络连接";
				}
			}
			return ex;
		}

		@Override
		/**
		 * 设置用户密码任务完成后执行
		 */
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			// Success is a request that threw nothing; then isoutLogin and LoginManager.isPassword()
			// decide what follows.
			if (isoutLogin && result == null) {
				Toast.makeText(ResetPasswordDialog.this.getContext(), "设置密码成功",
						Toast.LENGTH_SHORT).show();
				getContext().sendBroadcast(
						new Intent("com.example.yatu.action.WillLogout"));
				dismiss();
			} else {
				// With isoutLogin false, success also needs LoginManager.isPassword() to return 1;
				// the setpwd action is broadcast instead of WillLogout. If the request succeeded
				// but the value is not 1, msg is still empty, so the toast below shows empty text.
				if (result == null && LoginManager.isPassword() == 1) {
					Toast.makeText(ResetPasswordDialog.this.getContext(),
							"设置密码成功", Toast.LENGTH_SHORT).show();
					getContext().sendBroadcast(
							new Intent("com.example.yatu.action.setpwd"));
					dismiss();
				} else {
					// On a failure or any other value, the text captured in doInBackground is
					// shown and the dialog stays open.
					Toast.makeText(ResetPasswordDialog.this.getContext(), msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
