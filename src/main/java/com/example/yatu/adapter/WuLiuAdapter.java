/*
 * Shows each JSONObject as a row inflated from wsh_itm_wuliu_block.
 */
package com.example.yatu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yatu.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 物流公司列表：每行是公司名称（name）和客服电话（tel）
 */
public class WuLiuAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<JSONObject> mList;

	public WuLiuAdapter(Context context, ArrayList<JSONObject> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is offered for reuse.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.wsh_itm_wuliu_block, null);
		}
		// optString returns an empty string for a missing key, so an entry without "tel" leaves
		// that text blank instead of failing.
		JSONObject obj = mList.get(position);
		((TextView) convertView.findViewById(R.id.wuliu_name)).setText(obj.optString("name"));
		((TextView) convertView.findViewById(R.id.wuliu_tel)).setText(obj.optString("tel"));
		return convertView;
	}
}
