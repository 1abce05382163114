package com.example.yatu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.util.AdapterUtils;
import com.example.yatu.R;

import java.util.ArrayList;

/**
 * 众筹产品详情的图文介绍：每行一张介绍图片（goods_body 的图片地址）
 */
public class CP_xqAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<String> list;

	public CP_xqAdapter(Activity mActivity, ArrayList<String> list) {
		this.mActivity = mActivity;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.wsh_zc_xm_img1, null);
		}
		ImageView img = AdapterUtils.getHolerItem(convertView, R.id.xm_itm_img1);
		ImageCache.displayImage(list.get(position), img, R.drawable.img_error_big);
		return convertView;
	}
}
