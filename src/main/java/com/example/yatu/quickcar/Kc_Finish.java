/*
 * Shows the fare total for an order and asks the server for that order's driver. onCreate reads
 * the order id and the two amounts from the launching intent, writes their sum into the money text
 * view, then starts AsynTypeTask. The task posts the order id to the getDriverByOrderid action off
 * the main thread. Back on the UI thread it acts only on a null response, by toasting the message
 * saved in the background step.
 */
package com.example.yatu.quickcar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import org.json.JSONObject;

/**
 * 司机接单，完成订单
 */
public class Kc_Finish extends BaseActivity {
	/**
	 * Unchecked generic cast so callers skip the cast; a view of another type fails with
	 * ClassCastException at the assignment.
	 */
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}

	private double money = 0.00;
	private double othermoney = 0.00;
	private double totalmoney = 0.00;
	private String order_id;
	private TextView txt_money;
	private String drivertel;
	private String kefutel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_ck_xingcheng_xq);
		setPageBackButtonEvent(null);
		order_id = getIntent().getStringExtra("order_id");

		money = getIntent().getDoubleExtra("money", money);
		othermoney = getIntent().getDoubleExtra("othermoney", othermoney);
		// Missing extras keep the field's initial 0.00; e.g. money 12.5 and othermoney 3.0 give
		// 15.5, shown as the text 15.5.
		totalmoney = money + othermoney;
		txt_money = $(R.id.txt_money);
		txt_money.setText(totalmoney + "");

		new AsynTypeTask().execute();
	}

	private class AsynTypeTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg = "";

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			String url = "act=apporderdetails&op=getDriverByOrderid";
			try {
				JSONObject param = new JSONObject();
				param.put("key1", "order_id");
				// The server reads name and value pairs as keyN and valueN; accumulate on a key
				// not yet present stores the value as put would.
				param.accumulate("value1", order_id);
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

		public AsynTypeTask() {
			super(Kc_Finish.this, null);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println("bbbbbbbbbbbbbbbbbbbbbbb"+result);
			if (result == null) {
				Toast.makeText(Kc_Finish.this, msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

}
