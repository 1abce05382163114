/*
 * Shows the crowdfunding home screen: an auto-scrolling banner of images fetched from the server,
 * and a grid of seven project categories. onCreate wires the pager, builds the category grid and
 * starts AsynLoginTask; its result goes through onLogin into setHeadViewPager, which builds the
 * indicator dots and the adapter. mHandler and mBannerSwitchTask advance the banner every 4
 * seconds while the screen is resumed and the pager is idle, and any dragging cancels the pending
 * step. Tapping a category opens Xm_Itm_Zc with a title and a category index that the next screens
 * use to find their data.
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
 * 项目众筹首页：顶部轮播图与项目分类入口
 */
public class XiangMu_ZC extends BaseActivity  implements
	GCViewPager.OnPageChangeListener,View.OnClickListener{
	
	/**
	 * Each indicator dot is tagged with this prefix plus its index, for example "home_point_2", so
	 * onPageSelected can find it with findViewWithTag.
	 */
	private static final String TAG_POINT = "home_point_";
	
	private GCViewPager viewPager;
	private RadioGroup layoutPoints;
	List<String> list;
	/**
	 * Set to the number of banner images once the request returns; holds 1 until then.
	 */
	private int pagerLen = 1;
	/**
	 * Query sent by AsynLoginTask to fetch the banner image list.
	 */
	private String Url="act=appsearch&op=appimgListAnd&cid=7";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_zc_home);
		setPageTitle("项目众筹");
		setPageBackButtonEvent(null);

		TextView skipbtn = (TextView) findViewById(R.id.page_skip_button);
		skipbtn.setText("");
		skipbtn.setTextSize(15);
		skipbtn.setVisibility(View.VISIBLE);
		skipbtn.setOnClickListener(this);
		initView();
		// Runs after initView so the views exist; the request starts last because its result needs
		// viewPager and layoutPoints to be set already.
		disposeSubBlockLayouts();
		new AsynLoginTask().execute();
		
	}
	private void disposeSubBlockLayouts() {
	
		// Seven entries, matching the seven tags wsh_zc_xm1 to wsh_zc_xm7 handled in
		// OnMoreClickedListener; Constants.xmzcsevertiles needs at least seven titles.
		disposeServiceLayout(7);
	}

	private void initView() {
		
		viewPager = (GCViewPager)findViewById(R.id.good_content_viewpager);
		viewPager.setOnPageChangeListener(this);
		
		layoutPoints = (RadioGroup)findViewById(R.id.good_content_group_point);
		
		
	}

	/**
	 * Replaces the whole banner: the dots are rebuilt and a new adapter is set. The start page is
	 * the adapter count divided by three, so a count of 6 starts at item 2; an empty list leaves
	 * the pager on its default item.
	 */
	private void setHeadViewPager(List<String> list) {
		pagerLen = list.size();
    	disposeBannerPoints(list.size());
    	GoodBannerAdapter adapter = new GoodBannerAdapter(this, list);
    	viewPager.setAdapter(adapter);
    	if(adapter.getCount() > 0){
    		viewPager.setCurrentItem(adapter.getCount()/3);
    	}
	}
	    private void disposeBannerPoints(int pointCount){
		// Clearing first keeps dots from piling up if the banner is loaded again.
		layoutPoints.removeAllViews();
		for(int i=0; i<pointCount; i++){
			RadioButton point = new RadioButton(this);
			point.setTag(TAG_POINT + i);
			point.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			point.setFocusable(false);
			point.setClickable(false);
			
			// Converts 20 dp to pixels, so at density 2.0 each dot is a 40 by 40 pixel square.
			int w = (int)(20 * getResources().getDisplayMetrics().density);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
			layoutPoints.addView(point, params);
		}
	}
	 	
	

	

	
    //初始化项目分类入口列表，每行4个
    private void disposeServiceLayout(int count){
		DisplayMetrics dm = getResources().getDisplayMetrics();
    	// Screen width minus a 60 px margin, split into four columns; a 1080 px screen gives 255
    	// px per column.
    	int w = (dm.widthPixels - 60) / 4;
    	int h = getResources().getDimensionPixelSize(R.dimen.home_itm_service_height);
    	
    	RelativeLayout serviceLayout = (RelativeLayout)findViewById(R.id.home_service_layout);
    	serviceLayout.removeAllViews();
    	String strDrawable;
    	for(int i=0; i<count; i++){
    		View view = View.inflate(this,
    				R.layout.wsh_itm_home_service, null);
    		ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);
    		// The same name picks the drawable at runtime and becomes the view tag that the click
    		// listener switches on; getIdentifier returns 0 if no drawable has that name.
    		strDrawable = "wsh_zc_xm" + (i + 1);
    		int resId = getResources().getIdentifier(strDrawable, "drawable", getPackageName());
    		imageView.setImageResource(resId);
    		view.setTag(strDrawable);
    		
    		TextView textTitle = (TextView)view.findViewById(R.id.itm_title);
    		textTitle.setText(Constants.xmzcsevertiles[i]);
    	
    		
    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout
    				.LayoutParams(w + 15, h + 15);
    		// Row is i / 4 and column is i % 4; for i = 5 that is row 1, column 1, so topMargin is
    		// h and leftMargin is w + 30.
    		layoutParams.topMargin = (i / 4) * h;
    		layoutParams.leftMargin = (i % 4) * w + 30;
    		
    		serviceLayout.addView(view, layoutParams);
    		view.setOnClickListener(new OnMoreClickedListener(i));
    	}
    }
	
	/**
	 * Main-thread handler that schedules the banner auto-advance.
	 */
	private Handler mHandler = new Handler();
	
	protected void onPause() {
		super.onPause();
		// Stops the auto-advance while the screen is not in the foreground.
		mHandler.removeCallbacks(mBannerSwitchTask);
	}
	
	public void onStop(){
		super.onStop();
	}
	
	protected void onResume() {
		super.onResume();
		// Restarts the 4 second auto-advance each time the screen resumes.
		mHandler.postDelayed(mBannerSwitchTask, 4000);
	}

	/**
     * 项目分类的点击监听
     */
    private class OnMoreClickedListener implements View.OnClickListener{
    	private int index;
    	public OnMoreClickedListener(int index){
    		this.index = index;
    	}

		@Override
		public void onClick(View v) {
    		// Routes by the tag set in disposeServiceLayout. All seven branches send the same url
    		// and differ only in title and posionlist (0 to 6); Xm_Itm_Zc uses the title to pick
    		// which category it reads.
    		String tag = (String)v.getTag();
    		String tile=Constants.xmzcsevertiles[index];
    		if(tag.equals("wsh_zc_xm1")){
    			Intent intent = new Intent(XiangMu_ZC.this,Xm_Itm_Zc.class);
    			intent.putExtra("url", "act=appsearch&op=appyangbanAnd&cid=1390");
    			intent.putExtra("title", "农业项目");
    			intent.putExtra("posionlist", 0);

    			startActivity(intent);
    		}else if(tag.equals("wsh_zc_xm2")){
    			Intent intent = new Intent(XiangMu_ZC.this, Xm_Itm_Zc.class);
    			intent.putExtra("url", "act=appsearch&op=appyangbanAnd&cid=1390");
    			intent.putExtra("posionlist", 1);
     			intent.putExtra("title", "企业项目");

    			startActivity(intent);
    		}else if(tag.equals("wsh_zc_xm3")){
    			Intent intent = new Intent(XiangMu_ZC.this, Xm_Itm_Zc.class);
    			intent.putExtra("url", "act=appsearch&op=appyangbanAnd&cid=1390");
    			intent.putExtra("posionlist", 2);
     			intent.putExtra("title", "科技项目");
    			
    			startActivity(intent);
    		}else if(tag.equals("wsh_zc_xm4")){
    			Intent intent = new Intent(XiangMu_ZC.this, Xm_Itm_Zc.class);
    			intent.putExtra("url", "act=appsearch&op=appyangbanAnd&cid=1390");
    			intent.putExtra("posionlist", 3);
     			intent.putExtra("title", "生活项目");
    			
    			startActivity(intent);
    		}else if(tag.equals("wsh_zc_xm5")){
    			Intent intent = new Intent(XiangMu_ZC.this, Xm_Itm_Zc.class);
    			intent.putExtra("url", "act=appsearch&op=appyangbanAnd&cid=1390");
    			intent.putExtra("posionlist", 4);
     			intent.putExtra("title", "房地产项目");

    			
    			startActivity(intent);
    		
    		}else if(tag.equals("wsh_zc_xm6")){
    			Intent intent = new Intent(XiangMu_ZC.this, Xm_Itm_Zc.class);
    			intent.putExtra("url", "act=appsearch&op=appyangbanAnd&cid=1390");
     			intent.putExtra("title", "服务项目");
    			intent.putExtra("posionlist", 5);
    			startActivity(intent);
    		}else if(tag.equals("wsh_zc_xm7")){
    			Intent intent = new Intent(XiangMu_ZC.this, Xm_Itm_Zc.class);
    			intent.putExtra("url", "act=appsearch&op=appyangbanAnd&cid=1390");
    			intent.putExtra("posionlist", 6);
     			intent.putExtra("title", "建筑项目");

    			startActivity(intent);
    		}
		}
    	
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The page index is reduced modulo 5 before the dot lookup, so page 7 checks
		// "home_point_2"; if no dot has that tag, nothing is checked.
		position %= 5;
	RadioButton checkdView = (RadioButton)layoutPoints
			.findViewWithTag(TAG_POINT + position);
	if(checkdView != null){
		checkdView.setChecked(true);
	}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The banner advances on its own only when the pager is idle; dragging or settling cancels
		// the pending step, and going idle schedules a new one.
		if(state == ViewPager.SCROLL_STATE_IDLE){
			mHandler.postDelayed(mBannerSwitchTask, 4000);
		}
		else{
			mHandler.removeCallbacks(mBannerSwitchTask);
		}
		
	}
	private Runnable mBannerSwitchTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = viewPager.getAdapter();
			if((adapter != null) && (adapter.getCount() > 0)){
				// Steps forward one page and wraps to 0 at the end; with 6 pages, page 5 goes to
				// 0.
				int nextPos = viewPager.getCurrentItem() + 1;
				if(nextPos >= adapter.getCount()){
					nextPos = 0;
				}
				
				viewPager.setCurrentItem(nextPos);
			}
			// Reschedules itself, so it keeps running until removeCallbacks is called in onPause
			// or when scrolling starts.
			mHandler.postDelayed(mBannerSwitchTask, 4000);
		}
	};
	/**
	 * Fetches the banner list on a background thread and passes the result to onLogin on the UI
	 * thread.
	 */
	private class AsynLoginTask extends GCAsyncTask<JSONObject,Void, JSONObject>{

		public AsynLoginTask() {
			super(XiangMu_ZC.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject obj = null;
				try {
					// Any failure is printed and null is returned, so onLogin gets null.
					obj = HttpProxy.excuteRequest(Url, null, false);
				} catch (Exception e) {	e.printStackTrace();	}
				return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			onLogin(result);
		}
		
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
	private void onLogin(JSONObject obj) {
		// loginShow from BaseActivity decides whether the result is used. Each element of "info"
		// is read as a string, and a missing "info" array gives an empty banner.
		if(loginShow(obj)){
			List<String> list = new ArrayList<String>();
			JSONArray ary = obj.optJSONArray("info");
			for(int i = 0; ary != null && i < ary.length(); i++){
				list.add(ary.optString(i));
				
		}
			setHeadViewPager(list);
		}
	}

}
