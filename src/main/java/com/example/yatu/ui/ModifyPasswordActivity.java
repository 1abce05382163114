/*
 * Screen for changing the signed-in user's password: onClick checks the fields and runs
 * ModifyPasswordTask with the old and new password. The task calls LoginManager off the UI thread
 * and then, on the UI thread, toasts the outcome; on success it broadcasts the WillLogout action
 * and closes the screen.
 */
package com.example.yatu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.util.Utils;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity 
                                 implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wsh_acty_modify_password);
		setPageTitle("修改密码");
		setPageBackButtonEvent(null);
		findViewById(R.id.modifypwd_btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The old password is checked locally against the password of this login, when it has one,
		// before any request is sent; the server checks it too.
		TextView text = (TextView)findViewById(R.id.modifypwd_txt_password_old);
		String password_old = text.getText().toString();
		if (Utils.isEmpty(password_old)) {
			toastMessage("请输入原密码");
			return;
		}
		String pwd =LoginManager.getPassword();
		if(!Utils.isEmpty(pwd) && !password_old.equals(pwd)){
			toastMessage("你输入的原密码不正确，请重新输入！");
			return;
		}
		
		text = (TextView)findViewById(R.id.modifypwd_txt_password);
		String password = text.getText().toString();
		if (Utils.isEmpty(password)) {
			toastMessage("请输入新密码");
			return;
		}
		password.equals(password_old);
		
		new ModifyPasswordTask().execute(password_old, password);
	}
	
	private class ModifyPasswordTask extends GCAsyncTask<String, Void, JSONObject> {	
		/**
		 * Set in the background only when the call throws, and shown when the result is null: a
		 * MyException's own text, or the no-network message for any other exception.
		 */
		private String msg = "";
		public ModifyPasswordTask() {
			// The activity is both the dialog context and the load listener, so its load callbacks
			// bracket the request.
			super(ModifyPasswordActivity.this, ModifyPasswordActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;
			try {
				json = LoginManager.modifyPassword(params[0], params[1]);
			} catch (Exception e) {
				if (e instanceof MyException)
					msg = e.toString();
				else
					msg = "暂无网络，请检测网络连接";
				e.printStackTrace();				
			} 
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);			
			if (result == null) {
				Toast.makeText(ModifyPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
			} else {
				// Success is only a msg field equal to the text "true"; any other response,
				// including one with no msg, counts as failure.
				if (result.optString("msg").equals("true")) {
					toastMessage("修改密码成功");
					sendBroadcast(new Intent("com.example.yatu.action.WillLogout"));
					finish();
				} else {
					toastMessage("修改密码失败");
				}
			}			
		}
		
	}

	@Override
	public void changeSkin() {
		setBaseLayoutDrawable();
		setNewBackgroudColor(findViewById(R.id.modify_password_line1));
		setNewStyles(findViewById(R.id.modifypwd_txt_password_old));
		setNewBackgroudColor(findViewById(R.id.modify_password_line2));
		setNewStyles(findViewById(R.id.modifypwd_txt_password));
		setNewBackgroudColor(findViewById(R.id.modify_password_line4));
		setNewStyles(findViewById(R.id.modifypwd_btn_ok));
	}
}
