/*
 * Withdraws money from the member's balance. onCreate reads the account and balance extras, masks
 * the account for display, and makes the withdraw button check the typed amount against the
 * balance before opening a password dialog. The dialog's password callback stores the password and
 * amount in fields and starts AsynTypeTask. That task sends the member id, the hashed password and
 * the amount. A reply whose state is not "-1" opens CZ_tx_ok with the masked account and the
 * amount.
 */
package com.example.yatu.quickcar;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;
import com.ralronia.android.util.HashUtils;

import org.json.JSONObject;

public class Cz_TiXian extends BaseActivity implements View.OnClickListener {

	private Button btn2;
	private TextView tx1;
	private EditText etx1;
	private EditText et1;
	private String zfbhm;
	private String Yue;
	private String pwdString;
	private String moneyString;
	private tx_dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_tixian);
		setPageTitle("提现");
		setPageBackButtonEvent(null);
		zfbhm = getIntent().getStringExtra("zfb");
		Yue = getIntent().getStringExtra("YuE");
		// The balance is parsed once and captured by the click listener as the upper limit.
		final double d = Double.parseDouble(Yue);

		btn2 = (Button) findViewById(R.id.btn2);
		Button tx = (Button) findViewById(R.id.tx2);
		tx1 = (TextView) findViewById(R.id.tx1);
		etx1 = (EditText) findViewById(R.id.etx1);
		// Accepts digits and a decimal point but no sign, so a negative amount cannot be typed.
		etx1.setKeyListener(new DigitsKeyListener(false, true));
		etx1.setSelection(0);
		tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input, or input made only of points such as ".", is rejected before
				// parseDouble sees it.
				if (etx1.getText().toString().replace(".", "").equals("")) {
					Toast.makeText(Cz_TiXian.this, "请输入提现金额", 1000).show();
				} else if (Double
						.parseDouble(etx1.getText().toString()) > d) {
					Toast.makeText(Cz_TiXian.this, "您最多可以提现" + d + "元", 2000).show();
				} else {
					dialog = new tx_dialog(Cz_TiXian.this,
							R.style.Translucent_NoTitle, R.layout.tianxian_dialog);
					dialog.show();
					dialog.OnPassChange(new OnPassWordChageListener() {

						@Override
						public void OnPassword(String psd) {
							pwdString = psd;
							
							// pwdString and moneyString must be set before execute, because the
							// background task reads both fields.
							moneyString = etx1.getText().toString();
							new AsynTypeTask().execute();
						}
					});
				}
			}
		});

		// Masking keeps the first 3 and last 4 characters; for example "abcdefghij" becomes
		// "abc....ghij", and strings of 7 or fewer characters stay whole. CZ_tx_ok later receives
		// this masked value.
		if (zfbhm.length() > 7) {
			String s1 = zfbhm.substring(0, 3);
			String s2 = zfbhm.substring(zfbhm.length() - 4);
			zfbhm = s1 + "...." + s2;
		}

		tx1.setText("(" + zfbhm + ")");

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

	}
	
	public static String getMD5(String str) {
		// This text is returned unchanged if HashUtils throws, and the request then carries it in
		// place of a hash.
		String MDString="md5错误";
		try {
			// the same 32-digit hex MD5 that the login password is sent as
			MDString = HashUtils.getMD5(str);
			return MDString;
		} catch (Exception e) {
		}
		return MDString;
	}
	
	
	private class AsynTypeTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg="";
		public AsynTypeTask() {
			super(Cz_TiXian.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... arrJsons) {
			String requestTag = "act=appexpress&op=withdraw";
			JSONObject data = null;
			try {
				// 异步加载
				JSONObject jsonnObject=new JSONObject();
				jsonnObject.put("key1", "member_id");
				jsonnObject.put("key2", "pwd");
				jsonnObject.put("key3", "money");
				jsonnObject.accumulate("value1", LoginManager.getUser().getUid());
				jsonnObject.accumulate("value2", getMD5(pwdString));
				jsonnObject.accumulate("value3", moneyString);
				System.out.println(moneyString);
				data = HttpProxy.excuteRequest(requestTag, jsonnObject, false);
				
			} catch (Exception e) {
				if(e instanceof MyException){
					msg=e.toString();
				}else{
					msg="暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return data;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println(result);
			if(result==null){
				Toast.makeText(Cz_TiXian.this, msg, Toast.LENGTH_SHORT).show();
			}else{
				// Only state "-1" counts as failure and shows the server's msg. Every other
				// non-null reply is treated as success.
				if(result.optString("state").equals("-1")){
					Toast.makeText(Cz_TiXian.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(Cz_TiXian.this, CZ_tx_ok.class);
					intent.putExtra("haoma", zfbhm);
					intent.putExtra("money", moneyString);
					startActivity(intent);
					finish();
				}
			}
		}

	}

}
