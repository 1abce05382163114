/*
 * Shows a crowdfunding landing screen with an auto-advancing banner and six category tiles.
 * onCreate binds the pager, dot group and help button in initView, then builds the tile grid. Only
 * after that does it start AsynLoginTask, which fetches banner image strings. onLogin turns that
 * response into a list, and setHeadViewPager builds the matching dots and adapter from it.
 * mHandler and mBannerSwitchTask drive the automatic paging: the loop starts in onResume and
 * whenever scrolling goes idle, and stops in onPause and whenever the user drags. Each tile's view
 * tag selects which category parameters its click sends to Cp_ZC_xiangqing.
 */
package com.example.yatu.ZC;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.android.widget.GCViewPager;
import com.example.yatu.Constants;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;
import com.example.yatu.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ChanPing_ZC extends BaseActivity implements GCViewPager.OnPageChangeListener,
		View.OnClickListener {
	/**
	 * Prefix for each banner dot's tag. disposeBannerPoints appends the page index, and
	 * onPageSelected rebuilds the same string to find the dot, so both places must use the same
	 * format.
	 */
	private static final String TAG_POINT = "home_point_";
	private GCViewPager viewPager;
	private RadioGroup layoutPoints;// 广告 页数点
	private ImageButton helpButton;

	private int pagerLen = 1;
	/**
	 * Query string that AsynLoginTask passes to HttpProxy.excuteRequest to fetch the banner image
	 * list.
	 */
	private String Url="act=appsearch&op=appimgListAnd&cid=8";
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zc_home_new);
		setPageTitle("产品众筹");
		setPageBackButtonEvent(null);

		initView();
		// The tiles are built synchronously here, so they appear before the banner request started
		// on the next line can return.
		disposeSubBlockLayouts(); // 大板块处理

		new AsynLoginTask().execute();
	}
	private void disposeSubBlockLayouts() {

		// Builds six tiles, so Constants.cpzcsevertiles must hold at least six titles, and
		// drawables wsh_zc_cp1 to wsh_zc_cp6 are looked up by name.
		disposeServiceLayout(6);
	}

	private void initView() {
		viewPager = (GCViewPager) findViewById(R.id.good_content_viewpager);
		viewPager.setOnPageChangeListener(this);
		helpButton = (ImageButton) findViewById(R.id.help);
		helpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String wstUrl="http://www.shop.example/shop/index.php?act=apparticle&op=yatu&ar_id=89";
				WebViewActivity.startNewActivity(ChanPing_ZC.this, wstUrl, "帮助说明", null);
			}
		});
		layoutPoints = (RadioGroup) findViewById(R.id.good_content_group_point);
	}

	private void setHeadViewPager(List<String> list) {
		pagerLen = list.size();
		// The dots are rebuilt from the list size before the adapter is set, so they already exist
		// when setCurrentItem below selects a page.
		disposeBannerPoints(list.size());
		GoodBannerAdapter goodpageAdapter = new GoodBannerAdapter(this, list);
		viewPager.setAdapter(goodpageAdapter);
		if (goodpageAdapter.getCount() > 0) {
			// The start index is a third of the adapter count, e.g. 9 items start on item 3. With
			// a count of zero the call is skipped.
			viewPager.setCurrentItem(goodpageAdapter.getCount() / 3);
		}
	}// 广告

	private void disposeBannerPoints(int len) {
		// Clearing first keeps the number of dots equal to len when the banners are loaded again.
		layoutPoints.removeAllViews();
		for (int i = 0; i < len; i++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setTag(TAG_POINT + i);
			radioButton.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			radioButton.setFocusable(false);
			radioButton.setClickable(false);

			// Converts 20 dp to pixels, e.g. a density of 2.0 gives a 40 px square for each dot.
			int width = (int) (20 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
			layoutPoints.addView(radioButton, layoutParams);
		}
	}//广告点

	private void disposeServiceLayout(int len) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Four columns share the screen width less 60 px, e.g. a 1080 px screen gives 255 px per
		// column.
		int width = (dm.widthPixels - 60) / 4;
		int height = getResources().getDimensionPixelSize(
				R.dimen.home_itm_service_height);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.home_service_layout);
		layout.removeAllViews();

		for (int i = 0; i < len; i++) {
			View itmView = View.inflate(this, R.layout.wsh_itm_home_service,
					null);
			ImageView image = (ImageView) itmView.findViewById(R.id.itm_image);

			// The same name is used for the drawable lookup and as the view tag.
			// OnMoreClickedListener compares the tag to pick a destination, so renaming one means
			// renaming the other.
			String imageStr = "wsh_zc_cp" + (i + 1);
			int id = getResources().getIdentifier(imageStr, "drawable",
					getPackageName());
			image.setImageResource(id);
			itmView.setTag(imageStr);

			TextView title = (TextView) itmView.findViewById(R.id.itm_title);
			title.setText(Constants.cpzcsevertiles[i]);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width + 15, height + 15);
			// The row comes from i/4 and the column from i%4. For i=5 on a 1080 px screen, top is
			// one tile height and left is 255+30 = 285 px. Each cell is 15 px larger than the grid
			// step.
			layoutParams.topMargin = (i / 4) * height;
			layoutParams.leftMargin = (i % 4) * width + 30;

			layout.addView(itmView, layoutParams);
			itmView.setOnClickListener(new OnMoreClickedListener(i));
		}
	}//6个版块

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The dot index is the position modulo 5, e.g. position 7 checks tag home_point_2. If no
		// dot carries that tag because there are fewer banners, nothing is checked.
		int newPosition = position % 5;

		RadioButton child = (RadioButton) layoutPoints
				.findViewWithTag(TAG_POINT + newPosition);
		if (child != null)
			child.setChecked(true);
	}// 广告选中item

	@Override
	public void onPageScrollStateChanged(int state) {
		// Auto-advance waits 4 s after the pager settles and is cancelled while the user drags, so
		// the timer never moves a page under a finger.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mHandler.postDelayed(mBannerSwitchTask, 4000);
		} else {
			mHandler.removeCallbacks(mBannerSwitchTask);
		}
	}// 广告精灵滚动

	private Handler mHandler = new Handler();

	/**
	 * Steps one page forward and wraps to 0 at the end, e.g. count 4 at item 3 goes to item 0. It
	 * reposts itself every 4000 ms even before an adapter exists, so the loop runs until a
	 * removeCallbacks call stops it.
	 */
	private Runnable mBannerSwitchTask = new Runnable() {
		@SuppressLint("HandlerLeak")
		@Override
		public void run() {
			PagerAdapter pagerAdater = viewPager.getAdapter();
			if (pagerAdater != null && pagerAdater.getCount() > 0) {
				int currentItem = viewPager.getCurrentItem() + 1;
				if (currentItem >= pagerAdater.getCount()) {
					currentItem = 0;
				}
				viewPager.setCurrentItem(currentItem);
			}
			mHandler.postDelayed(mBannerSwitchTask, 4000);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the self-reposting loop while the activity is not in front; onResume starts it
		// again.
		mHandler.removeCallbacks(mBannerSwitchTask);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.postDelayed(mBannerSwitchTask, 4000);
	}
    /*
     * 获取广告图片
     */
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {
		public AsynLoginTask() {
			super(ChanPing_ZC.this, null);
		}
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject json = null;
			String requestTag =Url;

			// Any exception is only printed, and null is returned, so onLogin receives null.
			try {
				json = HttpProxy.excuteRequest(requestTag, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			onLogin(json);
		}

	}

	private void onLogin(JSONObject json) {
		// The banner list is built only when loginShow accepts the response; otherwise the pager
		// keeps no adapter.
		if (loginShow(json)) {
			List<String> list=new ArrayList<String>();
			JSONArray ary = json.optJSONArray("info");
			// The null check in the loop condition turns a missing "info" array into an empty
			// list, and setHeadViewPager still runs and clears the dots.
			for (int i=0;ary != null && i<ary.length();i++) {
				list.add(ary.optString(i));
			}
			setHeadViewPager(list);
		} // 获取数据失败
	}

	/**
	 * Handles tile clicks. index only selects the title from Constants.cpzcsevertiles, while the
	 * clicked view's tag selects the category.
	 */
	private class OnMoreClickedListener implements View.OnClickListener {
		private int index;

		public OnMoreClickedListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			String title = Constants.cpzcsevertiles[index];
			// Each branch opens Cp_ZC_xiangqing with the title, a "url1" query that differs only
			// in cid, and a "gc_id" from 1401 to 1406. For example, tile wsh_zc_cp2 sends cid=15
			// and gc_id 1402, and an unmatched tag does nothing.
			if (tag.equals("wsh_zc_cp1")) {
				Intent intent = new Intent(ChanPing_ZC.this, Cp_ZC_xiangqing.class);// 跳转到分类详情界面
				intent.putExtra("title", title); // 一些基本参数
				intent.putExtra("url1", "act=appsearch&op=appimgListAnd&cid=17");
				intent.putExtra("gc_id", "1401");
				startActivity(intent);
			} else if (tag.equals("wsh_zc_cp2")) {
				Intent intent = new Intent(ChanPing_ZC.this, Cp_ZC_xiangqing.class);// 跳转到分类详情界面
				intent.putExtra("title", title); // 一些基本参数
				intent.putExtra("gc_id", "1402");
				intent.putExtra("url1", "act=appsearch&op=appimgListAnd&cid=15");
				startActivity(intent);
			} else if (tag.equals("wsh_zc_cp3")) {
				Intent intent = new Intent(ChanPing_ZC.this, Cp_ZC_xiangqing.class);// 跳转到分类详情界面
				intent.putExtra("title", title); // 一些基本参数
				intent.putExtra("gc_id", "1403");
				intent.putExtra("url1", "act=appsearch&op=appimgListAnd&cid=18");
				startActivity(intent);
			} else if (tag.equals("wsh_zc_cp4")) {
				Intent intent = new Intent(ChanPing_ZC.this, Cp_ZC_xiangqing.class);// 跳转到分类详情界面
				intent.putExtra("title", title); // 一些基本参数
				intent.putExtra("gc_id", "1404");
				intent.putExtra("url1", "act=appsearch&op=appimgListAnd&cid=13");
				startActivity(intent);
			} else if (tag.equals("wsh_zc_cp5")) {
				Intent intent = new Intent(ChanPing_ZC.this, Cp_ZC_xiangqing.class);// 跳转到分类详情界面
				intent.putExtra("title", title); // 一些基本参数
				intent.putExtra("gc_id", "1405");
				intent.putExtra("url1", "act=appsearch&op=appimgListAnd&cid=16");
				startActivity(intent);
			} else if (tag.equals("wsh_zc_cp6")) {
				Intent intent = new Intent(ChanPing_ZC.this, Cp_ZC_xiangqing.class);// 跳转到分类详情界面
				intent.putExtra("title", title); // 一些基本参数
				intent.putExtra("gc_id", "1406");
				intent.putExtra("url1", "act=appsearch&op=appimgListAnd&cid=14");
				startActivity(intent);
			} 
		}
	}
}
