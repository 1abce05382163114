/*
 * Account-and-password login screen. onCreate prefills the account field with the mobile number
 * LoginManager has cached and wires the login, register and forgot-password buttons. onLogin
 * checks the fields and hands them to AutoLoginImgTask, which calls LoginManager.login in the
 * background and records any failure text in msg. onPostExecute treats an empty msg as success and
 * closes the activity.
 */
package com.example.yatu.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralronia.android.util.Utils;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.ValidityChecker;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;

import org.json.JSONArray;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsh_acty_login);

        setPageTitle("登陆");
        setPageBackButtonEvent(null);

        EditText yonghu = (EditText) findViewById(R.id.yonghu_tx);
        // Prefills the field with the number LoginManager has cached, so a returning user only
        // types the password.
        yonghu.setText(LoginManager.getcacheMobile());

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
            case R.id.zhuce:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.wangji:
                startActivity(new Intent(LoginActivity.this, ForgetPwdAcitvity.class));
                break;
        }
    }

    // 登录
    public void onLogin() {
        EditText yonghu = (EditText) findViewById(R.id.yonghu_tx);
        // Used as typed, without the whitespace stripping the other screens apply; only emptiness
        // is checked.
        String account = yonghu.getText().toString();
        if (Utils.isEmpty(account)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        EditText mima = (EditText) findViewById(R.id.mima_tx);
        String password = mima.getText().toString();

        // The task starts only when the password length check passes.
        if (ValidityChecker.checkPwdLength(this, password)) {
            new AutoLoginImgTask().execute(account, password);
        }
    }

    /**
     * Called only after a successful login; it closes this screen.
     */
    private void onLogin1() {
        finish();
    }

    private class AutoLoginImgTask extends AsyncTask<String, Void, JSONArray> {
        /**
         * Stays empty until the background step fails. onPostExecute uses it as the success flag
         * because the task's result is always null.
         */
        private String msg = "";

        @Override
        protected JSONArray doInBackground(String... params) {

            try {

                LoginManager.login(params[0], params[1]);

            } catch (Exception e) {
                // Any exception that is not a MyException, whatever its cause, is shown as a wrong
                // number or password.
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "手机号码或密码错误，请重新输入！";
                }
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);


            // On success (no exception, so msg is still empty) the activity finishes and returns
            // to whatever screen started it. On failure msg is shown.
            if (msg.isEmpty()) {
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
                        .show();
                onLogin1();
            } else {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
