/*
 * Shows each string in the phone_person_name text of a row inflated from wsh_itm_phone_person.
 */
package com.example.yatu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralronia.android.util.AdapterUtils;
import com.example.yatu.R;

import java.util.ArrayList;

/**
 * 通讯录搜索结果：每行一个联系人姓名
 */
public class PhoneSearchAdpter extends BaseAdapter {
	/**
	 * Both fields are protected, so subclasses can reach the context and the list directly.
	 */
	protected Context mContext;
	protected ArrayList<String> list;

	public PhoneSearchAdpter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.list = list;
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
		// A row is inflated only when none is offered for reuse; its text is always overwritten
		// below.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.wsh_itm_phone_person, null);
		}
		TextView name = AdapterUtils.getHolerItem(convertView, R.id.phone_person_name);
		name.setText(list.get(position));
		return convertView;
	}
}
