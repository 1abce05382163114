/*
 * Pages show one full-size ImageView each, created in instantiateItem and removed in destroyItem.
 * Clicks go to ModeDispatcher.OnBlockContentClick with that page's content.
 */
package com.example.yatu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;
import com.example.yatu.main.ModeDispatcher;
import com.example.yatu.mode.BlockContent;
import com.example.yatu.mode.BlockContentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城页顶部的轮播图：内容是商城内容块中 shop_banner 块的子内容，每页一张大图，点击按内容打开。
 * 页数是子内容数的 loops 倍，第 i 页显示第 i % 子内容数 项，调用方从 getCount()/3 开始。
 */
public class BlockBannerAdapter extends PagerAdapter {

	private Context mContext;
	/**
	 * Multiplier on the page count: with 4 banners and mLoops 300, getCount is 1200, and page 205
	 * shows banner 205 % 4 = 1.
	 */
	private int mLoops;
	/**
	 * Starts empty, so getCount is 0 when no banner block is found.
	 */
	private List<BlockContent> mContents = new ArrayList<BlockContent>();

	public BlockBannerAdapter(Context context, int loops) {
		mContext = context;
		mLoops = loops;
		// Every block with the banner flag replaces mContents, so if several match, the last one
		// wins.
		for (BlockContent bc : BlockContentManager.getStoreInstance().getAllMembers()) {
			if (BlockContent.FLAG_STORE_BANNER.equals(bc.getFlag())) {
				mContents = bc.getSubContents();
			}
		}
	}

	@Override
	public int getCount() {
		return mContents.size() * mLoops;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo maps the repeated page index back onto the real content list.
		BlockContent content = mContents.get(position % mContents.size());
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageCache.displayImage(content.getBigImage(), image, R.drawable.img_error_big);
		image.setOnClickListener(new ModeDispatcher.OnBlockContentClick(mContext, content));
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page key is the view itself, so it can be removed directly; isViewFromObject matches
		// by identity.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
