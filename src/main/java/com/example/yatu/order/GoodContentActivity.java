/*
 * Shows one product and lets the user buy it. onCreate reads goods_id and starts AsynLoginTask,
 * whose result onLogin turns into the banner, the detail image grid and the text fields; it also
 * stores store_id for the store button. The quantity buymun, changed by the plus and minus
 * buttons, is shared by add-to-cart (AsynAddTask) and buy-now (placeOrder). Both actions send a
 * logged-out user to LoginActivity instead.
 */
package com.example.yatu.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralronia.android.widget.GCViewPager;
import com.ralronia.android.widget.NoGridView;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.adapter.GoodListImgAdapter;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.store.StoreActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情（extra goods_id）：图片、名称、价格、描述和详情图片；可以选数量加入购物车、
 * 立即购买并支付、进店和打开购物车
 */
public class GoodContentActivity extends PayActivity implements View.OnClickListener {

	private String Url = "act=appgoods&op=index&goods_id=";
	/**
	 * Both ids default to 1 until the intent and the server response replace them; a tap on the
	 * store button before loading finishes uses store 1.
	 */
	private int goods_id = 1;
	private int store_id = 1;
	/**
	 * Quantity to add or buy, kept at 1 or more by the minus button.
	 */
	private int buymun = 1;
	private TextView buymun_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_good_content);
		setPageTitle("详情");
		setPageBackButtonEvent(null);

		// A missing extra falls back to goods 1.
		goods_id = getIntent().getIntExtra("goods_id", 1);

		buymun_txt = (TextView) findViewById(R.id.buymun_txt);
		buymun_txt.setText(buymun + "");
		findViewById(R.id.buyadd_txt).setOnClickListener(this);
		findViewById(R.id.buyjian_txt).setOnClickListener(this);
		findViewById(R.id.goods_content_shop_cart).setOnClickListener(this);
		findViewById(R.id.ru_store_btn).setOnClickListener(this);
		findViewById(R.id.add_cart_btn).setOnClickListener(this);
		findViewById(R.id.buy_btn).setOnClickListener(this);

		new AsynLoginTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buyadd_txt:
			buymun++;
			buymun_txt.setText(buymun + "");
			break;
		case R.id.buyjian_txt:
			// Never goes below 1: at 1, minus just redraws the same number.
			if (buymun > 1) {
				buymun--;
			}
			buymun_txt.setText(buymun + "");
			break;
		case R.id.goods_content_shop_cart:
			startActivity(new Intent(this, ShopCartActivity.class));
			break;
		case R.id.ru_store_btn:
			Intent intent = new Intent(this, StoreActivity.class);
			intent.putExtra("store_id", store_id);
			startActivity(intent);
			break;
		case R.id.add_cart_btn:
			if (LoginManager.isLogin()) {
				new AsynAddTask().execute();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.buy_btn:
			if (LoginManager.isLogin()) {
				// Buy now orders only this goods at the chosen quantity, with ifcart 0, so not
				// from the cart.
				placeOrder(oneGoods(goods_id, buymun), 0);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/* 加载商品详情 */
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		public AsynLoginTask() {
			super(GoodContentActivity.this, GoodContentActivity.this);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			try {
				// The id is appended to the query string; on any exception the result stays null
				// and is handed to onLogin as is.
				result = HttpProxy.excuteRequest(Url + goods_id, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			onLogin(result);
		}
	}

	private void onLogin(JSONObject result) {
		// Parsing runs only when loginShow accepts the response.
		if (!loginShow(result)) {
			return;
		}
		JSONObject obj = result.optJSONObject("goods_info");

		List<String> imgs = new ArrayList<String>();
		JSONArray imgAry = obj.optJSONArray("goods_image_mobile");
		for (int i = 0; i < imgAry.length(); i++) {
			imgs.add(imgAry.optString(i));
		}
		GCViewPager viewPager = (GCViewPager) findViewById(R.id.good_content_viewpager);
		GoodBannerAdapter bannerAdapter = new GoodBannerAdapter(this, imgs);
		viewPager.setAdapter(bannerAdapter);
		// With no images the pager keeps its default page; otherwise it opens at one third of the
		// adapter count, e.g. a count of 300 gives item 100.
		if (bannerAdapter.getCount() > 0) {
			viewPager.setCurrentItem(bannerAdapter.getCount() / 3);
		}

		List<String> bodyImgs = new ArrayList<String>();
		imgAry = obj.optJSONArray("goods_body");
		for (int i = 0; i < imgAry.length(); i++) {
			bodyImgs.add(imgAry.optString(i));
		}
		NoGridView imglist = (NoGridView) findViewById(R.id.good_imgs_listview);
		imglist.setFocusable(false);
		imglist.setAdapter(new GoodListImgAdapter(this, bodyImgs));

		((TextView) findViewById(R.id.content_txt)).setText(obj.optString("goods_name"));
		((TextView) findViewById(R.id.jingle_txt)).setText(obj.optString("goods_jingle"));
		((TextView) findViewById(R.id.shangcjg_txt)).setText("¥" + obj.optString("goods_price"));
		TextView marketPrice = (TextView) findViewById(R.id.shicjg_txt);
		// setFlags replaces all paint flags with strike-through alone, so the market price shows
		// crossed out.
		marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		marketPrice.setText("¥" + obj.optString("goods_marketprice"));
		((TextView) findViewById(R.id.yunfei_txt)).setText("运费：" + obj.optString("goods_freight"));
		((TextView) findViewById(R.id.storagemun_txt)).setText("(当前剩余库存" + obj.optString("goods_storage") + "件)");
		// Saved so the store button opens this goods' store; optInt gives 0 if the key is absent.
		store_id = obj.optInt("store_id");
	}

	/* 加入购物车 */
	private class AsynAddTask extends GCAsyncTask<String, Void, JSONObject> {
		/**
		 * Error text chosen in doInBackground and shown when no result comes back.
		 */
		private String msg = "";

		public AsynAddTask() {
			super(GoodContentActivity.this, GoodContentActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				JSONObject myJSON = new JSONObject();
				// The request body pairs keyN with valueN: goods id, quantity and member id.
				myJSON.put("key1", "goods_id");
				myJSON.put("key2", "quantity");
				myJSON.put("key3", "member_id");
				myJSON.accumulate("value1", goods_id);
				myJSON.accumulate("value2", buymun);
				myJSON.accumulate("value3", LoginManager.getUser().getUid());
				result = HttpProxy.excuteRequest("act=appgoods&op=appaddcart", myJSON, false);
			} catch (Exception e) {
				// A MyException keeps its own text; any other failure is reported as no network.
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
				// A non-null reply is only passed to loginShow; the screen itself does not change
				// after adding.
				loginShow(result);
			}
		}
	}

}
