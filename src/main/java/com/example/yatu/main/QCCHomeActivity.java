/*
 * Shows a category home screen with an auto-advancing image banner above a grid of eight tappable
 * service tiles, each of which opens another screen with its title and a fixed cate_id extra.
 * onCreate starts AsynChangePicTask, which downloads the banner image list off the main thread and
 * then, back on the UI thread, hands it to setHeadViewPager to rebuild the dot row and install the
 * adapter. mHandler re-runs mBannerSwitchTask every five seconds between onResume and onPause, and
 * stops it while the user drags the pager. onPageSelected keeps the checked dot in step with the
 * shown page.
 */
package com.example.yatu.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.widget.GCViewPager;
import com.example.yatu.Constants;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.SecondCar.Sc_home;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.order.AddressSearhActivity;
import com.example.yatu.order.DingjinOrderActivity;
import com.example.yatu.order.GoodsOrderActivity;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QCCHomeActivity extends BaseActivity implements GCViewPager.OnPageChangeListener ,View.OnClickListener{
	private GCViewPager viewPager;// ViewPager

	private RadioGroup layoutPoints;// 轮播小圆点容器
	private static final String TAG_POINT = "home_point_";
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and the banner task may touch viewPager directly.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Stays null until a download succeeds; it is only assigned in onPostExecute.
	 */
	private ArrayList<String> changePicList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_qcchome);

		String title = getIntent().getStringExtra("title");
		setPageTitle(title);
		setPageBackButtonEvent(null);
		// Starting the task before viewPager and layoutPoints are looked up works because
		// onPostExecute is delivered on the main thread, after onCreate has returned.
		new AsynChangePicTask().execute();

		viewPager = (GCViewPager) findViewById(R.id.home_viewpager);
		viewPager.setOnPageChangeListener(this);

		layoutPoints = (RadioGroup) findViewById(R.id.home_group_point);

		disposeSubBlockLayouts();
	}

	private void disposeSubBlockLayouts() {
		// Draws three dots so the row is not empty before the banner list arrives;
		// setHeadViewPager later rebuilds it with one dot per image.
		disposeBannerPoints(3);
		disposeServiceLayout(8);
	}

	private void disposeBannerPoints(int size) {
		// Clearing first lets this be called again with a new size without piling up dots.
		layoutPoints.removeAllViews();

		for (int i = 0; i < size; i++) {
			RadioButton rb = new RadioButton(this);
			// onPageSelected finds a dot again by this tag, "home_point_" plus its index.
			rb.setTag(TAG_POINT + i);
			rb.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			rb.setFocusable(false);
			rb.setClickable(false);

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// 20 dp converted to pixels; at density 3.0 each dot is 60 px square.
			int widthHeight = (int) (20 * metrics.density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthHeight, widthHeight);
			layoutPoints.addView(rb, params);
		}
	}

	/**
	 * 服务布局
	 */
	private void disposeServiceLayout(int size) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Four columns share the screen width minus 60 px, so a 1080 px wide screen gives 255 px
		// columns.
		int width = (metrics.widthPixels - 60) / 4;
		int height = getResources().getDimensionPixelSize(
				R.dimen.home_itm_service_height);
		RelativeLayout layoutService = (RelativeLayout) findViewById(R.id.home_service_layout);

		layoutService.removeAllViews();

		for (int i = 0; i < size; i++) {
			// Each tile looks up drawable wsh_qcc_1 to wsh_qcc_8 by name at runtime, and the same
			// name becomes the view tag that OnMoreClickedListener branches on.
			View v = View.inflate(this, R.layout.wsh_itm_home_service, null);

			ImageView imageView = (ImageView) v.findViewById(R.id.itm_image);
			String imgName = "wsh_qcc_" + (i + 1);
			int imgId = getResources().getIdentifier(imgName, "drawable",
					getPackageName());
			imageView.setImageResource(imgId);
			v.setTag(imgName);

			TextView textView = (TextView) v.findViewById(R.id.itm_title);
			// The title array must hold at least size entries, or this index throws.
			textView.setText(Constants.qcchomesevertiles[i]);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width + 20, height + 20);
			// Tile i goes to row i / 4 and column i % 4; for i = 5 with 255 px columns, topMargin
			// is one tile height and leftMargin is 255 + 20 = 275.
			params.topMargin = (i / 4) * height;
			params.leftMargin = (i % 4) * width + 20;
			layoutService.addView(v, params);
			v.setOnClickListener(new OnMoreClickedListener(i));
		}
	}

	private void setHeadViewPager(List<String> imageList) {
		disposeBannerPoints(imageList.size());

		GoodBannerAdapter adapter = new GoodBannerAdapter(this, imageList);
		viewPager.setAdapter(adapter);
		if (adapter.getCount() > 0) {
			// Opens at one third of the adapter's page count, for example page 3 when the count is
			// 9.
			viewPager.setCurrentItem(adapter.getCount() / 3);// 预置在偏移若干页
		}
	}

	private Runnable mBannerSwitchTask = new Runnable() {// 轮播任务

				@Override
				public void run() {
					// Moves one page forward and wraps at the end: with 5 pages and page 4
					// showing, it goes to page 0.
					PagerAdapter adapter = viewPager.getAdapter();
					if (adapter != null && adapter.getCount() > 0) {
						int currentItem = viewPager.getCurrentItem();
						currentItem++;
						if (currentItem >= adapter.getCount()) {
							currentItem = 0;
						}
						viewPager.setCurrentItem(currentItem);
					}
					// Reposts itself even when no adapter is set yet, so the loop keeps running
					// until removeCallbacks stops it.
					mHandler.postDelayed(this, 5000);
				}
			};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Maps the page onto the dot row, so position 7 with three dots checks home_point_1; the
		// RadioGroup then unchecks the dot that was checked before.
		int index = position % layoutPoints.getChildCount();
		RadioButton rb = (RadioButton) layoutPoints.findViewWithTag(TAG_POINT
				+ index);
		if (rb != null) {
			rb.setChecked(true);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 自动滚动的接口
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Restarts the five-second countdown once scrolling ends. Any other state cancels the
			// pending switch, so the banner does not jump in the middle of a swipe.
			mHandler.postDelayed(mBannerSwitchTask, 5000);
		} else {
			mHandler.removeCallbacks(mBannerSwitchTask);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the removal in onPause, so the carousel only advances while the screen is in
		// the foreground.
		mHandler.postDelayed(mBannerSwitchTask, 5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mBannerSwitchTask);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

	/**
	 * 首页上小图标的点击事件
	 */
	private class OnMoreClickedListener implements View.OnClickListener {
		/**
		 * Tile position, used only to pick the title passed on.
		 */
		private int id;

		public OnMoreClickedListener(int i) {
			id = i;
		}

		@Override
		public void onClick(View v) {
			// The view tag, not the position, selects the target screen. Each branch forwards the
			// tile title and a fixed cate_id extra.
			String tag = (String) v.getTag();
			String title = Constants.qcchomesevertiles[id];
			if (tag.equals("wsh_qcc_1")) {
				Intent intent = new Intent(QCCHomeActivity.this,
						AddressSearhActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("cate_id", 1324);
				startActivity(intent);
			} else if (tag.equals("wsh_qcc_2")) {
				Intent intent = new Intent(QCCHomeActivity.this,
						GoodsOrderActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("cate_id", 1309);
				startActivity(intent);
			} else if (tag.equals("wsh_qcc_3")) {
				Intent intent = new Intent(QCCHomeActivity.this,
						GoodsOrderActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("cate_id", 1325);
				startActivity(intent);
			} else if (tag.equals("wsh_qcc_4")) {
				Intent intent = new Intent(QCCHomeActivity.this,
						GoodsOrderActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("cate_id", 1332);
				startActivity(intent);
			} else if (tag.equals("wsh_qcc_5")) {
				Intent intent = new Intent(QCCHomeActivity.this,
						DingjinOrderActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("cate_id", 1293);
				startActivity(intent);
			} else if (tag.equals("wsh_qcc_6")) {
				Intent intent = new Intent(QCCHomeActivity.this,
						AddressSearhActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("cate_id", 1420);
				startActivity(intent);
			} else if (tag.equals("wsh_qcc_7")) {// 二手车
				Intent intent = new Intent(QCCHomeActivity.this,
						Sc_home.class);
				intent.putExtra("title", title);
				intent.putExtra("cate_id", 1302);
				startActivity(intent);
			} else if (tag.equals("wsh_qcc_8")) {
				Intent intent = new Intent(QCCHomeActivity.this,
						GoodsOrderActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("cate_id", 1358);
				startActivity(intent);
			}
		}

	}

	private class AsynChangePicTask extends
			AsyncTask<String, Void, JSONObject> {

		/**
		 * Set in doInBackground when the request fails and read in onPostExecute; AsyncTask makes
		 * the worker's write visible on the UI thread.
		 */
		private String msg = "";

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsobj = null;
			try {
				String str_url = "act=appsearch&op=appimgListAnd&cid=3";
				// If this throws, jsobj stays null, and onPostExecute then shows msg instead of
				// building the banner.
				jsobj = HttpProxy.excuteRequest(str_url, null, false);

			} catch (Exception e) {
				// The text of a MyException is shown as it is; any other exception gets the
				// generic no-network message.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}

				e.printStackTrace();
			}
			return jsobj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				changePicList = new ArrayList<String>();
				// A response without an "info" array yields an empty list, so the banner is set up
				// with no images.
				JSONArray ja = result.optJSONArray("info");
				for (int i = 0; ja != null && i < ja.length(); i++) {
					changePicList.add(ja.optString(i));
				}

				setHeadViewPager(changePicList);
			} else {
				Toast.makeText(QCCHomeActivity.this, msg, 2000).show();
			}
		}

	}

}
