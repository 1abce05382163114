/*
 * Binds each BaoXianBaodanModel to a row inflated from baoxian_itm_baodan, using the position as
 * the row id.
 */
package com.example.yatu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralronia.android.util.AdapterUtils;
import com.example.yatu.R;
import com.example.yatu.mode.BaoXianBaodanModel;

import java.util.ArrayList;

/**
 * 我的保单列表：每行一张保单的险种、卡号、投保人和投保时间
 */
public class BaoXianBaoDanAdapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<BaoXianBaodanModel> list;
	private Context mContext;

	public BaoXianBaoDanAdapter(ArrayList<BaoXianBaodanModel> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. A reused row keeps its old text
		// until the four setText calls below overwrite every field.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.baoxian_itm_baodan, null);
		}
		BaoXianBaodanModel model = list.get(position);
		TextView kind = AdapterUtils.getHolerItem(convertView, R.id.baodan_kind);
		TextView cardno = AdapterUtils.getHolerItem(convertView, R.id.baodan_cardno);
		TextView username = AdapterUtils.getHolerItem(convertView, R.id.baodan_username);
		TextView createtime = AdapterUtils.getHolerItem(convertView, R.id.baodan_createtime);
		kind.setText(model.getBaoxianKind());
		// Each value follows a fixed label, e.g. card number 123 shows as "卡号：123". A null value
		// would print as "null" through string concatenation.
		cardno.setText("卡号：" + model.getCardno());
		username.setText("投保人：" + model.getUsername());
		createtime.setText("投保时间：" + model.getCreatetime());
		return convertView;
	}
}
