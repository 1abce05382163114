/*
 * Lets the user search for a place by keyword through the AMap input-tips service, then opens
 * AddressOrderActivity at the chosen point. A button click sends an async query. onGetInputtips
 * replaces the tips list and the adapter's rows together, so row i matches tips.get(i) when an
 * item is clicked. The category id from the starting intent is passed on unchanged.
 */
package com.example.yatu.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近商家的入口（extra title、cate_id）：输入并选出自己所在的位置，再打开按距离排列的
 * 该分类商家列表（AddressOrderActivity）
 */
public class AddressSearhActivity extends BaseActivity implements View.OnClickListener,
		Inputtips.InputtipsListener, AdapterView.OnItemClickListener {

	private int cate_id;
	private EditText searchEdt;
	/**
	 * Starts empty and is replaced by each successful result, keeping it in step with the adapter
	 * rows.
	 */
	private List<Tip> tips = new ArrayList<Tip>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_address_search);
		setPageTitle(getIntent().getStringExtra("title"));
		setPageBackButtonEvent(null);
		// Defaults to 0 when the caller sends no cate_id.
		cate_id = getIntent().getIntExtra("cate_id", 0);

		searchEdt = (EditText) findViewById(R.id.address_search_edt);
		findViewById(R.id.address_search_btn).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listview = (ListView) findViewById(R.id.address_search_list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_search_btn:
			String keyword = searchEdt.getText().toString().trim();
			if (keyword.length() == 0) {
				toastMessage("请输入您所在的位置");
				return;
			}
			// 城市为空表示全国范围
			Inputtips inputTips = new Inputtips(this, new InputtipsQuery(keyword, ""));
			inputTips.setInputtipsListener(this);
			inputTips.requestInputtipsAsyn();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		// Any result code other than 1000 leaves the previous list on screen and only shows a
		// toast.
		if (rCode != 1000) {
			toastMessage("位置查询失败");
			return;
		}
		tips = tipList;
		adapter.clear();
		for (Tip tip : tips) {
			// Each row joins the name, two spaces, then the district and address run together.
			adapter.add(tip.getName() + "  " + tip.getDistrict() + tip.getAddress());
		}
		adapter.notifyDataSetChanged();
		if (tips.size() == 0) {
			toastMessage("没有找到这个位置");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes tips directly, which works because the rows were added in the same
		// order.
		Tip tip = tips.get(position);
		Intent intent = new Intent(this, AddressOrderActivity.class);
		intent.putExtra("cate_id", cate_id);
		intent.putExtra("keyword", "");
		intent.putExtra("latitude", tip.getPoint().getLatitude());
		intent.putExtra("longitude", tip.getPoint().getLongitude());
		startActivity(intent);
	}
}
