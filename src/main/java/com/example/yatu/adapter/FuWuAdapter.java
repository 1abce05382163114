/*
 * Shows a given number of rows, each an image picked by its position from drawables named with a
 * numeric suffix.
 */
package com.example.yatu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.yatu.R;

@SuppressLint("ViewHolder")
public class FuWuAdapter extends BaseAdapter {
	private int line;// 集合数量

	private Activity mActivity;

	public FuWuAdapter(Activity mActivity, int line) {
		this.mActivity = mActivity;
		this.line = line;
	}

	@Override
	public int getCount() {
		return line;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mActivity, R.layout.wsh_itm_fw_block, null);
		// 图片
		ImageView img = (ImageView) view.findViewById(R.id.itm_image_1);
		// Suffixes start at 1: position 0 uses fuwu_list_item_1 and position 2 uses
		// fuwu_list_item_3.
		String drawableName = "fuwu_list_item_" + (position + 1);
		// Returns 0 when no drawable has that name, so a count above the number of images gives
		// rows with no image.
		int Did = mActivity.getResources().getIdentifier(drawableName, "drawable", mActivity.getPackageName());
		img.setImageResource(Did);
		return view;
	}
}
