/*
 * Shows a translucent, non-cancelable first-launch guide as a pager of five drawable pages plus
 * one trailing blank page. A dot row tracks the current page. Swiping onto the blank page sends a
 * URL_SHOW broadcast and dismisses the dialog. While the user leaves page 4, that page and the
 * dots fade out on Honeycomb and later.
 */
package com.example.yatu.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.yatu.R;
import com.example.yatu.ui.BaseDialog;

/**
 * @promote 首次启动动画引导
 * 
 */
public class GuideMapDialog extends BaseDialog implements ViewPager.OnPageChangeListener {
	/** viewpager里的view数量(多一个空view) */
	private static final int VIEW_SIZE = 6;
	/** 底部的页数点id标记的前缀 */
	private static final String TAG_POINT = "guide_map_point_";
	private ViewPager viewPager;
	/** viewpager里的view集合(多一个空view) */
	private View[] mViews = new View[VIEW_SIZE];
	private RadioGroup layoutPoints;

	public GuideMapDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_guide_map);
		setCancelable(false);
		viewPager = (ViewPager) findViewById(R.id.guidemap_viewpager);
		// A limit of 6 covers every other page from any position, so no page is destroyed and
		// re-created during swipes.
		viewPager.setOffscreenPageLimit(VIEW_SIZE);
		layoutPoints = (RadioGroup) findViewById(R.id.guidemap_layout_points);
		initViews();
		viewPager.setAdapter(new GuideAdapter());
		viewPager.setOnPageChangeListener(this);
		// Called by hand so the first dot starts checked.
		onPageSelected(0);
	}

	private void initViews() {
		// Stops one short of the end to leave the blank slot. Each drawable is resolved by name,
		// e.g. i = 2 gives wsh_guide_top_2, and getIdentifier returns 0 if no such resource
		// exists.
		for (int i = 0; i < mViews.length - 1; i++) {
			View view = View.inflate(getContext(), R.layout.wsh_itm_guide,
					null);
			ImageView image = (ImageView) view.findViewById(R.id.itm_image);
			int resId = getContext().getResources().getIdentifier(
					"wsh_guide_top_" + i, "drawable",
					getContext().getPackageName());
			image.setImageResource(resId);
			mViews[i] = view;

			RadioButton point = new RadioButton(getContext());
			point.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			point.setFocusable(false);
			point.setClickable(false);
			point.setTag(TAG_POINT + i);
			int element = getContext().getResources().getDimensionPixelSize(
					R.dimen.element_margin);
			point.setPadding(element, 0, 5, 0);
			layoutPoints.addView(point);
		}

		// 最后添加一个空的view
		mViews[mViews.length - 1] = new ImageView(getContext());
	}

	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Page 4 is the last real page. As it slides toward the blank page, positionOffset goes
		// from 0 to 1, so alpha goes from 1 to 0; e.g. halfway gives 0.5. The version check is
		// needed because setAlpha requires API 11.
		if (position == 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 3.0以上系统才实现渐变动画
			mViews[position].setAlpha(1 - positionOffset);
			layoutPoints.setAlpha(1 - positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Index 5, the blank page, closes the dialog instead of checking a dot.
		if (position == mViews.length - 1) { // 滑到最后关闭
			getContext().sendBroadcast(
					new Intent("com.example.yatu.action.URL_SHOW"));
			dismiss();
		} else {
			// 选中当前点
			RadioButton derectPoint = (RadioButton) layoutPoints
					.findViewWithTag(TAG_POINT + position);
			// Guards against positions that have no dot.
			if (derectPoint != null) {
				derectPoint.setChecked(true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Recolors a guide item's base layout and reapplies its image drawable through the BaseDialog
	 * skin helpers.
	 */
	public void itmChangeSkin(View view) {
		setNewBackgroudColor(view.findViewById(R.id.base_layout));
		setNewDrawable(view.findViewById(R.id.itm_image));
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View mView = mViews[position];
			container.addView(mView);
			return mView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}
