/*
 * Shows a second-hand car page whose header is an auto-rotating image banner with a row of dot
 * indicators, plus a link to a fuller goods list. onCreate binds the views and starts a background
 * request for the banner image URLs. When loginShow accepts the result, the URLs go to
 * setHeadViewPager, which rebuilds the dots and installs a GoodBannerAdapter. One Handler runnable
 * advances the pager; it is posted in onResume and when scrolling settles to idle, and removed in
 * onPause and whenever scrolling is under way. onPageSelected keeps the checked dot in step with
 * the current page.
 */
package com.example.yatu.SecondCar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralronia.android.widget.GCViewPager;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.order.GoodsOrderActivity;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sc_home extends BaseActivity implements GCViewPager.OnPageChangeListener,View.OnClickListener{
	
	private TextView more;
	private GCViewPager viewPager;
	private int pagerLen=1;
	private static final String TAG_POINT = "home_point_";
	private RadioGroup layoutPoints;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_home);
		setPageTitle("二手车交易");
		setPageBackButtonEvent(null);
		// Views are bound before the task starts, so viewPager and layoutPoints are already set
		// when its result arrives on the UI thread.
		initView();
		new AsynLoginTask().execute();
	}

	private void initView() {
		more=(TextView)findViewById(R.id.sc_more);
		more.setOnClickListener(this);
		viewPager = (GCViewPager) findViewById(R.id.good_content_viewpager);
		viewPager.setOnPageChangeListener(this);
		layoutPoints = (RadioGroup) findViewById(R.id.good_content_group_point);
	}
	
	private Handler mHandler = new Handler();
	// advances the banner one page every four seconds, wrapping to the first page
	private Runnable mBannerSwitchTask = new Runnable()
	{
		@Override
		public void run()
		{
			PagerAdapter adapter = viewPager.getAdapter();
			if(adapter != null && adapter.getCount() > 0)
			{
				int curtIndex = viewPager.getCurrentItem();
				curtIndex++;
				// With 5 pages, index 4 advances to 5, which is reset to 0.
				if(curtIndex >= adapter.getCount())
				{
					curtIndex = 0;
				}
				viewPager.setCurrentItem(curtIndex);
			}
			// It reschedules itself on every run, even before an adapter is set, so ticking
			// continues until the callbacks are removed.
			mHandler.postDelayed(mBannerSwitchTask, 4 * 1000);
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The modulo folds the page position into the dot range: with 3 dots, page 4 checks the
		// dot tagged home_point_1.
		int index = position % layoutPoints.getChildCount();
		RadioButton button = (RadioButton) layoutPoints.findViewWithTag(TAG_POINT + index);
		if (button != null) {
			button.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Settling to idle, after a swipe or an automatic page change, restarts the four-second
		// delay; dragging or settling cancels the pending advance.
		if (state == ViewPager.SCROLL_STATE_IDLE) { 
			mHandler.postDelayed(mBannerSwitchTask, 4 * 1000);
		} else {
			mHandler.removeCallbacks(mBannerSwitchTask);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops rotation while the activity is in the background; onResume posts it again.
		mHandler.removeCallbacks(mBannerSwitchTask);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mHandler.postDelayed(mBannerSwitchTask, 4 * 1000);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
	    {
	    case R.id.sc_more:
	    	Intent inte=new Intent(Sc_home.this,GoodsOrderActivity.class);
	    	inte.putExtra("title", "二手车");
	    	// The title and category id travel as extras for GoodsOrderActivity to read.
	    	inte.putExtra("cate_id", 1302);
	    	startActivity(inte);
	    	break;
	    }
	}
	
	private void setHeadViewPager(List<String> imgurls){
    	pagerLen=imgurls.size();
		disposeBannerPoints(imgurls.size());
		GoodBannerAdapter adapter = new GoodBannerAdapter(this, imgurls);
		viewPager.setAdapter(adapter);
		if(adapter.getCount() > 0)
		{
			// Starts a third of the way through the adapter's pages, e.g. 9 pages start at index
			// 3; the count comes from GoodBannerAdapter and may differ from the number of URLs.
			viewPager.setCurrentItem(adapter.getCount() / 3);
		}
    }
	
	private void disposeBannerPoints(int count)
	{
		// Old dots are cleared first so repeated loads do not stack extra indicators.
		layoutPoints.removeAllViews();
		for(int i=0;i<count;i++)
		{
			RadioButton pointView = new RadioButton(this);
			pointView.setTag(TAG_POINT + i);
			pointView.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			pointView.setFocusable(false);
			// Dots ignore touches and change only through onPageSelected.
			pointView.setClickable(false);
			// 20 dp converted to pixels, e.g. 40 px at density 2.0.
			int width = (int) (20 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			layoutPoints.addView(pointView, params);
		}
	}
	
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject>
	{

		public AsynLoginTask() {
			super(Sc_home.this, null);
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) 
		{
			JSONObject js = null;
			try
			{
				// Any exception is printed and leaves js null, which is still passed on to
				// onLogin.
				js=HttpProxy.excuteRequest("act=appsearch&op=appimgListAnd&cid=5", null, false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return js;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) 
		{
			super.onPostExecute(result);
			onLogin(result);
		}
	}
	
	private void onLogin(JSONObject obj)
	{
		// Images are shown only when loginShow accepts the response; otherwise the banner is left
		// as it is.
		if(loginShow(obj))
		{
			List<String> list=new ArrayList<String>();
			// A response without the "info" array shows no pictures.
			JSONArray imgs=obj.optJSONArray("info");
			for (int i = 0; imgs != null && i < imgs.length(); i++)
			{
				// Each entry is converted to text with optString.
				list.add(imgs.optString(i));
			}
			setHeadViewPager(list);
		}
		else
			return;
	}
}
