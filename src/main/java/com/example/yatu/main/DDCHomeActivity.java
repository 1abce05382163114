/*
 * Builds a home screen with two parts: an auto-advancing image banner and a four-column grid of
 * ten service tiles. The banner's dots and the grid are created in onCreate. AsynChangePicTask
 * then loads the banner images and builds the pager adapter. mBannerSwitchTask moves the banner
 * forward every 5000 ms. It is posted in onResume and whenever scrolling goes idle, and it is
 * removed in onPause and while the user drags. Tapping a tile maps its tag to a category id and
 * opens GoodsOrderActivity.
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

import com.ralronia.android.widget.GCViewPager;
import com.example.yatu.Constants;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.order.GoodsOrderActivity;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DDCHomeActivity extends BaseActivity implements GCViewPager.OnPageChangeListener, View.OnClickListener{
private static final String TAG_POINT = "home_point_";

	private GCViewPager viewPager;
	private RadioGroup layoutPoints;
	private ArrayList<String> changePicList;

	private Handler mHandler = new Handler();
	/**
	 * Moves forward one page and wraps to the start. For example, with 6 pages and current item 5,
	 * index becomes 6, which is at least 6, so it resets to 0. The task then reposts itself, so it
	 * keeps running every 5 s until removeCallbacks is called.
	 */
	private Runnable mBannerSwitchTask = new Runnable() {

		@Override
		public void run() {

			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 0) {

				int index = viewPager.getCurrentItem(); 
				index++;
				if (index >= adapter.getCount()) {
					index = 0;
				}
				viewPager.setCurrentItem(index);
			}
			mHandler.postDelayed(mBannerSwitchTask, 5000);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.wsh_acty_ddchome);
		setPageTitle(getIntent().getStringExtra("title"));
		setPageBackButtonEvent(null);
		// The task is started before viewPager is assigned. This works because onPostExecute is
		// delivered to the UI thread only after onCreate returns, and by then viewPager is set.
		new AsynChangePicTask().execute();
		
		viewPager = (GCViewPager)findViewById(R.id.home_viewpager);
		viewPager.setOnPageChangeListener(this);
		
		layoutPoints = (RadioGroup)findViewById(R.id.home_group_point);

		disposeSubBlockLayouts();
	}
	
	/**
	 * Starts with 6 placeholder dots and 10 tiles. setHeadViewPager later rebuilds the dots to
	 * match the image count.
	 */
	private void disposeSubBlockLayouts() {
		disposeBannerPoints(6);
		disposeServiceLayout(10);
	}

	/**
	 * Begins at one third of the adapter count. For example, a count of 6 starts on page 2, and
	 * its dot is picked through onPageSelected.
	 */
	private void setHeadViewPager(List<String> imageList) {
		
		disposeBannerPoints(imageList.size());
		
		GoodBannerAdapter adapter = new GoodBannerAdapter(this, imageList);
		viewPager.setAdapter(adapter);
		if (adapter.getCount() > 0) {
			viewPager.setCurrentItem(adapter.getCount() / 3);
		}
	}
	
	/**
	 * Each dot is tagged "home_point_" plus its index so that onPageSelected can find it. The dots
	 * are not focusable or clickable, so they only indicate the current page. Their side is 20 dp
	 * converted by screen density; for example, a density of 2.0 gives 40 px.
	 */
	private void disposeBannerPoints(int size) {

		layoutPoints.removeAllViews();
		for (int i = 0; i < size; i++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setTag(TAG_POINT+i);
			radioButton.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			radioButton.setFocusable(false);
			radioButton.setClickable(false);
			int len = (int) (20*getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(len,len);
			layoutPoints.addView(radioButton, lp);
		}
	}

	/**
	 * Tile width is the screen width minus 60, divided by 4. For example, 1080 px gives 255. Tile
	 * i is placed in row i/4 and column i%4. For i=5 that is row 1, column 1: topMargin is
	 * itemHeight and leftMargin is 255+20=275.
	 */
	private void disposeServiceLayout(int size) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int itemWidth = (dm.widthPixels-60) / 4;
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.home_itm_service_height);
		
		RelativeLayout serviceLayout = (RelativeLayout)findViewById(R.id.home_service_layout);
		serviceLayout.removeAllViews();

		for (int i = 0; i < size; i++) {
			
			View rootLayout = View.inflate(this, R.layout.wsh_itm_home_service,
					null);
			ImageView itmImage = (ImageView)rootLayout.findViewById(R.id.itm_image);
			String imgName = "wsh_ddc_"+(i+1);
			// The drawable is looked up by the name wsh_ddc_1 to wsh_ddc_10. getIdentifier returns
			// 0 when no such drawable exists.
			int id =this.getResources().getIdentifier(imgName, "drawable", getPackageName());
			
			itmImage.setImageResource(id);
			// The tag stores the drawable name so that OnMoreClickedListener can choose the
			// category from it.
			rootLayout.setTag(imgName);

			TextView itmTitle = (TextView)rootLayout.findViewById(R.id.itm_title);
			// The tile titles come from Constants.ddchomesevertiles, so that array needs at least
			// size entries.
			itmTitle.setText(Constants.ddchomesevertiles[i]);
			
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(itemWidth+20, itemHeight+20);
			rl.topMargin = itemHeight * (i / 4);
			rl.leftMargin = itemWidth * ( i % 4) + 20;
			serviceLayout.addView(rootLayout, rl);
			
			rootLayout.setOnClickListener(new OnMoreClickedListener(i));
		}
	}
	
	/**
	 * Each instance keeps its tile index for the title. The category is chosen from the view's
	 * tag, and any tag not listed keeps the initial value 1127.
	 */
	private class OnMoreClickedListener implements View.OnClickListener {

		private int index;
		public OnMoreClickedListener(int index) {
			this.index=index;
		}

		@Override
		public void onClick(View view) {
		
			
			String ttag=(String) view.getTag();
			String title=Constants.ddchomesevertiles[index];
			int cate_id=1127;
			if (ttag.equals("wsh_ddc_1")) {
				cate_id=1127;
			}else if (ttag.equals("wsh_ddc_2")) {
				cate_id=1128;
			}else if (ttag.equals("wsh_ddc_3")) {
				cate_id=1129;
			}else if (ttag.equals("wsh_ddc_4")) {
				cate_id=1289;
			}else if (ttag.equals("wsh_ddc_5")) {
				cate_id=1290;
			}else if (ttag.equals("wsh_ddc_6")) {
				cate_id=1131;
			}else if (ttag.equals("wsh_ddc_7")) {
				cate_id=1135;
			}else if (ttag.equals("wsh_ddc_8")) {
				cate_id=1133;
			}else if (ttag.equals("wsh_ddc_9")) {
				cate_id=1137;
			}else if (ttag.equals("wsh_ddc_10")) {
				cate_id=1138;
			}
			Intent intent = new Intent(DDCHomeActivity.this, GoodsOrderActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("cate_id", cate_id);
			startActivity(intent);
			
			
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	/**
	 * Maps the page position onto the dot count with a modulo. For example, position 8 with 6 dots
	 * checks dot 2. Inside the RadioGroup, checking that dot unchecks the previous one.
	 */
	@Override
	public void onPageSelected(int position) {
		
		int count = layoutPoints.getChildCount();
		int index = position % count;
		
		RadioButton radioButton = (RadioButton)layoutPoints.findViewWithTag(TAG_POINT+index);
		if (radioButton != null) {

			radioButton.setChecked(true);
		}
	}

	/**
	 * Idle schedules the next automatic switch in 5 s. Any other state cancels the pending switch,
	 * so a manual swipe restarts the full delay.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
		if (state == ViewPager.SCROLL_STATE_IDLE) {

			mHandler.postDelayed(mBannerSwitchTask, 5000);

		} else {

			mHandler.removeCallbacks(mBannerSwitchTask);
		}
	}
	
	@Override
	public void onResume() {

		super.onResume();

		mHandler.postDelayed(mBannerSwitchTask, 5000);
	}


	@Override
	public void onPause() {

		super.onPause();
		// Removing the callback here stops the self-reposting banner task while the screen is not
		// in the foreground.
		mHandler.removeCallbacks(mBannerSwitchTask);
	}

	@Override
	public void onStop() {

		super.onStop();
	}
	
		/**
		 * The fetch runs in the background. onPostExecute then builds the banner from six fixed
		 * image paths regardless of the returned JSON, and calls setHeadViewPager.
		 */
		private class AsynChangePicTask extends AsyncTask<String, Void, JSONObject> {
	 
			public AsynChangePicTask() {
			}

			private String msg = "";

			@Override
			protected JSONObject doInBackground(String... params) {
				JSONObject jsonObject = null;

				try {

					jsonObject = HttpProxy.excuteRequest("act=appsearch&op=appimgList&cid=4",
							null, false);

				} catch (Exception e) {
					
					// A MyException keeps its own text; every other failure is reported with a
					// generic no-network message.
					if (e instanceof MyException) {
						
						msg = e.toString();
					} else {
						
						msg = "暂无网络，请检测网络连接";
					}
					e.printStackTrace();
				}
				return jsonObject;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				
				super.onPostExecute(result);
				
				changePicList = new ArrayList<String>();
				String path1="http://www.shop-site.example/data/upload/shop/store/ddc/1.png";
				String path2="http://www.shop-site.example/data/upload/shop/store/ddc/2.png";
				String path3="http://www.shop-site.example/data/upload/shop/store/ddc/3.png";
				String path4="http://www.shop-site.example/data/upload/shop/store/ddc/4.png";
				String path5="http://www.shop-site.example/data/upload/shop/store/ddc/5.png";
				String path6="http://www.shop-site.example/data/upload/shop/store/ddc/6.png";
				changePicList.add(path1);
				changePicList.add(path2);
				changePicList.add(path3);
				changePicList.add(path4);
				changePicList.add(path5);
				changePicList.add(path6);
		setHeadViewPager( changePicList);
				
			}
		}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
				default:
					break;
			}
		}

}
