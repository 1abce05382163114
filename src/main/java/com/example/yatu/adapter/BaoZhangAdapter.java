/*
 * Shows a fixed set of text rows whose titles come from the tiles array; the row count is given to
 * the constructor.
 */
package com.example.yatu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yatu.R;

@SuppressLint("ViewHolder")
public class BaoZhangAdapter extends BaseAdapter {
	/**
	 * Must be between 0 and 4, the length of tiles, because getView indexes tiles by position.
	 */
	private int line;// 集合数量

	private String[] tiles = new String[] { "消费者保障服务协议", "常见问题", "申请加入消费保障服务(卖家专享)", "申请取消消费保障服务(退回保证金)" };

	private Activity mActivity;

	public BaoZhangAdapter(Activity mActivity, int line) {
		this.mActivity = mActivity;
		this.line = line;
	}

	@Override
	public int getCount() {
		return line;
	}

	@Override
	public Object getItem(int position) {
		// There are no item objects; each row is defined only by its position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mActivity, R.layout.wsh_itm_bz_block, null);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(tiles[position]);
		return view;
	}
}
