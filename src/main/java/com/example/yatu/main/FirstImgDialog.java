/*
 * Shows a full-screen, non-cancelable pager with one image per JSON entry, using each entry's
 * "img" URL. A row of radio-button dots tracks the current page, and one blank page is appended at
 * the end. The dialog closes through dialogDismiss in three ways: the skip button, swiping onto
 * the blank page, or a timer. dialogDismiss sends two broadcasts and dismisses only once, guarded
 * by the dismissed flag. Tapping an image passes that entry's "url" to
 * ModeDispatcher.parseUrlReturnString.
 */
package com.example.yatu.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralronia.android.cache.ImageManager;
import com.example.yatu.AppConfig;
import com.example.yatu.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @promote 首次启动图片对话框
 * 
 */
public class FirstImgDialog extends Dialog implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	/** 图片数量（不包括最后一个空白view） */
	private int VIEW_SIZE = 3;
	/** 底部的页数点id标记的前缀 */
	private String TAG_POINT = "guide_map_point_";
	private ViewPager viewPager;
	private View view;
	/** viewpager里的view集合(多一个空view) */
	private View[] mViews;

	private RadioGroup layoutPoints;
	/**
	 * Set by dialogDismiss, so the broadcasts and dismiss() run once even when the timer, the skip
	 * button and the last-page swipe all call it.
	 */
	private boolean dismissed;

	/**
	 * One object per image page, and array index equals page position, which onUrlClick relies on;
	 * its length overrides VIEW_SIZE in addImg.
	 */
	private JSONArray jsonAry;

	public FirstImgDialog(Context context, JSONArray result) {
		super(context, R.style.theme_dialog);
		this.jsonAry = result;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater()
				.inflate(R.layout.wsh_dlg_first_img, null);
		setContentView(view);
		// Fill-parent in both directions makes the dialog window cover the whole screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);

		findViewById(R.id.btn_skip).setOnClickListener(this);

		// The back key cannot close the dialog; only the three paths into dialogDismiss can.
		setCancelable(false);

		dismissed = false;

		addImg();
	}

	// 添加图片
	private void addImg() {

		// 初始化
		VIEW_SIZE = jsonAry.length();
		// One extra slot holds the blank trailing page; e.g. 3 entries give 4 pages, positions 0–2
		// images and 3 blank.
		mViews = new View[VIEW_SIZE + 1];
		viewPager = (ViewPager) findViewById(R.id.firstimg_viewpager);
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageMargin(-50);

		layoutPoints = (RadioGroup) findViewById(R.id.firstimg_layout_points);

		// Each entry builds an image page plus a dot tagged TAG_POINT + i, so onPageSelected can
		// find the dot by position; a JSONException only logs that entry.
		for (int i = 0; i < jsonAry.length(); i++) {
			ImageManager imageManager = ImageManager.getInstance();
			try {
				String imgUrl = jsonAry.getJSONObject(i).optString("img");
				ImageView imgMap = new ImageView(getContext());
				imgMap.setScaleType(ImageView.ScaleType.FIT_XY);
				Bitmap bmp = imageManager.loadBitmap(imgUrl);
				imgMap.setImageBitmap(bmp);
				imgMap.setOnClickListener(this);
				mViews[i] = imgMap;

				RadioButton point = new RadioButton(getContext());
				point.setButtonDrawable(R.drawable.wsh_ic_point_sel);
				point.setFocusable(false);
				point.setClickable(false);
				point.setTag(TAG_POINT + i);
				int element = getContext().getResources()
						.getDimensionPixelSize(R.dimen.element_margin);
				point.setPadding(element, 0, 5, 0);
				layoutPoints.addView(point);

				// With a single image the dot row is made INVISIBLE, so it keeps its space but
				// shows nothing.
				if (VIEW_SIZE == 1) {
					layoutPoints.setVisibility(View.INVISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 最后添加一个view,滑到后关闭
		mViews[VIEW_SIZE] = new ImageView(getContext());

		// viewpager绑定适配器
		viewPager.setAdapter(new firstImgAdapter());
		viewPager.setOnPageChangeListener(this);
		// Called by hand so the first dot starts checked before any swipe.
		onPageSelected(0);

		// advert_hide_time is in seconds and converted to milliseconds, then raised to at least
		// 3000; e.g. 5 gives 5000 ms, while missing or 0 gives 3000 ms.
		int adverthidetime = AppConfig.getAdvertinfoJson().optInt("advert_hide_time")*1000;
		if(adverthidetime < 3000)
		{
			adverthidetime = 3000;
		}
		// The timer still fires after an earlier close, but the dismissed flag turns that call
		// into a no-op.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dialogDismiss();
			}
		}, adverthidetime);
	}

	@Override
	public void onClick(View v) {
		// Only the skip button's id is handled; image pages get their own listener in
		// instantiateItem, which replaces this one.
		switch (v.getId()) {
		case R.id.btn_skip:

			dialogDismiss();

			break;

		default:
			break;
		}
	}

	/**
	 * @promote 关闭dialog
	 */
	private void dialogDismiss() {
		if (!dismissed) {
			getContext().sendBroadcast(
					new Intent("com.example.yatu.action.APPRAISE_SHOW"));
			getContext().sendBroadcast(
					new Intent("com.example.yatu.action.URL_SHOW"));
			dismiss();
		}
		dismissed = true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Dragging off the last image toward the blank page sets the root background alpha to 0,
		// making it fully transparent as the dialog is about to close.
		if (position == VIEW_SIZE - 1 && positionOffsetPixels != 0) {
			view.getBackground().setAlpha(0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Position VIEW_SIZE is the blank page; reaching it closes the dialog.
		if (position == VIEW_SIZE) {
			// 滑到最后关闭
			dialogDismiss();
		} else {
			// 选中当前点
			RadioButton derectPoint = (RadioButton) layoutPoints
					.findViewWithTag(TAG_POINT + position);
			// Null when no dot exists for this position, e.g. an entry that failed to parse.
			if (derectPoint != null) {
				derectPoint.setChecked(true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class firstImgAdapter extends PagerAdapter {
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
			// The position is stored as the view id so the click handler can look up the matching
			// JSON entry; e.g. page 2 uses jsonAry[2]'s "url". For the blank page the index is
			// past the array end, getJSONObject throws, and nothing is dispatched.
			mView.setId(position);
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = v.getId();
					onUrlClick(position);
				}

				private void onUrlClick(int position) {
					JSONObject json = null;
					try {
						json = jsonAry.getJSONObject(position);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (json != null) {
						String urlString = json.optString("url");
						ModeDispatcher.parseUrlReturnString(getContext(), urlString);
					}
				}
			});
			return mView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}
