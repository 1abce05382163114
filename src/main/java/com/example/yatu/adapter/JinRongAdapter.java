/*
 * Shows rows built from JSON objects, each with an image chosen by name and its "tel" text. Rows
 * have no click handling.
 */
package com.example.yatu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yatu.R;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("ViewHolder")
public class JinRongAdapter extends BaseAdapter {
	private List<JSONObject> list;

	private Activity mActivity;

	public JinRongAdapter(Activity mActivity, List<JSONObject> line) {
		this.mActivity = mActivity;
		this.list = line;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mActivity, R.layout.wsh_itm_jinrong_block, null);
		// 图片
		ImageView img = (ImageView) view.findViewById(R.id.itm_image_1);
		// The image name is "jr" followed by the row's tel, so tel "12345" uses drawable
		// "jr12345".
		String drawableName = "jr" + list.get(position).optString("tel");
		// getIdentifier returns 0 when no drawable has that name, and the row is then left without
		// a background.
		int Did = mActivity.getResources().getIdentifier(drawableName, "drawable", mActivity.getPackageName());
		img.setBackgroundResource(Did);

		TextView text1 = (TextView) view.findViewById(R.id.tel_text);
		text1.setText(list.get(position).optString("tel"));

		return view;
	}
}
