/*
 * Shows one image URL per row. Rows are inflated from the layout given at construction, and the
 * picture goes into the view with the given id. The public constructor uses wsh_zc_xm_img and
 * xm_itm_img, while CP_xqAdapter passes its own pair through the protected constructor.
 */
package com.example.yatu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.util.AdapterUtils;
import com.example.yatu.R;

import java.util.List;

/**
 * 众筹股权、旅游列表：每行一张项目图片，点开看详情
 */
public class ListImgAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<String> list;
	/**
	 * layout and imageId go together: imageId must name an ImageView inside layout for getView's
	 * lookup to return one.
	 */
	private int layout;
	private int imageId;

	public ListImgAdapter(Activity mActivity, List<String> list) {
		this(mActivity, list, R.layout.wsh_zc_xm_img, R.id.xm_itm_img);
	}

	/** Rows of the layout, the picture in its view imageId. */
	protected ListImgAdapter(Activity mActivity, List<String> list, int layout, int imageId) {
		this.mActivity = mActivity;
		this.list = list;
		this.layout = layout;
		this.imageId = imageId;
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
			convertView = View.inflate(mActivity, layout, null);
		}
		ImageView img = AdapterUtils.getHolerItem(convertView, imageId);
		// img_error_big is the fallback, whichever layout is used.
		ImageCache.displayImage(list.get(position), img, R.drawable.img_error_big);
		return convertView;
	}
}
