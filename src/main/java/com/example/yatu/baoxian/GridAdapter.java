/*
 * Puts each drawable resource id into the baoxian_grid_img view of a baoxian_itm_grid cell.
 */
package com.example.yatu.baoxian;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralronia.android.util.AdapterUtils;
import com.example.yatu.R;

/**
 * 保险首页的推荐网格：每格一张推荐险种图片
 */
public class GridAdapter extends BaseAdapter {
	/**
	 * Drawable resource ids, one per cell; getItem returns the id boxed as an Integer.
	 */
	private int[] array;
	private Context mContext;

	public GridAdapter(int[] array, Context context) {
		this.array = array;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {
		return array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.baoxian_itm_grid, null);
		}
		ImageView img = AdapterUtils.getHolerItem(convertView, R.id.baoxian_grid_img);
		// Set on every call, so a recycled cell shows its own picture.
		img.setImageResource(array[position]);
		return convertView;
	}
}
