/*
 * Builds list rows for ZC_cp_model items, each with the product image, its name, and a
 * sold-versus-target percentage. The percentage is shown as text and on a ProgressBar. Each
 * getView call inflates cp_zq_listview afresh and writes the computed percentage into the percent
 * field before using it.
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

public class Zc_Cp_listAdapter extends BaseAdapter {
	Activity mActivity;
	ArrayList<ZC_cp_model> list;
	int percent;
	
	
	public Zc_Cp_listAdapter(Activity mActivity,ArrayList<ZC_cp_model> list) {
		this.mActivity=mActivity;
		this.list=list;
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
		View view=View.inflate(mActivity, R.layout.cp_zq_listview, null);
		ImageView img=(ImageView) view.findViewById(R.id.cp_img1);
		ImageCache.displayImage(list.get(position).goods_image, img, R.drawable.img_error_big);
    	TextView goods_name=(TextView) view.findViewById(R.id.cp_name1);
    	goods_name.setText(list.get(position).goods_name);
    	ProgressBar pgBar=(ProgressBar) view.findViewById(R.id.pg1);
    	// Same truncated integer formula as the grid cells, so 45 sold of 60 gives 4500/60 = 75
    	// and shows "75%". The target must be non-zero or the division throws.
    	percent=(list.get(position).goods_salenum*100)/(list.get(position).target);
    	TextView jin=(TextView) view.findViewById(R.id.jindut);
    	jin.setText(percent+"%");
    	pgBar.setProgress(percent);
		return view;
	}

}
