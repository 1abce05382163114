/*
 * Builds one ImageView per page on demand and removes it on destroy. The view itself serves as the
 * page key.
 */
package com.example.yatu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;

import java.util.List;

/**
 * 首页等页面顶部的轮播图：每页一张网络图片。页数是图片数的 LOOPS 倍，第 i 页显示第
 * i % 图片数 张，调用方从 getCount()/3（第 0 张）开始，可以向两边一直滑动。
 */
public class GoodBannerAdapter extends PagerAdapter {

	/**
	 * With 5 URLs, getCount is 1500. Starting at 1500 / 3 = 500 shows image 500 % 5 = 0 and leaves
	 * 500 pages to swipe left.
	 */
	private static final int LOOPS = 300;

	private Context mContext;
	private List<String> mImageUrls;

	public GoodBannerAdapter(Context context, List<String> imageUrls) {
		mContext = context;
		mImageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return mImageUrls.size() * LOOPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// The modulo maps the repeated page index back onto the real URL list. An empty list gives
		// getCount 0, so this is not reached.
		ImageCache.displayImage(mImageUrls.get(position % mImageUrls.size()), image,
				R.drawable.img_error_big);
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity match, because instantiateItem returns the view as the key.
		return view == object;
	}
}
