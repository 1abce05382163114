/*
 * Fills grid cells with plain ImageViews built in code rather than inflated, one per image URL.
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

import java.util.ArrayList;

/**
 * 试戴页面下方的眼镜图片格子：每格一张眼镜的网络图片
 */
public class GlassImgShowAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mGlass;

	public GlassImgShowAdapter(Context context, ArrayList<String> glass) {
		mContext = context;
		mGlass = glass;
	}

	@Override
	public int getCount() {
		return mGlass.size();
	}

	@Override
	public Object getItem(int position) {
		return mGlass.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView can only be a view this adapter built, so the cast holds; null means a new
		// cell is needed.
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setBackgroundColor(0xFFF2F2F2);
			// 64 dp converted to pixels, e.g. 128 px tall on a screen of density 2.0; the cell
			// spans the full column width.
			int height = (int) (64 * mContext.getResources().getDisplayMetrics().density);
			img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		// Runs for new and recycled cells alike, so the image always matches the position.
		ImageCache.displayImage(mGlass.get(position), img, R.drawable.img_error);
		return img;
	}
}
