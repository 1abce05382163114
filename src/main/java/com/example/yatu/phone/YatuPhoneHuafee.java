/*
 * Runs a two-step phone top-up against the server when the top-up button is pressed.
 * AsynOderAddTask posts the order request in the background. On a response whose msg is "ok",
 * onlogin checks it with loginShow, stores pay_sn and phone_price, and only then starts
 * AsyOrderPayTask. That task sends pay_sn back and, if the reply's if_phone is "0", calls pay with
 * the stored values. A null result from either task shows the error text that task set, and any
 * other msg from the first step closes the activity.
 */
package com.example.yatu.phone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;

import org.json.JSONObject;

/**
 * 雅兔话费充值
 */
public class YatuPhoneHuafee extends BaseActivity implements View.OnClickListener {
	private Button btphone_fee;

	/**
	 * Set by onlogin from the order response and read by AsyOrderPayTask and pay, so they hold
	 * values only once the first step has succeeded.
	 */
	private String pay_sn, money;// 支付单号，金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_yatu_phone_fee);

		btphone_fee = (Button) findViewById(R.id.phone_fee);
		
		btphone_fee.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_fee:
			new AsynOderAddTask().execute();
			break;

		default:
			break;
		}

	}

	/** 用来接收返回来的值 */
	private void onlogin(JSONObject obj) {
		if (!loginShow(obj)) {
			setProgressBarVisibility(View.INVISIBLE);
			return;
		} else {
			pay_sn = obj.optString("pay_sn");
			money = obj.optString("phone_price");
			
			new AsyOrderPayTask().execute();
		}

	}

	/**创建订单
	 * 获取Mobile值*/
	private class AsynOderAddTask extends AsyncTask<String, Void, JSONObject> {

		// 显示错误信息
		private String msg = "";

		public AsynOderAddTask() {

		}

		@Override
		protected JSONObject doInBackground(String... params) {

			String requestTag = "act=appbuy&op=gobuy_step4";

			try {
				JSONObject myJSON = null;
				myJSON = new JSONObject();
				// The request body pairs keyN with valueN; accumulate on a fresh key stores a
				// plain value, just as put would.
				myJSON.put("key1", "member_id");
				myJSON.put("key2", "member_name");

				myJSON.accumulate("value1", LoginManager.getUser().getUid()
						+ "");
				myJSON.accumulate("value2", LoginManager.getUser()
						.getmMoblie());

				JSONObject json = HttpProxy.excuteRequest(requestTag, myJSON,
						false);
				return json;
			} catch (Exception e) {

				if (e instanceof MyException) {
					// MyException text is shown as is; any other exception is reported as a
					// network problem.
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (result == null) {
				Toast.makeText(YatuPhoneHuafee.this, msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				// optString gives "" for a missing msg, so an absent field takes the finish()
				// branch instead of throwing.
				if (result.optString("msg").equals("ok")) {
					onlogin(result);
				} else {
					finish();
				}

			}
		}
	}
	
	/**支付*/
	private class AsyOrderPayTask extends AsyncTask<String, Void, JSONObject> {

		// 显示错误信息
		private String msg = "";

		public AsyOrderPayTask() {

		}

		@Override
		protected JSONObject doInBackground(String... params) {

			String requestTag = "act=appbuy&op=apppay4";

			try {
				JSONObject myJSON = null;
				myJSON = new JSONObject();
				myJSON.put("key1", "member_id");
				myJSON.put("key2", "pay_sn");
				myJSON.put("key3", "message");

				myJSON.accumulate("value1", LoginManager.getUser().getUid()
						+ "");
				// onlogin stores pay_sn before it creates this task, so the background thread
				// reads the value from the first step.
				myJSON.accumulate("value2", pay_sn);
				myJSON.accumulate("value3", "ok");

				JSONObject json = HttpProxy.excuteRequest(requestTag, myJSON,
						false);
				return json;
			} catch (Exception e) {

				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (result == null) {
				Toast.makeText(YatuPhoneHuafee.this, msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (result.optString("if_phone").equals("0")) {// 支付
					pay(pay_sn, money);
				}

			}
		}
	}
}
