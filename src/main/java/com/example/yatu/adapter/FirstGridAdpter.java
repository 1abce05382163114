/*
 * Binds FirstPageTuijianModel items to grid cells inflated from wsh_itm_first_grid. Each image
 * loads through ImageCache, with img_error as the fallback.
 */
package com.example.yatu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;
import com.example.yatu.mode.FirstPageTuijianModel;

import java.util.ArrayList;

/**
 * 首页热门产品格子：每格是商品图片、标题和价格
 */
public class FirstGridAdpter extends BaseAdapter {

	private ArrayList<FirstPageTuijianModel> mList;
	private Activity mActivity;

	public FirstGridAdpter(ArrayList<FirstPageTuijianModel> list, Activity activity) {
		mList = list;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are inflated only when none is offered for reuse.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.wsh_itm_first_grid, null);
		}
		FirstPageTuijianModel model = mList.get(position);
		// Image, title and price are rebound on every call, so a recycled cell never keeps the
		// previous item's data. The image URL comes from getArticle_url, and a price of 99 shows
		// as "¥99".
		ImageCache.displayImage(model.getArticle_url(),
				(ImageView) convertView.findViewById(R.id.first_grid_img), R.drawable.img_error);
		((TextView) convertView.findViewById(R.id.first_grid_title)).setText(model.getArticle_title());
		((TextView) convertView.findViewById(R.id.first_grid_price)).setText("¥" + model.getPrice());
		return convertView;
	}
}
