/*
 * Lists the goods of one category and opens GoodContentActivity for the tapped one. onCreate binds
 * an empty list to a MainOrderAdapter. AsynLoginTask then fetches the category, and onLogin
 * appends each parsed goods to that same list before notifying the adapter. Subclasses such as the
 * deposit screen reuse the loading and override the tap.
 */
package com.example.yatu.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.MainOrderAdapter;
import com.example.yatu.mode.MainOrderModel;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个分类（extra cate_id）的商品列表，标题为 extra title；点一件商品打开它的详情
 */
public class GoodsOrderActivity extends PayActivity implements AdapterView.OnItemClickListener {

	private String Url = "act=appgoods&op=goods_list&cate_id=";
	private int cate_id;
	/**
	 * Protected so subclasses can read the tapped model; the adapter holds this same instance, so
	 * it must be changed in place, not replaced.
	 */
	protected ArrayList<MainOrderModel> list;
	private MainOrderAdapter adapter;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_goods_order);
		setPageTitle(getIntent().getStringExtra("title"));
		setPageBackButtonEvent(null);
		// With no cate_id extra, the request asks for category 0.
		cate_id = getIntent().getIntExtra("cate_id", 0);

		list = new ArrayList<MainOrderModel>();
		adapter = new MainOrderAdapter(this, list);
		listview = (ListView) findViewById(R.id.goods_listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		new AsynLoginTask().execute();
	}

	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		public AsynLoginTask() {
			super(GoodsOrderActivity.this, GoodsOrderActivity.this);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			try {
				// Any exception leaves the result null, which onLogin passes to loginShow.
				result = HttpProxy.excuteRequest(Url + cate_id, null, false);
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

	/**
	 * 解析返回的 goods 数组
	 */
	private void onLogin(JSONObject result) {
		if (!loginShow(result)) {
			return;
		}
		JSONArray array = result.optJSONArray("goods");
		// Appends to the list without clearing it; loading happens once, from onCreate.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			MainOrderModel model = new MainOrderModel();
			model.goods_id = obj.optInt("goods_id");
			model.goods_image = obj.optString("goods_image");
			model.goods_name = obj.optString("goods_name");
			model.goods_jingle = obj.optString("goods_jingle");
			model.goods_price = obj.optString("goods_price");
			model.goods_marketprice = obj.optString("goods_marketprice");
			list.add(model);
		}
		adapter.notifyDataSetChanged();
		// The empty view is attached only after the load, so the empty text does not show while
		// the request is still running.
		listview.setEmptyView(findViewById(R.id.goods_empty_txt));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GoodContentActivity.class);
		intent.putExtra("goods_id", list.get(position).goods_id);
		startActivity(intent);
	}
}
