/*
 * Submits a refund request for one order. The user's reason is checked for emptiness, then
 * AsynTuiTask posts the member id, order id, the order_refund state and the reason. On an accepted
 * reply it raises the static suremessage flag, returns RESULT_OK and closes; OrderActivity reads
 * and clears that flag to reload.
 */
package com.example.yatu.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralronia.android.util.Utils;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import org.json.JSONObject;

/**
 * 申请退款（extra order_id）：填写原因后提交，成功后把 suremessage 置为 "ok" 并返回 RESULT_OK
 */
public class OrderTuiActivity extends BaseActivity implements View.OnClickListener {

	/** 退款提交成功后为 "ok"，由订单列表读取 */
	public static String suremessage = "";

	private int order_id;
	private EditText reasonEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_order_tui);
		setPageTitle("申请退款");
		setPageBackButtonEvent(null);
		// 0 if the caller passes no order_id.
		order_id = getIntent().getIntExtra("order_id", 0);
		reasonEdt = (EditText) findViewById(R.id.tui_reason_edt);
		findViewById(R.id.tui_submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tui_submit_btn:
			String reason = reasonEdt.getText().toString().trim();
			// Trimmed first, so a reason of only spaces reaches the check as an empty string.
			if (Utils.isEmpty(reason)) {
				toastMessage("请填写退款原因");
				return;
			}
			// The reason travels as the task's first parameter and is read back as params[0].
			new AsynTuiTask().execute(reason);
			break;
		default:
			break;
		}
	}

	private class AsynTuiTask extends GCAsyncTask<String, Void, JSONObject> {
		private String msg = "";

		public AsynTuiTask() {
			super(OrderTuiActivity.this, OrderTuiActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				JSONObject myJSON = new JSONObject();
				myJSON.put("key1", "member_id");
				myJSON.put("key2", "order_id");
				// state_type is fixed to order_refund; state_info carries the reason.
				myJSON.put("key3", "state_type");
				myJSON.put("key4", "state_info");
				myJSON.accumulate("value1", LoginManager.getUser().getUid());
				myJSON.accumulate("value2", order_id);
				myJSON.accumulate("value3", "order_refund");
				myJSON.accumulate("value4", params[0]);
				result = HttpProxy.excuteRequest("act=appmember_order&op=change_state", myJSON, false);
			} catch (Exception e) {
				// A MyException keeps its own text; other failures show the no-network message.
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
				toastMessage(msg);
			} else if (loginShow(result)) {
				// Set before finish so the list screen sees it in onActivityResult; a failed reply
				// leaves it untouched and the page open.
				suremessage = "ok";
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
