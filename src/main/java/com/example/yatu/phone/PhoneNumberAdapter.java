/*
 * Grid adapter that shows one drawable per cell from an array of image resource ids. Position i
 * shows imagesId[i], and the item for that position is the id itself.
 */
package com.example.yatu.phone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralronia.android.util.AdapterUtils;
import com.example.yatu.R;

/**
 * 拨号盘网格：每格一张按键图片（1-9、*、0、#）
 */
public class PhoneNumberAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Resource ids in display order; the array's length is the cell count.
	 */
	private int[] imagesId;

	public PhoneNumberAdapter(Context context, int[] imagesId) {
		this.mContext = context;
		this.imagesId = imagesId;
	}

	@Override
	public int getCount() {
		return imagesId.length;
	}

	@Override
	public Object getItem(int position) {
		return imagesId[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is, and only its image is reset for the new position.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.wsh_itm_phone_dial, null);
		}
		ImageView img = AdapterUtils.getHolerItem(convertView, R.id.phone_dial_img);
		img.setImageResource(imagesId[position]);
		return convertView;
	}
}
