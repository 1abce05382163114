/*
 * Builds the insurance home screen: a background request fetches a list of banner strings, which
 * feed a paging banner with one indicator dot per entry. A shared Handler re-posts
 * mBannerSwitchTask every 5 seconds to advance the banner, wrapping to the first page.
 * Scroll-state changes and the resume/pause callbacks post or cancel that task, so it pauses while
 * the user drags and while the screen is not in front. Five image buttons and a four-cell grid
 * each start a purchase screen with a title extra, except the fifth button, which opens the policy
 * list or the login screen.
 */
package com.example.yatu.baoxian;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralronia.android.widget.GCViewPager;
import com.ralronia.android.widget.NoGridView;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保险首页
 */
public class BaoXianActivity extends BaseActivity implements GCViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private ArrayList<String> changePicList;
	private GCViewPager viewPager;
	private RadioGroup layoutPoints;
	private static final String TAG_POINT = "home_point_";
	private NoGridView gridView;
	/**
	 * Four drawable ids, one per grid cell; their order must match the positions handled in
	 * onItemClick.
	 */
	private int array[]={R.drawable.baoxian_tuijian_tsbx,R.drawable.baoxian_tuijian_tpy,R.drawable.baoxian_tuijian_llc,R.drawable.baoxian_tuijian_slc};
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoxian_main);
		setPageBackButtonEvent(null);
		setPageTitle("保险服务");
		// Must run before the grid setup below, because it assigns gridView.
		initview();
		
		// onPostExecute runs on the main thread only after onCreate returns, so viewPager and
		// layoutPoints, assigned below, are set before the result is used.
		new AsynChangePicTask().execute();
		// 轮播控件
		viewPager = (GCViewPager) findViewById(R.id.home_viewpager);
		viewPager.setOnPageChangeListener(this);
		// 轮播点的容器
		layoutPoints = (RadioGroup) findViewById(R.id.home_group_point);
		
		
		GridAdapter adapter=new GridAdapter(array, this);
		
		gridView.setFocusable(false);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Rebuilds the dots for the list size, then attaches a new adapter. It starts at a third of
	 * the adapter's count by integer division, e.g. a count of 9 starts at page 3. An empty list
	 * leaves no dots and no selected page.
	 */
	private void setHeadViewPager(List<String> list) {
		disposeBannerPoints(list.size());
		GoodBannerAdapter adapter = new GoodBannerAdapter(BaoXianActivity.this, list);
		viewPager.setAdapter(adapter);
		if (adapter.getCount() > 0) {
			viewPager.setCurrentItem(adapter.getCount() / 3);
		}
	}
	private void initview(){
		img1=(ImageView)$(R.id.img1);
		img2=(ImageView)$(R.id.img2);
		img3=(ImageView)$(R.id.img3);
		img4=(ImageView)$(R.id.img4);
		img5=(ImageView)$(R.id.img5);
		gridView=(NoGridView)$(R.id.gridview);
		gridView.setOnItemClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
	}

	/**
	 * Unchecked generic cast: a wrong view type fails with ClassCastException where the caller
	 * assigns the result.
	 */
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}

	/**
	 * Each dot is tagged TAG_POINT plus its index so onPageSelected can look it up by tag. Dots
	 * are 20 dp square, e.g. 40 px at density 2.0.
	 */
	private void disposeBannerPoints(int count) {
		layoutPoints.removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton btn = new RadioButton(this);
			btn.setTag(TAG_POINT + i);
			btn.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			btn.setFocusable(false);
			btn.setClickable(false);
			final float density = getResources().getDisplayMetrics().density;
			int width = (int) (20 * density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			layoutPoints.addView(btn, params);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the pager position onto a dot with modulo, e.g. 4 dots and position 9 give dot 1.
		// This depends on disposeBannerPoints having added the dots.
		int newPoint = position % layoutPoints.getChildCount();
		RadioButton btnSel = (RadioButton) layoutPoints.findViewWithTag(TAG_POINT + newPoint);
		if (btnSel != null) {
			btnSel.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
        
        // 0: idle
        if (state == ViewPager.SCROLL_STATE_IDLE)
        {
            mHandler.postDelayed(mBannerSwitchTask, 5000);
        }
        else
        {
            mHandler.removeCallbacks(mBannerSwitchTask);
        }
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the banner only advances while this screen is in front.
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


    private Handler mHandler = new Handler();
    
    /**
     * Advances one page and then re-posts itself, so one post keeps it repeating every 5 seconds
     * until removeCallbacks stops it.
     */
    private Runnable mBannerSwitchTask = new Runnable()
    {
        
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0)
            {
                int currItem = viewPager.getCurrentItem();
                currItem = currItem + 1;
                // Wraps past the last page, e.g. count 5 and current 4 give 5, which resets to 0.
                if (currItem >= adapter.getCount())
                {
                    currItem = 0;
                }
                viewPager.setCurrentItem(currItem);
            }
            mHandler.postDelayed(mBannerSwitchTask, 5000);
        }
    };
	private class AsynChangePicTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Set on the background thread and read in onPostExecute only when the result is null.
		 */
		private String msg = "";

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject httpResult = null;
			try {
				// On any exception httpResult stays null, which sends onPostExecute to the toast
				// branch.
				httpResult = HttpProxy.excuteRequest("act=appinsurance&op=bxtp", null, false);
			} catch (Exception e) {
				// A MyException's own text is shown; any other failure gets the generic no-network
				// message.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return httpResult;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				changePicList = new ArrayList<String>();
				// Each entry of the "info" array becomes one banner item, in array order.
				JSONArray jsonarr = result.optJSONArray("info");
				for (int i = 0; i < jsonarr.length(); i++) {
					changePicList.add(jsonarr.optString(i));
				}
				setHeadViewPager(changePicList);
			} else {
				Toast.makeText(BaoXianActivity.this, msg, 2000).show();
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// The image buttons lead to the same screens and titles as the grid cells, in a different
		// order.
		switch (v.getId()) {
		case R.id.img1:
			//两轮
			intent= new Intent(this, BuyTwoAndThreeActivity.class);
			intent.putExtra("title", "购买电动两轮车险");
			startActivity(intent);
			
			break;
		case R.id.img2:
			//三轮
			intent= new Intent(this, BuyTwoAndThreeActivity.class);
			intent.putExtra("title", "购买电动三轮车险");
			startActivity(intent);
			
			break;
		case R.id.img3:
			intent= new Intent(this, BuyTaiShanActivity.class);
			intent.putExtra("title", "购买泰山保险");
			startActivity(intent);
			break;
		case R.id.img4:
			intent= new Intent(this, BuyTaiShanActivity.class);
			intent.putExtra("title", "购买太平洋保险");
			startActivity(intent);
			
			break;
		case R.id.img5:
			//查询保单
			if (!LoginManager.isLogin()) {
				intent = new Intent(this, LoginActivity.class);
			} else {
				intent= new Intent(this, MyBaodanActivity.class);
				intent.putExtra("title", "我的保单");
			}
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Grid positions 0 and 1 open the 泰山 and 太平洋 purchase pages, 2 and 3 the two- and
		// three-wheeler ones. Any position beyond 3 takes the last branch.
		if(position==0){
			intent= new Intent(this, BuyTaiShanActivity.class);
			intent.putExtra("title", "购买泰山保险");
			startActivity(intent);
		}else if(position==1){
			intent= new Intent(this, BuyTaiShanActivity.class);
			intent.putExtra("title", "购买太平洋保险");
			startActivity(intent);
			
		}else if(position==2){
			intent= new Intent(this, BuyTwoAndThreeActivity.class);
			intent.putExtra("title", "购买电动两轮车险");
			startActivity(intent);
		}else {
			intent= new Intent(this, BuyTwoAndThreeActivity.class);
			intent.putExtra("title", "购买电动三轮车险");
			startActivity(intent);
			
		}
		
	}

}
