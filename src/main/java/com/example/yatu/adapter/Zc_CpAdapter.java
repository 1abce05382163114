/*
 * Builds a grid cell per ZC_cp_model showing the product image, name and a price-tier badge. The
 * sales progress appears both as percentage text and on a ProgressBar. getView computes the
 * percentage from sold count over target and stores it in the percent field before writing it to
 * both views.
 */
package com.example.yatu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;
import com.example.yatu.mode.ZC_cp_model;

import java.util.ArrayList;

public class Zc_CpAdapter extends BaseAdapter {
	Activity mActivity;
	ArrayList<ZC_cp_model> list;
	/**
	 * percent and progress only hold the values of the most recently built cell, because each
	 * getView call overwrites them.
	 */
	int percent;
	ProgressBar progress;
	int pro=0;
	public Zc_CpAdapter(ArrayList<ZC_cp_model> list,Activity mActivity) {
		this.list=list;
		this.mActivity=mActivity;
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
		View view=View.inflate(mActivity, R.layout.wsh_cp_zc_grigview_item, null);
		String url_cp=list.get(position).goods_image;
		String goods_name=list.get(position).goods_name;
		// Integer percentage of the target sold, truncated. For example, 37 sold of 120 gives
		// 3700/120 = 30. Multiplying before dividing keeps the whole-number precision, and a
		// target of 0 throws ArithmeticException.
		percent=(list.get(position).goods_salenum*100)/(list.get(position).target);
		TextView jindu=(TextView) view.findViewById(R.id.tv_jindu);
		jindu.setText(" "+percent+"%");
		ImageView img_cp=(ImageView) view.findViewById(R.id.cp_img2);
		ImageCache.displayImage(url_cp, img_cp, R.drawable.img_error);
		ImageView img=(ImageView) view.findViewById(R.id.cp_img1);
		// Any price other than 1 or 5 falls through to the zc_cp_xq3 badge, so prices of 10 and 20
		// show the same badge.
		if (list.get(position).goods_price==1) {
			ImageCache.displayImage(null, img, R.drawable.zc_cp_xq1);
		}else 
			if (list.get(position).goods_price==5) {
			ImageCache.displayImage(null, img, R.drawable.zc_cp_xq2);
			}else ImageCache.displayImage(null, img, R.drawable.zc_cp_xq3);
			TextView txt=(TextView) view.findViewById(R.id.cp_tx1);
			txt.setText(goods_name);
			progress=(ProgressBar) view.findViewById(R.id.progress);
			progress.setProgress(percent);
		return view;
	}
	

}
