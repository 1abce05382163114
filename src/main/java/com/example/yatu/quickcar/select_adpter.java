/*
 * List adapter over a list of Select_model places that the caller owns, showing the name and
 * address on each row. Rows are inflated once and then reused.
 */
package com.example.yatu.quickcar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yatu.R;

import java.util.List;

/**
 * 地点输入提示列表（Ck_end、danche.Dc_search）：每行显示地点名称和地址。
 */
public class select_adpter extends BaseAdapter {
	private Context mContext;
	private List<Select_model> list;

	public select_adpter(Context context, List<Select_model> list) {
		mContext = context;
		// The list is kept by reference, so its owner can refill it and call notifyDataSetChanged
		// to update the rows.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Select_model getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(mContext, R.layout.a_select_address_listview, null);
		}
		Select_model model = getItem(position);
		TextView name = (TextView) view.findViewById(R.id.select_name);
		TextView address = (TextView) view.findViewById(R.id.select_address);
		// Both fields are set on every bind, so a reused row never keeps an earlier place's text.
		name.setText(model.getName());
		address.setText(model.getAddress());
		return view;
	}
}
