/*
 * Confirms a customer's fare payment for an order. onCreate reads the order id, road fee and
 * surcharge from the intent, shows both amounts and their sum, and fetches the order's driver
 * through AsynTypeTask. Tapping the pay button runs AsyOrderPayTask against the apppay4 action;
 * when its reply has if_phone equal to 0, the inherited pay method receives the order id and
 * total. The zhifuFinish override sends the total to the receivables action and closes the screen
 * once a reply arrives.
 */
package com.example.yatu.quickcar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import org.json.JSONObject;

/**
 * 顾客在此界面完成司机接单-----------------确认付款
 */
public class Kc_Pay extends BaseActivity implements View.OnClickListener {
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}

	private double money = 0.00;
	private double othermoney = 0.00;
	private double totalmoney = 0.00;

	private String order_id;

	private TextView money1, money2, money3;
	private Button zhifuBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_ck_zhifu);
		setPageBackButtonEvent(null);
		setPageTitle("确认付款");

		order_id = getIntent().getStringExtra("order_id");

		money = getIntent().getDoubleExtra("money", money);
		// The surcharge defaults to 0 when absent, so the total then equals the road fee alone.
		othermoney = getIntent().getDoubleExtra("othermoney", 00);

		// init must run before the setText calls below, because it assigns the three text views.
		init();

		

		// A plain double sum; e.g. 20.0 + 5.5 gives 25.5, and string concatenation always prints a
		// decimal, so a fee of 20 shows as 20.0元.
		totalmoney = money + othermoney;
		money1.setText("路费:" + money + "元");
		money2.setText("附加费:" + othermoney + "元");
		money3.setText("本次车费:" + totalmoney + "元");

		new AsynTypeTask().execute();
	}

	/**
	 * 设置页面控件
	 */
	private void init() {
		money1 = $(R.id.money1);
		money2 = $(R.id.money2);
		money3 = $(R.id.money3);
		zhifuBtn = $(R.id.zhifuBtn);
		zhifuBtn.setOnClickListener(this);
	}

	@Override
	public void zhifuFinish() {
		// Runs the base class handling first, then posts the receivables request; the screen
		// finishes only if that request returns a non-null reply.
		super.zhifuFinish();
		new AsynOrderPay().execute();
	}

	private class AsynTypeTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg = "";

		public AsynTypeTask() {
			super(Kc_Pay.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			String url = "act=apporderdetails&op=getDriverByOrderid";
			try {
				JSONObject param = new JSONObject();
				param.put("key1", "order_id");
				param.accumulate("value1", order_id);
				result = HttpProxy.excuteRequest(url, param, false);
			} catch (Exception e) {
				// MyException text is shown as it is; any other failure, such as an I/O or JSON
				// error, becomes the no-network message toasted in onPostExecute.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (result == null) {
				Toast.makeText(Kc_Pay.this, msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifuBtn:
			new AsyOrderPayTask().execute();
			break;

		default:
			break;
		}
	}

	private class AsynOrderPay extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg = "";

		public AsynOrderPay() {
			super(Kc_Pay.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			String url = "act=apporderdetails" + "&op=receivables";
			try {
				JSONObject param = new JSONObject();
				param.put("key1", "order_id");
				param.put("key2", "Money");
				param.accumulate("value1", order_id);
				// totalmoney is read here on the worker thread; onCreate sets it before starting
				// any task.
				param.accumulate("value2", totalmoney);
				result = HttpProxy.excuteRequest(url, param, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			System.out.println("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv" + result);
			if (result == null) {
				Toast.makeText(Kc_Pay.this, msg, Toast.LENGTH_SHORT).show();
			} else {

				finish();
			}
		}

	}

	
	/**
	 * 支付充值接口
	 */
	private class AsyOrderPayTask extends
			AsyncTask<String, Void, JSONObject> {

		private String msg = "";

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			String url = "act=appbuy" + "&op=apppay4";
			try {
				JSONObject param = new JSONObject();
				param.put("key1", "member_id");
				param.put("key2", "pay_sn");
				param.put("key3", "message");
				// member_id comes from the logged-in user, pay_sn carries the order id and message
				// is the fixed text ok.
				param.accumulate("value1", LoginManager.getUser().getUid()+"");
				param.accumulate("value2", order_id);
				param.accumulate("value3", "ok");
				result = HttpProxy.excuteRequest(url, param, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(Kc_Pay.this, msg, Toast.LENGTH_SHORT).show();
			} else {
				// optString yields an empty string for a missing key, so a reply without if_phone,
				// or with any value other than 0, takes no further action.
				String if_phone = result.optString("if_phone");
				if (if_phone.equals("0")) {
					// The total is passed as text, e.g. 25.5 becomes "25.5".
					pay(order_id, totalmoney + "");
				}
			}
		}
	}

}
