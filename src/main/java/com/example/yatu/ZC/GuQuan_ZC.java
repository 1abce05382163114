/*
 * Shows the equity-crowdfunding home screen: an image banner that turns its own pages, a row of
 * dot indicators and a grid of six tiles, each of which opens GuQuan_list. onCreate builds the
 * views and lays out the tiles, then starts AsynLoginTask. The task fetches the image list off the
 * UI thread, and onLogin turns its "info" array into strings for setHeadViewPager. The banner
 * turns through mBannerSwitchTask, which reposts itself on mHandler every 4 seconds. onResume and
 * idle scroll states start that cycle, and onPause and active scroll states cancel it.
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
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 股权主页
 */
public class GuQuan_ZC  extends BaseActivity implements GCViewPager.OnPageChangeListener, android.view.View.OnClickListener{
	
	/**
	 * Each dot gets this prefix plus its index as its tag, so onPageSelected can find the dot with
	 * findViewWithTag.
	 */
	private static final String TAG_POINT = "home_point_";
	/**
	 * Set to the banner list size by setHeadViewPager.
	 */
	private int pagerLen = 1;
	private GCViewPager viewPager;

	/** 按钮图标布局 **/
	private RadioGroup layoutPoints;
	List<String> list;
	private String Url = "act=appsearch&op=appimgListAnd&cid=8";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_zc_home);
		
		setPageTitle("股权众筹");
		setPageBackButtonEvent(null);
		// The skip button is shown with empty text, and its clicks go to this activity's onClick.
		TextView skipbtn = (TextView) findViewById(R.id.page_skip_button);
		skipbtn.setText("");
		skipbtn.setTextSize(15);
		skipbtn.setVisibility(View.VISIBLE);
		skipbtn.setOnClickListener(this);
		
		// initView must run before the task starts, because onLogin relies on viewPager and
		// layoutPoints being assigned.
		initView();
		disposeSubBlockLayouts();
		
		new AsynLoginTask().execute();
	}
	
	private void disposeSubBlockLayouts() {
		// Six tiles, matching the six tags wsh_zc_gq1 to wsh_zc_gq6 that OnMoreClickedListener
		// handles; Constants.gqzcsevertiles needs at least six titles.
		disposeServiceLayout(6);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		viewPager = (GCViewPager) findViewById(R.id.good_content_viewpager);
		viewPager.setOnPageChangeListener(this);
		layoutPoints = (RadioGroup) findViewById(R.id.good_content_group_point);
	}

	/**
	 * 填充滑动View
	 * 
	 * @param list
	 *            需要填充的数据
	 */
	private void setHeadViewPager(List<String> list) {
		pagerLen = list.size();
		// One dot per banner image, so the dot count always equals the list size.
		disposeBannerPoints(list.size());
		GoodBannerAdapter adapter = new GoodBannerAdapter(this, list);
		viewPager.setAdapter(adapter);
		// 有数据时，默认当前位置设为总数的三分之一处
		if (adapter.getCount() > 0) {
			// For example, a count of 9 starts the pager at item 3.
			viewPager.setCurrentItem(adapter.getCount() / 3);
		}
	}

	/**
	 * 处理滑动图标
	 * 
	 * @param len
	 *            长度
	 */
	private void disposeBannerPoints(int len) {
		// Clearing first keeps dots from a previous load from piling up.
		layoutPoints.removeAllViews();
		for (int i = 0; i < len; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setTag(TAG_POINT + i);
			rb.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			// The dots only show state; onPageSelected checks them, and the user cannot toggle
			// them.
			rb.setFocusable(false);
			rb.setClickable(false);
			// 20dp in pixels; at density 2.0 this is 40px.
			int size = (int) (20 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			layoutPoints.addView(rb, params);
		}
	}

	/**
	 * 处理服务区布局
	 * 
	 * @param serviceLen
	 *            服务区长度
	 */
	@SuppressWarnings("deprecation")
	private void disposeServiceLayout(int serviceLen) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Four columns after 60px of side padding; on a 1080px-wide screen each column is
		// (1080-60)/4 = 255px.
		int width = (dm.widthPixels - 60) / 4;
		int height = getResources().getDimensionPixelSize(R.dimen.home_itm_service_height);
		RelativeLayout serviceLayout = (RelativeLayout) findViewById(R.id.home_service_layout);
		serviceLayout.removeAllViews();
		for (int i = 0; i < serviceLen; i++) {
			View itm = View.inflate(this, R.layout.wsh_itm_home_service, null);
			
			ImageView img = (ImageView) itm.findViewById(R.id.itm_image);
			// A 1-based name such as wsh_zc_gq3 picks the drawable and also becomes the tag that
			// the click listener dispatches on.
			String pathName = "wsh_zc_gq" + (i + 1);
			int resId = this.getResources().getIdentifier(pathName, "drawable", getPackageName());
			img.setImageResource(resId);
			itm.setTag(pathName);
			TextView tvTitle = (TextView) itm.findViewById(R.id.itm_title);
			tvTitle.setText(Constants.gqzcsevertiles[i]);
			// Each tile is 15px larger than the grid step, so neighbouring tiles overlap by 15px.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width + 15, height + 15);
			// Tiles are placed by absolute margins: row i/4 and column i%4. For example, i=5 gives
			// top=height and left=width+30.
			params.topMargin = (i / 4) * height;
			params.leftMargin = width * (i % 4) + 30;
			serviceLayout.addView(itm, params);
			itm.setOnClickListener(new OnMoreClickedListener(i));
		}
	}
	
	/** 更多点击监听 **/
	private class OnMoreClickedListener implements View.OnClickListener {

		/**
		 * Position of the tile in the grid; it indexes the tile's title in
		 * Constants.gqzcsevertiles.
		 */
		private int index;

		public OnMoreClickedListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// The tag is the drawable name set in disposeServiceLayout. A tag that matches no
			// branch does nothing.
			String tag = (String) view.getTag();
			System.out.println("Gggggggggggg" + tag);
			String socialTitle = Constants.gqzcsevertiles[this.index];
			if (tag.equals("wsh_zc_gq1")) {				
				Intent intent = new Intent(GuQuan_ZC.this, GuQuan_list.class);
				// Every branch sends this same request string. Only the title and posionlist
				// differ, and GuQuan_list uses the title to choose which "info" entry to show.
				String url = "act=appsearch&op=appyangbanAnd&cid=1392";
                intent.putExtra("url", url);
				
				// This title must exactly equal one of the strings GuQuan_list compares against,
				// or that screen shows an empty list.
				intent.putExtra("title", "股权让出");	
				intent.putExtra("posionlist", 0);
				startActivity(intent);
			}else if(tag.equals("wsh_zc_gq2")){
				
				
				Intent intent = new Intent(GuQuan_ZC.this, GuQuan_list.class);
				String url = "act=appsearch&op=appyangbanAnd&cid=1392";
                intent.putExtra("url", url);
				
                intent.putExtra("posionlist", 1);
				intent.putExtra("title", "股权购买");					
				startActivity(intent);
			}else if(tag.equals("wsh_zc_gq3")){
				Intent intent = new Intent(GuQuan_ZC.this, GuQuan_list.class);
				String url = "act=appsearch&op=appyangbanAnd&cid=1392";
                intent.putExtra("url", url);
				
                intent.putExtra("posionlist", 2);
				intent.putExtra("title", "股权投资");					
				startActivity(intent);
			}else if(tag.equals("wsh_zc_gq4")){
				Intent intent = new Intent(GuQuan_ZC.this, GuQuan_list.class);
				String url = "act=appsearch&op=appyangbanAnd&cid=1392";
                intent.putExtra("url", url);
				
                intent.putExtra("posionlist", 3);
				intent.putExtra("title", "我要融资");					
				startActivity(intent);
			}else if(tag.equals("wsh_zc_gq5")){
				Intent intent = new Intent(GuQuan_ZC.this, GuQuan_list.class);
				String url = "act=appsearch&op=appyangbanAnd&cid=1392";
                intent.putExtra("url", url);
				
                intent.putExtra("posionlist", 4);
				intent.putExtra("title", "我要挂牌");	
				startActivity(intent);				
			}else if(tag.equals("wsh_zc_gq6")){
				Intent intent = new Intent(GuQuan_ZC.this, GuQuan_list.class);
				String url = "act=appsearch&op=appyangbanAnd&cid=1392";
                intent.putExtra("url", url);
				
				intent.putExtra("title", "投资理财");
				intent.putExtra("posionlist", 5);
				startActivity(intent);					
			}
		}
	}

	@Override
	public void onClick(View v) {
	  v.getId();
	};
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position is reduced modulo 5 before the dot tag is built, so position 7 selects
		// home_point_2; when no dot carries the tag, the null check skips it.
		position = position % 5;
		// 图标选中效果
		RadioButton rbPoint = (RadioButton) layoutPoints.findViewWithTag(TAG_POINT + position);
		if (rbPoint != null) {
			rbPoint.setChecked(true);
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {// 空闲
			// Removing the task while the user drags, and reposting it only when the pager goes
			// idle, keeps at most one pending advance and stops it from fighting a manual swipe.
			mHandler.postDelayed(mBannerSwitchTask, 4 * 1000);
		} else {
			mHandler.removeCallbacks(mBannerSwitchTask);// 停止滑动，以免再次创建
		}
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the post in onResume, so the banner never turns while the screen is not in
		// the foreground.
		mHandler.removeCallbacks(mBannerSwitchTask);
	
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		  
		// On first launch this runs before any data has arrived; run() tolerates the missing
		// adapter and keeps rescheduling itself.
		mHandler.postDelayed(mBannerSwitchTask, 4000);
	
	}

	/**
	 * Created during field initialisation on the main thread, so the banner task runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();

	private Runnable mBannerSwitchTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = viewPager.getAdapter();
			// With no adapter or zero items it skips the advance but still reposts, so turning
			// starts once the data arrives.
			if (adapter != null && adapter.getCount() > 0) {
				int index = viewPager.getCurrentItem();
				index++;
				// Wraps to the start: with 5 items and current item 4, the index becomes 5 and
				// then resets to 0.
				if (index >= adapter.getCount()) {
					index = 0;
				}
				viewPager.setCurrentItem(index);
			}
			// Reposting itself keeps a 4-second loop going until removeCallbacks cancels it.
			mHandler.postDelayed(mBannerSwitchTask, 4000); // 4s回调	
			
		}
	};

	private void onLogin(JSONObject jsonRoot) {
		// If loginShow returns false, the response is abandoned and the pager keeps whatever it
		// showed before.
		if (!loginShow(jsonRoot)) {
			return;
		}
		
		List<String> list = new ArrayList<String>();
		// optJSONArray yields null when "info" is missing, so the loop's null check produces an
		// empty list and the banner and dots are cleared.
		JSONArray array = jsonRoot.optJSONArray("info");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		setHeadViewPager(list);
	}
	
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		public AsynLoginTask() {
			super(GuQuan_ZC.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			String requestTag = "act=appsearch&op=appimgListAnd&cid=6";
			JSONObject jsonRoot = null;
			try {
			
				// Any failure is caught and null is returned; onLogin then hands null to
				// loginShow.
				jsonRoot = HttpProxy.excuteRequest(requestTag, null,false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonRoot;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so onLogin may touch the views directly.
			onLogin(result);// 处理返回数据

		}

	}		
	
}
