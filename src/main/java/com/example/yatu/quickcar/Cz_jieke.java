/*
 * Driver's pickup screen. The order id, places and phone come from Intent extras, and tapping the
 * phone opens the dialer. Finishing the trip opens a dialog; the extra charge entered there is
 * sent by a background task that sets the order state to 3. The screen closes only when loginShow
 * accepts the reply.
 */
package com.example.yatu.quickcar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import org.json.JSONObject;

/**
 * 司机端 接客：司机在接单列表（OrderlistAdpter）抢到的订单，显示订单号、起点、终点和乘客电话，点电话拨号；
 * 送到后“结束行程”，在 Cz_fujiaDialog 里填附加费，订单交给乘客付款（changeOrder，order_state 3）。
 */
public class Cz_jieke extends BaseActivity {

	private String phone;
	private int orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_jieke);
		setPageTitle("接客");
		setPageBackButtonEvent(null);

		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		// A missing orderid extra defaults to 0, which is then shown and sent as it is.
		orderid = intent.getIntExtra("orderid", 0);
		((TextView) findViewById(R.id.jieke_orderid)).setText("订单号：" + orderid);
		((TextView) findViewById(R.id.jieke_start)).setText("起点：" + intent.getStringExtra("start"));
		((TextView) findViewById(R.id.jieke_end)).setText("终点：" + intent.getStringExtra("end"));
		TextView phoneText = (TextView) findViewById(R.id.jieke_phone);
		phoneText.setText("乘客电话：" + phone);
		phoneText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer, so placing the call is left to the user
				// and needs no call permission.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
		findViewById(R.id.jieke_finish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Cz_fujiaDialog dialog = new Cz_fujiaDialog(Cz_jieke.this, R.style.Translucent_NoTitle,
						R.layout.b_fujia_dialog);
				dialog.show();
				dialog.OnPassChange(new OnPassWordChageListener() {

					@Override
					public void OnPassword(String othermoney) {
						// Each confirm starts a new task, with the entered text as the extra
						// charge.
						new FinishTask().execute(othermoney);
					}
				});
			}
		});
	}

	private class FinishTask extends GCAsyncTask<String, Void, JSONObject> {

		public FinishTask() {
			super(Cz_jieke.this, null);
		}

		@Override
		protected JSONObject doInBackground(String... othermoney) {
			try {
				// changeOrder takes numbered pairs: key1 names the field order_state and value1
				// sets it to "3". order_id and othermoney follow the same pattern as pairs 2 and
				// 3.
				JSONObject param = new JSONObject();
				param.put("key1", "order_state");
				param.put("key2", "order_id");
				param.put("key3", "othermoney");
				param.put("value1", "3");
				param.put("value2", orderid);
				param.put("value3", othermoney[0]);
				return HttpProxy.excuteRequest("act=apporderdetails&op=changeOrder", param, false);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure returns null, and that null then goes to loginShow in onPostExecute.
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// finish runs only when loginShow returns true, so the driver stays on this screen
			// after a failed request.
			if (loginShow(result)) {
				finish();
			}
		}
	}
}
