/*
 * Builds a full-width ImageView in code for each URL, with the height left to the picture.
 */
package com.example.yatu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;

import java.util.List;

/**
 * 商品详情图片列表：每行一张整宽的网络图片
 */
public class GoodListImgAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mImgs;

	public GoodListImgAdapter(Context context, List<String> imgs) {
		mContext = context;
		mImgs = imgs;
	}

	@Override
	public int getCount() {
		return mImgs.size();
	}

	@Override
	public Object getItem(int position) {
		return mImgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(mContext);
			// adjustViewBounds with a WRAP_CONTENT height lets the row follow the picture's aspect
			// ratio. For example, a 2:1 image on a 1080 px wide row ends up about 540 px tall.
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		// Runs for recycled rows too, so a reused view is always reloaded with its own URL.
		ImageCache.displayImage(mImgs.get(position), img, R.drawable.img_error_big);
		return img;
	}
}
