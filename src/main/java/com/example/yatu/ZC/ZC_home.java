/*
 * Builds a category screen with an auto-advancing image banner at the top and a row of four tiles
 * below. onCreate wires the title bar's skip button, finds the pager and dot group, lays out the
 * tiles and starts AsynLoginTask. When the request finishes, onLogin turns the "info" entries into
 * strings, which setHeadViewPager hands to GoodBannerAdapter with one dot per entry. mHandler and
 * mBannerSwitchTask are shared by onResume, onPause and the scroll-state callback, which post or
 * cancel the timed page advance. Tile clicks go through OnMoreClickedListener and skip-button
 * clicks through onClick.
 */
package com.example.yatu.ZC;

import android.content.Intent;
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

import com.ralronia.android.widget.GCViewPager;
import com.example.yatu.Constants;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZC_home extends BaseActivity implements GCViewPager.OnPageChangeListener,View.OnClickListener{
	private GCViewPager viewPager;

	private RadioGroup layoutPoints;

	private static final String TAG_POINT = "home_point_";
	/**
	 * Number of entries in the latest banner list, set by setHeadViewPager.
	 */
	private int pagerLen = 1;
	/**
	 * Query string passed to HttpProxy.excuteRequest to fetch the banner entries.
	 */
	private String Url = "act=appsearch&op=appimgListAnd&cid=12";
	private ArrayList<String> changePicList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_zc_home);
		setPageTitle("众筹类别");
		setPageBackButtonEvent(null);
		TextView skipbtn =(TextView) findViewById(R.id.page_skip_button);
		skipbtn.setText("我的众筹");
		skipbtn.setTextSize(15.0f);
		skipbtn.setVisibility(View.VISIBLE);
		// The click reaches this activity's onClick, which checks the login state before choosing
		// the next screen.
		skipbtn.setOnClickListener(this);
		initView();
		disposeSubBlockLayouts();
		new AsynLoginTask().execute();
	}
	/**
	 * 
	 * disposeSubBlockLayouts(处理主页中间的列表)
	 */
	private void disposeSubBlockLayouts() {
		// Four tiles in a four-column grid fill exactly one row.
		disposeServiceLayout(4);
	}

	/**
	 * 
	 * initView(初始化视图)
	 */
	private void initView() {
		// setHeadViewPager, onPageSelected and mBannerSwitchTask all work on the views looked up
		// here.
		viewPager = (GCViewPager) findViewById(R.id.good_content_viewpager);
		viewPager.setOnPageChangeListener(this);
		layoutPoints = (RadioGroup) findViewById(R.id.good_content_group_point);

	}
	private void setHeadViewPager(List<String> list) {
		pagerLen = list.size();
		// The dots are rebuilt before the adapter is set, so each new list gets exactly one dot
		// per entry.
		disposeBannerPoints(list.size());
		GoodBannerAdapter adapter = new GoodBannerAdapter(this, list);
		viewPager.setAdapter(adapter);
		if (adapter.getCount() > 0) {
			// The pager starts a third of the way into the adapter's pages. With getCount() of 30
			// it opens on item 10; because of integer division, a count of 1 or 2 opens on item 0.
			viewPager.setCurrentItem(adapter.getCount() / 3);
		}
	}
	/**
	 * 
	 * disposeBannerPoints(广告图片上的点 )
	 */
	private void disposeBannerPoints(int count) {
		// Clearing first stops repeated calls from adding to the dots left by an earlier list.
		layoutPoints.removeAllViews();
		for (int i = 0; i < count; i++) {
			// 设置点
			RadioButton point = new RadioButton(this);
			// onPageSelected finds this dot again by the tag "home_point_" plus its index.
			point.setTag(TAG_POINT + i);
			point.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			point.setFocusable(false);
			// The dots only show the position; they take no focus and no taps.
			point.setClickable(false);
			// Converts 20 dp to pixels, so at density 3.0 each dot is 60 px square.
			int size = (int) (getResources().getDisplayMetrics().density * 20);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			layoutPoints.addView(point, params);
		}
	}


	/**
	 * disposeServiceLayout(就单个界面 条目抽象出来)
	 * 
	 * @param serviceLen
	 */
	private void disposeServiceLayout(int serviceLen) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The screen width less 60 px is split into four columns; on a 1080 px wide screen each
		// column is 255 px.
		int width = (dm.widthPixels-60) / 4;
		int height = getResources().getDimensionPixelSize(
				R.dimen.home_itm_service_height);

		RelativeLayout serviceLayout = (RelativeLayout) findViewById(R.id.home_service_layout);
		serviceLayout.removeAllViews();

		for (int i = 0; i < serviceLen; i++) {
			View view = View.inflate(this, R.layout.wsh_itm_home_service, null);
			// 设置图片
			ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);
			// One name both selects the tile's drawable and becomes the view's tag, which
			// OnMoreClickedListener compares; tile 0 uses "wsh_zc1".
			String str = "wsh_zc" + (i + 1);
			// The drawable is looked up by name at run time, so each tile index needs a resource
			// with the matching name.
			int resId = this.getResources().
					getIdentifier(str, "drawable", this.getPackageName());
		
		    imageView.setImageResource(resId); 
			view.setTag(str);
			// 设置标题
			TextView text = (TextView) view.findViewById(R.id.itm_title);
			// Constants.zchomesevertiles must hold at least serviceLen entries, or this index
			// throws.
			text.setText(Constants.zchomesevertiles[i]);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width + 20, height + 20);
			// The grid has four columns: i / 4 gives the row and i % 4 the column. Tile 2 lands in
			// row 0 at left 2 × 255 + 20 = 530 px on the example screen.
			layoutParams.topMargin = (i / 4) * height;
			layoutParams.leftMargin = (i % 4) * width + 20;
			serviceLayout.addView(view, layoutParams);
			// The listener gets the same index, so it reads the same title this tile shows.
			view.setOnClickListener(new OnMoreClickedListener(i));
		}
	}

	/**
	 * Opens the screen that matches the clicked tile's tag and passes that tile's title as the
	 * "title" extra.
	 */
	private class OnMoreClickedListener implements View.OnClickListener {
		private int index;

		public OnMoreClickedListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			String title = Constants.zchomesevertiles[index];
			// The tile tagged wsh_zc1 opens XiangMu_ZC, wsh_zc2 opens ChanPing_ZC, wsh_zc3 opens
			// GuQuan_ZC and wsh_zc4 opens LvYou_ZC.
			if (tag.equals("wsh_zc1")) {
				Intent intent = new Intent(ZC_home.this,XiangMu_ZC.class);
				intent.putExtra("title", title);
				ZC_home.this.startActivity(intent);
			} else if (tag.equals("wsh_zc2")) {

				Intent intent = new Intent(ZC_home.this, ChanPing_ZC.class);
				intent.putExtra("title", title);
				ZC_home.this.startActivity(intent);

			}else if (tag.equals("wsh_zc3")) {
				Intent intent = new Intent(ZC_home.this, GuQuan_ZC.class);
				intent.putExtra("title", title);
				ZC_home.this.startActivity(intent);
			}else if (tag.equals("wsh_zc4")) {

				Intent intent = new Intent(ZC_home.this, LvYou_ZC.class);
				intent.putExtra("title", title);
				ZC_home.this.startActivity(intent);

			}else if (tag.equals("wsh_zc5")) {

				Intent intent = new Intent(ZC_home.this,XiangMu_ZC.class);
				intent.putExtra("title", title);
				ZC_home.this.startActivity(intent);

			}else if (tag.equals("wsh_zc6")) {

				Intent intent = new Intent(ZC_home.this,XiangMu_ZC.class);
				intent.putExtra("title", title);
				ZC_home.this.startActivity(intent);

			}else if (tag.equals("wsh_zc7")) {

				Intent intent = new Intent(ZC_home.this,XiangMu_ZC.class);
				intent.putExtra("title", title);
				ZC_home.this.startActivity(intent);

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_skip_button:

			// A user who is not logged in is sent to LoginActivity instead of MyZcActivity.
			if (!LoginManager.isLogin()) {
				Intent intent = new Intent(ZC_home.this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ZC_home.this,
						MyZcActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {
		// The page position is reduced modulo 5 to pick a dot tag, so page 7 checks
		// "home_point_2". If no dot carries that tag, nothing changes. Checking a RadioButton
		// inside the RadioGroup unchecks the one checked before.
		int mapPos = position % 5;
		RadioButton button = (RadioButton) layoutPoints
				.findViewWithTag(TAG_POINT + mapPos);
		if (button != null) {
			button.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The 4-second auto-advance restarts once the pager is idle and is cancelled while the
		// user drags or the pager settles.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mHandler.postDelayed(mBannerSwitchTask, 4000);
		} else {
			mHandler.removeCallbacks(mBannerSwitchTask);
		}
	}
	@Override
	protected void onPause(){
		super.onPause();
		 // Stops the auto-advance while the activity is paused; onResume schedules it again.
		 mHandler.removeCallbacks(mBannerSwitchTask);
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mHandler.postDelayed(mBannerSwitchTask, 4000);
	}
	private Handler mHandler = new Handler();
	private Runnable mBannerSwitchTask = new Runnable() {
		@Override
		public void run() {
			// Moves forward one page and wraps from the last page back to 0. It then reposts
			// itself every 4000 ms; with no adapter or no pages it only reposts.
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				int current = viewPager.getCurrentItem() + 1;
				if (current >= adapter.getCount()) {
					current = 0;
				}
				viewPager.setCurrentItem(current);
			}
			mHandler.postDelayed(mBannerSwitchTask, 4000);
		}
	};
	
	/**
	 * Fetches the banner data in doInBackground. A failed request is printed and gives null.
	 */
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		public AsynLoginTask() {
			super(ZC_home.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			try {
				result = HttpProxy.excuteRequest(Url, null, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// onLogin builds the banner only when loginShow accepts the result.
			onLogin(result);
		}
	}
	private List<String> list;
	private void onLogin(JSONObject result) {
		if (loginShow(result)) {
			List<String> list = new ArrayList<String>();
			JSONArray aray = result.optJSONArray("info");
			// A missing "info" array leaves the list empty, because the loop condition checks aray
			// for null.
			for (int j = 0; aray != null && j < aray.length(); j++) {
				JSONArray aray3 = null;
				try {
					aray3 = aray.getJSONArray(j);
					for (int i = 0; i < aray3.length(); i++) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each "info" entry is added in its string form, in order, giving one banner page
				// per entry.
				list.add(aray.optString(j));
			}
			setHeadViewPager(list);
		}
	}
}
