/*
 * Loads the member's cart and shows it per store in an expandable list with select-all, totals and
 * a settle button. AsynLoginTask fetches the cart, onLogin builds a fresh ShoppingCartBean list,
 * and adapterList binds a new MyExpandableListAdapter. The adapter's callbacks update the totals
 * and the select-all box and, on settle, call placeOrder. onOrderPlaced fetches the cart again,
 * rebuilding the adapter.
 */
package com.example.yatu.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.shop.MyExpandableListAdapter;
import com.example.yatu.shop.OnShoppingCartChangeListener;
import com.example.yatu.shop.ShoppingCartBean;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车页面（与“购物车”标签页相同的内容）：按店铺列出购物车中的商品，选择后显示件数和合计，
 * 结算时下单并付款
 */
public class ShopCartActivity extends PayActivity {

	private ExpandableListView expandableListView;
	private ImageView ivSelectAll;
	private TextView btnSettle, tvCountMoney;
	/**
	 * Replaced, not cleared, on each load, and handed to a new adapter each time.
	 */
	private ArrayList<ShoppingCartBean> mListGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_shop_cart);
		setPageTitle("购物车");
		setPageBackButtonEvent(null);

		// A logged-out user is sent to login and this screen closes before any view is looked up.
		if (!LoginManager.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);
		// 组一直展开，点店铺名不收起
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		ivSelectAll = (ImageView) findViewById(R.id.ivSelectAll);
		btnSettle = (TextView) findViewById(R.id.btnSettle);
		tvCountMoney = (TextView) findViewById(R.id.tvCountMoney);

		new AsynLoginTask().execute();
	}

	/**
	 * 空购物车只显示提示，否则显示列表和底部的合计、结算
	 */
	private void showEmpty(boolean empty) {
		expandableListView.setVisibility(empty ? View.GONE : View.VISIBLE);
		findViewById(R.id.rlShoppingCartEmpty).setVisibility(empty ? View.VISIBLE : View.GONE);
		findViewById(R.id.rlBottomBar).setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	private void adapterList(ArrayList<ShoppingCartBean> list) {
		// A new adapter is made per load, so listeners are attached again each time and the
		// select-all box is reset below.
		MyExpandableListAdapter adapter = new MyExpandableListAdapter(this, list);
		expandableListView.setAdapter(adapter);
		// Every store group is expanded right away; with group clicks swallowed, they stay open.
		for (int i = 0; i < list.size(); i++) {
			expandableListView.expandGroup(i);
		}
		// Starts unchecked after each load; onSelectItem then drives it.
		ivSelectAll.setImageResource(android.R.drawable.checkbox_off_background);
		adapter.setOnShoppingCartChangeListener(new OnShoppingCartChangeListener() {

			@Override
			public void onDataChange(String countGoods, String countMoney) {
				// count_money and count_goods are format strings; the adapter supplies the total
				// and the count as text.
				tvCountMoney.setText(String.format(getResources().getString(R.string.count_money), countMoney));
				btnSettle.setText(String.format(getResources().getString(R.string.count_goods), countGoods));
			}

			@Override
			public void onAddBaoXian(double totalgrice) {
			}

			@Override
			public void onSelectItem(boolean isAllChoiced) {
				ivSelectAll.setImageResource(isAllChoiced ? android.R.drawable.checkbox_on_background
						: android.R.drawable.checkbox_off_background);
			}

			@Override
			public void onPutArrayListGet(JSONArray putArrGoodsLis, JSONObject extrasObject, JSONObject fpObject,
					JSONObject BxObject, int ifcart) {
				// Settlement passes the adapter's goods array and ifcart straight to placeOrder,
				// which orders and then pays.
				placeOrder(putArrGoodsLis, ifcart);
			}
		});
		// Both clicks go to the adapter's single listener, so the select-all and settle logic live
		// in the adapter.
		ivSelectAll.setOnClickListener(adapter.getAdapterListener());
		btnSettle.setOnClickListener(adapter.getAdapterListener());
		// Called last so an empty cart hides the list and the bottom bar, e.g. a store_cart_list
		// of length 0 shows only the empty notice.
		showEmpty(list.size() == 0);
	}

	/* 加载购物车 */
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {
		private String msg = "";

		public AsynLoginTask() {
			super(ShopCartActivity.this, ShopCartActivity.this);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			try {
				JSONObject json = new JSONObject();
				json.put("key1", "member_id");
				json.accumulate("value1", LoginManager.getUser().getUid());
				result = HttpProxy.excuteRequest("act=appgoods&op=appcartindex", json, false);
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
	 * 解析 store_cart_list：每项是一个店铺的商品数组，店铺名和 id 取自第一件商品
	 */
	private void onLogin(JSONObject result) {
		if (!loginShow(result)) {
			return;
		}
		mListGoods = new ArrayList<ShoppingCartBean>();
		JSONArray storeCart = result.optJSONArray("store_cart_list");
		for (int i = 0; i < storeCart.length(); i++) {
			// Each store_cart_list entry is itself an array, one per store, holding that store's
			// goods objects.
			JSONArray goodsAll = storeCart.optJSONArray(i);
			ShoppingCartBean model = new ShoppingCartBean();
			ArrayList<ShoppingCartBean.Goods> goodlist = new ArrayList<ShoppingCartBean.Goods>();
			for (int j = 0; j < goodsAll.length(); j++) {
				JSONObject obj = goodsAll.optJSONObject(j);
				// The store name and id come from the first goods only; a store array with no
				// goods leaves them unset.
				if (j == 0) {
					model.setMerchantName(obj.optString("store_name"));
					model.setMerID(obj.optInt("store_id"));
				}
				JSONArray baoxian = obj.optJSONArray("baoxian_class_info");
				// One goods with a non-empty baoxian_class_info marks the whole store group, and
				// nothing in this loop sets the flag back to false.
				if (baoxian != null && baoxian.length() > 0) {
					model.setBaoxian(true);
				}
				ShoppingCartBean.Goods goods = new ShoppingCartBean.Goods();
				goods.setCart_id(obj.optString("cart_id"));
				goods.setGoods_freight(obj.optString("goods_freight"));
				goods.setGoodsName(obj.optString("goods_name"));
				goods.setGoodsID(obj.optInt("goods_id"));
				goods.setGoodsLogo(obj.optString("goods_image"));
				goods.setPrice(obj.optString("goods_price"));
				goods.setNumber(obj.optString("goods_num"));
				goods.setStorage_state(obj.optBoolean("storage_state"));
				goods.setGoods_total(obj.optString("goods_storage"));
				goodlist.add(goods);
			}
			model.setGoods(goodlist);
			mListGoods.add(model);
		}
		adapterList(mListGoods);
	}

	@Override
	protected void onOrderPlaced() {
		// 下单后商品已不在购物车中
		new AsynLoginTask().execute();
	}
}
