/*
 * Supplies image rows to an Android list or grid, one per image URL in the list, each loaded
 * through ImageCache. The title code given at construction picks which of two row layouts holds
 * the image. Every getView call inflates a fresh row rather than reusing convertView.
 */
package com.example.yatu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;

import java.util.List;

public class XqImgAdapter extends BaseAdapter{
private Activity mActivity;
private	List<String> list;
/**
 * Chooses the row layout in getView: 4 or 6 select wsh_zc_xm_img1, while 0 through 3 and 5 select
 * wsh_zc_xm_img.
 */
int title;
	public XqImgAdapter(Activity mActivity,List<String> list,int title) {
		this.mActivity = mActivity;
		this.list=list;
		this.title=title;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		if (position<list.size()) {
		if (title==4||title==6) {
		view=View.inflate(mActivity, R.layout.wsh_zc_xm_img1, null);
		ImageView img=(ImageView) view.findViewById(R.id.xm_itm_img1);
		ImageCache.displayImage(list.get(position), img, null);
		}else
			if (title==0||title==1||title==2||title==3||title==5) {
			view=View.inflate(mActivity, R.layout.wsh_zc_xm_img, null);
			ImageView img=(ImageView) view.findViewById(R.id.xm_itm_img);
			ImageCache.displayImage(list.get(position), img, null);
		}
	}
		return view;
	}

}
