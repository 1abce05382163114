/*
 * Shows goods rows with an image, name, market price and price, read from MainOrderModel objects.
 * The market price is drawn struck through so the lower price stands out next to it. A new view is
 * inflated for every row.
 */
package com.example.yatu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;
import com.example.yatu.mode.MainOrderModel;

import java.util.List;

@SuppressLint("ViewHolder")
public class MainOrderAdapter extends BaseAdapter {
	private List<MainOrderModel> list;

	private Activity mActivity;

	public MainOrderAdapter(Activity mActivity, List<MainOrderModel> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MainOrderModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mActivity, R.layout.wsh_itm_mo_block, null);
		MainOrderModel model = getItem(position);

		ImageView img = (ImageView) view.findViewById(R.id.goods_img);

		TextView name = (TextView) view.findViewById(R.id.goods_name);
		name.setText(model.goods_name);

		TextView shicjg_txt = (TextView) view.findViewById(R.id.shicjg_txt);
		// Sets strike-through on this view's paint, which draws the market price crossed out.
		shicjg_txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		shicjg_txt.setText(model.goods_marketprice);

		// ImageCache loads goods_image into the view and falls back to img_error.
		ImageCache.displayImage(model.goods_image, img, R.drawable.img_error);

		TextView shangcjg_txt = (TextView) view.findViewById(R.id.shangcjg_txt);
		shangcjg_txt.setText(model.goods_price);
		return view;
	}
}
