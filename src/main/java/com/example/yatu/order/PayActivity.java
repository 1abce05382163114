package com.example.yatu.order;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the screens that place and pay orders: places an order (appbuy/gobuy_step2), pays it
 * through BaseActivity.pay, and once it is paid tells the server (appbuy/apppay).
 */
public class PayActivity extends BaseActivity {

	/**
	 * Set by pay() and read by AsynPayTask once the payment has finished. It stays null until an
	 * order has gone through pay().
	 */
	private String pay_sn;

	/** Places an order of goods ([{cart_id?, goods_id, number}]; ifcart 1 from the cart) and pays it. */
	protected void placeOrder(JSONArray goodsList, int ifcart) {
		// Both values travel as strings because the task takes String params. doInBackground reads
		// them back in this order: goods list, then ifcart.
		new AsynBuyTask().execute(goodsList.toString(), String.valueOf(ifcart));
	}

	/** The member's order of goodsList (appbuy/gobuy_step2); the cart tab places its orders with it too. */
	public static JSONObject requestOrder(String goodsList, String ifcart) throws Exception {
		// The server reads each field's name from keyN and its value from the matching valueN.
		JSONObject myJSON = new JSONObject();
		myJSON.put("key1", "member_id");
		myJSON.put("key2", "member_name");
		myJSON.put("key3", "goods_list");
		myJSON.put("key4", "ifcart");
		myJSON.accumulate("value1", LoginManager.getUser().getUid());
		myJSON.accumulate("value2", LoginManager.getUser().getmMoblie());
		myJSON.accumulate("value3", goodsList);
		myJSON.accumulate("value4", ifcart);
		return HttpProxy.excuteRequest("act=appbuy&op=gobuy_step2", myJSON, false);
	}

	/** One goods of the number, as placeOrder takes it. */
	protected static JSONArray oneGoods(int goodsId, int number) {
		Map<String, Integer> goods = new HashMap<String, Integer>();
		goods.put("goods_id", goodsId);
		goods.put("number", number);
		return new JSONArray().put(new JSONObject(goods));
	}

	/** Called when the order is placed, before it is paid. */
	protected void onOrderPlaced() {
	}

	/** Called when the server knows the order is paid. */
	protected void onPaid() {
	}

	/**
	 * 记下支付单号，付款成功后通知服务器时用
	 */
	@Override
	public void pay(String paySn, String amount) {
		// Stored before super.pay, so the AsynPayTask that zhifuFinish later starts sends this
		// payment's number.
		pay_sn = paySn;
		super.pay(paySn, amount);
	}

	/**
	 * 付款成功后告诉服务器
	 */
	@Override
	public void zhifuFinish() {
		// The server is told only after the base class has handled the finished payment.
		super.zhifuFinish();
		new AsynPayTask().execute();
	}

	/* 下单，再用返回的支付单号付款 */
	private class AsynBuyTask extends GCAsyncTask<String, Void, JSONObject> {
		private String msg = "";

		public AsynBuyTask() {
			super(PayActivity.this, PayActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				result = requestOrder(params[0], params[1]);
			} catch (Exception e) {
				// A MyException's own message is shown. Any other failure is reported as no
				// network.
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
			// result is null only when the request threw.
			if (result == null) {
				toastMessage(msg);
			} else if (loginShow(result)) {
				// Runs before pay, so subclasses react to the placed order even if the payment is
				// then abandoned.
				onOrderPlaced();
				// optString gives "" when the server leaves out pay_sn or pay_amount.
				pay(result.optString("pay_sn"), result.optString("pay_amount"));
			}
		}
	}

	/* 支付完成通知 */
	private class AsynPayTask extends GCAsyncTask<String, Void, JSONObject> {
		private String msg = "";

		public AsynPayTask() {
			super(PayActivity.this, PayActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				JSONObject myJSON = new JSONObject();
				myJSON.put("key1", "pay_sn");
				myJSON.put("key2", "message");
				myJSON.accumulate("value1", pay_sn);
				myJSON.accumulate("value2", "9000");
				result = HttpProxy.excuteRequest("act=appbuy&op=apppay", myJSON, false);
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
				toastMessage(msg);
			} else if (loginShow(result)) {
				onPaid();
			}
		}
	}
}
