/*
 * Shows the member's orders in one state, grouped by order with their goods as children. orderType
 * from the intent indexes both the server state names and the page titles. AsynLoginTask posts the
 * member id and state, and onLogin rebuilds the list in place and expands every group. The list
 * reloads after payment (onPaid) and after a successful refund request, which is detected through
 * OrderTuiActivity's static suremessage flag.
 */
package com.example.yatu.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.adapter.OrderAdapter;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.mode.OrderModel;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单：extra orderType 0..4 选出一种状态（待付款、待发货、待收货、已完成、售后）的订单，
 * 每组是一个订单，组下是订单中的商品；付款、取消和退款由 OrderAdapter 的按钮发起
 */
public class OrderActivity extends PayActivity {

	/**
	 * types and titles run in parallel: index 2 sends state_send and titles the page 待收货.
	 */
	private String[] types = { "state_new", "state_pay", "state_send", "done", "shouhou" };
	private String[] titles = { "待付款", "待发货", "待收货", "已完成", "售后" };
	private int orderType;
	private ArrayList<OrderModel> list;
	private OrderAdapter adapter;
	private ExpandableListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_order);
		orderType = getIntent().getIntExtra("orderType", 0);
		// orderType must be 0..4; it indexes titles here and types in the request.
		setPageTitle(titles[orderType]);
		setPageBackButtonEvent(null);

		// Checked after the title is set; a logged-out user goes to login and this screen closes
		// without building the list.
		if (!LoginManager.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}

		list = new ArrayList<OrderModel>();
		adapter = new OrderAdapter(this, list, orderType);
		listview = (ExpandableListView) findViewById(R.id.order_expand_listview);
		listview.setGroupIndicator(null);
		listview.setAdapter(adapter);
		// 组一直展开，点组头不收起
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		new AsynLoginTask().execute();
	}

	/**
	 * 退款页面成功提交后（suremessage 为 "ok"）重新加载订单，并清掉这个标记
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs both request code 1001 and the flag, so other results, or a refund page closed
		// without submitting, do not reload.
		if (requestCode == 1001 && OrderTuiActivity.suremessage.equals("ok")) {
			// Reset at once so a later result does not reload again on a stale flag.
			OrderTuiActivity.suremessage = "";
			new AsynLoginTask().execute();
		}
	}

	@Override
	protected void onPaid() {
		new AsynLoginTask().execute();
	}

	/* 加载订单列表 */
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {
		private String msg = "";

		public AsynLoginTask() {
			super(OrderActivity.this, OrderActivity.this);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			try {
				JSONObject myJSON = new JSONObject();
				// The body pairs key1/value1 and key2/value2: the member id and the state name for
				// this tab.
				myJSON.put("key1", "member_id");
				myJSON.put("key2", "state_type");
				myJSON.accumulate("value1", LoginManager.getUser().getUid());
				myJSON.accumulate("value2", types[orderType]);
				result = HttpProxy.excuteRequest("act=appmember_order&op=apporder2", myJSON, false);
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
			} else {
				onLogin(result);
			}
		}
	}

	/**
	 * 解析 order_list：每项一个订单，其 goods_list 是订单中的商品
	 */
	private void onLogin(JSONObject result) {
		if (!loginShow(result)) {
			return;
		}
		// Cleared first because reloads after payment or refund reuse this list and adapter.
		list.clear();
		JSONArray array = result.optJSONArray("order_list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			OrderModel model = new OrderModel();
			model.setStore_id(obj.optInt("store_id"));
			model.setStore_name(obj.optString("store_name"));
			model.setOrder_sn(obj.optString("order_sn"));
			model.setPay_sn(obj.optString("pay_sn"));
			model.order_amount = obj.optString("order_amount");
			model.setShipping_fee(obj.optString("shipping_fee"));
			model.setOrder_state(obj.optInt("order_state"));
			JSONArray goodsArray = obj.optJSONArray("goods_list");
			for (int j = 0; j < goodsArray.length(); j++) {
				JSONObject goodsObj = goodsArray.optJSONObject(j);
				OrderModel.OrderGoods goods = new OrderModel.OrderGoods();
				goods.setGoods_id(goodsObj.optInt("goods_id"));
				goods.setGoods_name(goodsObj.optString("goods_name"));
				goods.setGoods_price(goodsObj.optString("goods_price"));
				goods.setImage_url(goodsObj.optString("image_url"));
				goods.goods_num = goodsObj.optInt("goods_num");
				// order_id comes from the order object, not the goods item, so every goods carries
				// its order's id.
				goods.setOrder_id(obj.optInt("order_id"));
				model.goods_list.add(goods);
			}
			list.add(model);
		}
		adapter.notifyDataSetChanged();
		// Groups are expanded after notify, one per order, so children show without a tap.
		for (int i = 0; i < list.size(); i++) {
			listview.expandGroup(i);
		}
		// Set after loading so the empty text appears only once a reply with no orders has
		// arrived.
		listview.setEmptyView(findViewById(R.id.order_empty_txt));
	}

}
