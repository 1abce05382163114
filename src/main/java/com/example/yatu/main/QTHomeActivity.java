/*
 * Shows a category home screen: a banner of downloaded images that turns every five seconds, and a
 * grid of six service tiles. Tiles open native screens or WebViewActivity pages. The banner list
 * is fetched by AsynChangePicTask on a worker thread and installed by setHeadViewPager on the UI
 * thread, which also resizes the dot row. mBannerSwitchTask runs on mHandler between onResume and
 * onPause and is paused during drags. Each tile's drawable name doubles as its click tag, so the
 * names built in disposeServiceLayout must match the strings tested in OnMoreClickedListener.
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

import com.ralronia.android.util.Utils;
import com.ralronia.android.widget.GCViewPager;
import com.example.yatu.Constants;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.ZC.ZC_home;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.fuwu.JinRongActivity;
import com.example.yatu.fuwu.WuLiuActivity;
import com.example.yatu.order.GoodsOrderActivity;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QTHomeActivity extends BaseActivity implements GCViewPager.OnPageChangeListener ,View.OnClickListener{
	private GCViewPager viewPager;// ViewPager

	private RadioGroup layoutPoints;// 轮播小圆点容器
	private static final String TAG_POINT = "home_point_";
	private Handler mHandler = new Handler();
	private ArrayList<String> changePicList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_qthome);

		String title = getIntent().getStringExtra("title");
		setPageTitle(title);
		setPageBackButtonEvent(null);
		new AsynChangePicTask().execute();

		viewPager = (GCViewPager) findViewById(R.id.home_viewpager);
		viewPager.setOnPageChangeListener(this);

		layoutPoints = (RadioGroup) findViewById(R.id.home_group_point);

		disposeSubBlockLayouts();
	}

	private void disposeSubBlockLayouts() {
		// Six dots are drawn before the banner list arrives; setHeadViewPager replaces them with
		// one dot per downloaded image.
		disposeBannerPoints(6);
		disposeServiceLayout(6);
	}

	private void disposeBannerPoints(int size) {
		// Removing old dots first keeps the count equal to size on every call.
		layoutPoints.removeAllViews();

		for (int i = 0; i < size; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setTag(TAG_POINT + i);
			rb.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			rb.setFocusable(false);
			rb.setClickable(false);

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Dot side is 20 dp in pixels, for example 40 px at density 2.0.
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
		// Each of the four columns gets a quarter of the width left after 60 px, which is 165 px
		// on a 720 px wide screen.
		int width = (metrics.widthPixels - 60) / 4;
		int height = getResources().getDimensionPixelSize(
				R.dimen.home_itm_service_height);
		RelativeLayout layoutService = (RelativeLayout) findViewById(R.id.home_service_layout);

		layoutService.removeAllViews();

		for (int i = 0; i < size; i++) {
			View v = View.inflate(this, R.layout.wsh_itm_home_service, null);

			ImageView imageView = (ImageView) v.findViewById(R.id.itm_image);
			// Tiles use drawables wsh_qt_1 to wsh_qt_6, looked up by name; that name is also
			// stored as the tag the click listener compares.
			String imgName = "wsh_qt_" + (i + 1);
			int imgId = getResources().getIdentifier(imgName, "drawable",
					getPackageName());
			imageView.setImageResource(imgId);
			v.setTag(imgName);

			TextView textView = (TextView) v.findViewById(R.id.itm_title);
			// The title array has to cover indexes 0 to size - 1.
			textView.setText(Constants.qthomesevertiles[i]);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width + 20, height + 20);
			// With six tiles the grid has two rows: indexes 0 to 3 fill row 0, and 4 and 5 start
			// row 1; i = 5 at 165 px columns lands at leftMargin 185 and topMargin one height.
			params.topMargin = (i / 4) * height;
			params.leftMargin = (i % 4) * width + 20;
			layoutService.addView(v, params);
			v.setOnClickListener(new OnMoreClickedListener(i));
		}
	}

	private void setHeadViewPager(List<String> imageList) {
		// Matching the dot count to the list size keeps onPageSelected's modulo aligned with the
		// images.
		disposeBannerPoints(imageList.size());

		GoodBannerAdapter adapter = new GoodBannerAdapter(this, imageList);
		viewPager.setAdapter(adapter);
		if (adapter.getCount() > 0) {
			viewPager.setCurrentItem(adapter.getCount() / 3);// 预置在偏移若干页
		}
	}

	private Runnable mBannerSwitchTask = new Runnable() {// 轮播任务

				@Override
				public void run() {
					// Advances one page per run and returns to page 0 after the last page, then
					// reposts itself five seconds later.
					PagerAdapter adapter = viewPager.getAdapter();
					if (adapter != null && adapter.getCount() > 0) {
						int currentItem = viewPager.getCurrentItem();
						currentItem++;
						if (currentItem >= adapter.getCount()) {
							currentItem = 0;
						}
						viewPager.setCurrentItem(currentItem);
					}
					mHandler.postDelayed(this, 5000);
				}
			};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// position % dot count picks the dot, so page 8 with six dots checks home_point_2;
		// checking it inside the RadioGroup clears the previous dot.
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
			// Idle restarts the countdown; dragging or settling cancels it, so automatic switching
			// waits until a swipe finishes.
			mHandler.postDelayed(mBannerSwitchTask, 5000);
		} else {
			mHandler.removeCallbacks(mBannerSwitchTask);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Matched with the removal in onPause, so no switches run while the activity is in the
		// background.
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
		private int id;

		public OnMoreClickedListener(int i) {
			id = i;
		}

		@Override
		public void onClick(View v) {
			// Branches by tag. The first tile also passes a cate_id extra, the second and fifth
			// pass only the title, and the third and fourth open WebViewActivity with a fixed
			// address and page title.
			String tag = (String) v.getTag();
			String title = Constants.qthomesevertiles[id];
			if (tag.equals("wsh_qt_1")) {
				Intent intent = new Intent(QTHomeActivity.this,
						GoodsOrderActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("cate_id", 1346);
				startActivity(intent);
			} else if (tag.equals("wsh_qt_2")) {// 物流
				Intent intent = new Intent(QTHomeActivity.this,
						WuLiuActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			} else if (tag.equals("wsh_qt_3")) {// 洗衣城
				String url = "http://laundry-shop.example/feature/10086100";
				WebViewActivity.startNewActivity(QTHomeActivity.this, url,"洗衣城", null);
				
				
			} else if (tag.equals("wsh_qt_4")) {// 人才招聘
				String act = "act=apparticle&op=yatu&ar_id=83";
				// The query string is appended with a "?" only when act is non-empty; here act is
				// a constant, so it is always appended.
				String url = "http://www.mall.example/shop/index.php" + (Utils.isEmpty(act) ? "" : ("?" + act));
				WebViewActivity.startNewActivity(QTHomeActivity.this, url,"人才招聘", "");
			} else if (tag.equals("wsh_qt_5")) {// 商务金融
				Intent intent = new Intent(QTHomeActivity.this,
						JinRongActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			} else if (tag.equals("wsh_qt_6")) {
				Intent intent = new Intent(QTHomeActivity.this,
						ZC_home.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		}

	}

	private class AsynChangePicTask extends
			AsyncTask<String, Void, JSONObject> {

		/**
		 * Filled in on failure by doInBackground and shown by onPostExecute as a toast.
		 */
		private String msg = "";

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsobj = null;
			try {
				String str_url = "act=appsearch&op=appimgListAnd&cid=11";
				// An exception here leaves jsobj null, which onPostExecute treats as failure.
				jsobj = HttpProxy.excuteRequest(str_url, null, false);

			} catch (Exception e) {
				// A MyException supplies its own text; any other error gets the generic no-network
				// message.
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
				// A missing "info" array leaves the list empty, and the banner is then built with
				// no pages.
				JSONArray ja = result.optJSONArray("info");
				for (int i = 0; ja != null && i < ja.length(); i++) {
					changePicList.add(ja.optString(i));
				}

				setHeadViewPager(changePicList);
			} else {
				Toast.makeText(QTHomeActivity.this, msg, 2000).show();
			}
		}

	}

}
