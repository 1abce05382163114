package com.example.yatu.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.MainOrderAdapter;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.mode.MainOrderModel;
import com.example.yatu.ui.GCAsyncTask;
import com.example.yatu.ui.OkCancelDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定金购车：列出分类（extra cate_id）中可以付定金预订的车，价格即定金；点一辆车确认后下单并付定金
 */
public class DingjinOrderActivity extends PayActivity implements AdapterView.OnItemClickListener {

	private String Url = "act=appgoods&op=goods_list&cate_id=";
	private int cate_id;
	private ArrayList<MainOrderModel> list;
	private MainOrderAdapter adapter;
	private ListView listview;
	private MainOrderModel chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_dingjin_order);
		setPageTitle(getIntent().getStringExtra("title"));
		setPageBackButtonEvent(null);
		cate_id = getIntent().getIntExtra("cate_id", 0);

		list = new ArrayList<MainOrderModel>();
		adapter = new MainOrderAdapter(this, list);
		listview = (ListView) findViewById(R.id.dingjin_listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		new AsynLoginTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!LoginManager.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		chosen = list.get(position);
		OkCancelDialog dlg = new OkCancelDialog(this);
		dlg.setTitle("定金购车");
		dlg.setMessage("支付定金 ¥" + chosen.goods_price + " 预订 " + chosen.goods_name + "？");
		dlg.setOkButtonText("支付定金");
		dlg.setOnOKClickedListener(new OkCancelDialog.OnOKClickedListener() {

			@Override
			public void onOKClicked() {
				placeOrder(oneGoods(chosen.goods_id, 1), 0);
			}
		});
		dlg.show();
	}

	/* 加载可预订的车 */
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		public AsynLoginTask() {
			super(DingjinOrderActivity.this, DingjinOrderActivity.this);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			try {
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

	private void onLogin(JSONObject result) {
		if (!loginShow(result)) {
			return;
		}
		JSONArray array = result.optJSONArray("goods");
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
		listview.setEmptyView(findViewById(R.id.dingjin_empty_txt));
	}

}
