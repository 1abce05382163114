/*
 * Builds the home screen: an auto-rotating banner pager with indicator dots, a grid of twelve
 * service tiles that open other screens, and a grid of recommended products. onActivityCreated
 * finds the views, starts three AsyncTasks that fetch JSON through HttpProxy, and lays out the
 * fixed blocks. Each task's onPostExecute runs on the main thread, returns early once the fragment
 * is no longer added, and then fills the banner, the product grid or the extra picture list. One
 * Runnable on mHandler advances the banner every 5 seconds; onResume, onPause and pager
 * scroll-state changes start and stop it. Skin changes re-run the layout builders and recolor
 * views through BaseFragment helpers.
 */
package com.example.yatu.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.widget.GCViewPager;
import com.ralronia.android.widget.NoGridView;
import com.example.yatu.Constants;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.ZC.ZC_home;
import com.example.yatu.adapter.FirstGridAdpter;
import com.example.yatu.adapter.GoodBannerAdapter;
import com.example.yatu.baoxian.BaoXianActivity;
import com.example.yatu.danche.Dc_home;
import com.example.yatu.fuwu.JinRongActivity;
import com.example.yatu.glass.GlassContentActivity;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.BlockContent;
import com.example.yatu.mode.FirstPageTuijianModel;
import com.example.yatu.mode.HomeBlockManager;
import com.example.yatu.mode.ItemEntity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.order.AddressSearhActivity;
import com.example.yatu.order.GoodContentActivity;
import com.example.yatu.order.GoodsOrderActivity;
import com.example.yatu.quickcar.FristPage;
import com.example.yatu.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements
		GCViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout homeservicelayout;
	/**
	 * Prefix of each indicator dot's tag; disposeBannerPoints appends the index and onPageSelected
	 * looks the dot up by the same string.
	 */
	private final static String TAG_POINT = "home_point_";
	private RadioGroup layoutPoints;
	private GCViewPager viewPager;
	private NoGridView gridView;
	/**
	 * Picture URLs that AsynHotOderTask turns into "热门服务" entries; it starts with four fixed URLs
	 * and AsynPicOderTask appends the server's list after them.
	 */
	private ArrayList<String> list_picList;
	/**
	 * Recommended products, set by AsynHotOderTask; onItemClick indexes into it by grid position.
	 */
	private ArrayList<FirstPageTuijianModel> list_tuijian;
	/**
	 * Banner image URLs from AsynChangePicTask, handed to setHeadViewPager.
	 */
	private ArrayList<String> changePicList;
	/***
	 * 首页的界面数据
	 */
	private ArrayList<ItemEntity> data;
	// 该方法是用于首页广告滚动
	private Handler mHandler = new Handler();

	/**
	 * Shared block manager used only by LoadBlockTask to refresh and advance its content.
	 */
	private HomeBlockManager blockContentManager = HomeBlockManager
			.getInstance();
	/**
	 * Self-rescheduling banner step: each run moves one page forward and posts itself again 5000
	 * ms later, so it keeps going until removeCallbacks cancels it.
	 */
	private Runnable mBannerSwitchTask = new Runnable() {

		@Override
		public void run() {
			// 切换广告
			PagerAdapter adapter = viewPager.getAdapter();
			// With no adapter or zero pages the step does nothing but still reschedules itself.
			if (adapter != null && adapter.getCount() > 0) {
				int index = viewPager.getCurrentItem();
				index++;
				// Wraps past the last page to the first; with 5 pages, current 4 becomes 5 and
				// then 0.
				if (index >= adapter.getCount())
					index = 0;
				viewPager.setCurrentItem(index);
			}

			mHandler.postDelayed(mBannerSwitchTask, 5000);
		}

	};

	/**
	 * Section titles for the two kinds of rows that AsynHotOderTask builds.
	 */
	private ArrayList<String> titleList = new ArrayList<String>();

	/**
	 * 创建 HomeFragment.
	 */
	public HomeFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_home, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setPageTitle("首页");
		setPageBackButtonGone();

		// 得到需要的元素
		homeservicelayout = $(R.id.home_service_layout);
		viewPager = $(R.id.home_viewpager);
		viewPager.setOnPageChangeListener(this);
		gridView = $(R.id.gridview);
		gridView.setOnItemClickListener(this);
		layoutPoints = $(R.id.home_group_point);

		// The list must exist before the tasks start, because AsynPicOderTask appends to it when
		// it finishes.
		list_picList = new ArrayList<>();
		/***
		 * 开始异步加载展示数据
		 */
		new AsynPicOderTask().execute();
		new AsynHotOderTask().execute();
		new AsynChangePicTask().execute();
		// These adds run before any task's onPostExecute, since those callbacks run on the main
		// thread only after this method returns, so the four fixed URLs always come first.
		list_picList
				.add("http://www.shop.example/data/upload/shop/store/zygg/6.png");
		list_picList
				.add("http://www.shop.example/data/upload/shop/store/zygg/5.png");
		list_picList
				.add("http://www.shop.example/data/upload/shop/store/zygg/10.png");
		list_picList
				.add("http://www.shop.example/data/upload/shop/store/zygg/8.png");

		// 界面布局更新
		disposeSubBlockLayouts();

		// 向titleList添加标题
		titleList.add("热门产品");
		titleList.add("热门服务");

	}

	/***
	 * 首页product中GridView的展示
	 * 
	 * @param list
	 */
	private void setlist(ArrayList<FirstPageTuijianModel> list) {
		// The field and the grid adapter are set together, so onItemClick can only fire once
		// list_tuijian is filled.
		this.list_tuijian = list;
		FirstGridAdpter adpter = new FirstGridAdpter(list, getActivity());
		gridView.setAdapter(adpter);

	}

	/**
	 * 广告栏展示
	 */
	private void setHeadViewPager(List<String> list) {
		// Rebuilds the dots to match the number of images, replacing the seven created by
		// disposeSubBlockLayouts.
		disposeBannerPoints(list.size());
		GoodBannerAdapter adapter = new GoodBannerAdapter(getActivity(), list);
		viewPager.setAdapter(adapter);
		if (adapter.getCount() > 0) {
			// Starts a third of the way in rather than at page 0; with 6 pages the first shown
			// page is index 2.
			viewPager.setCurrentItem(adapter.getCount() / 3);
		}
	}

	/**
	 * 处理界面主体(2-加载指示点 3-中间服务详细内容 4-首页轮播展示内容)布局
	 */
	private void disposeSubBlockLayouts() {
		// Fixed sizes: 7 dots, 12 service tiles and 8 blocks. disposeServiceLayout reads
		// Constants.homesevertiles[0..11], so that array must have at least 12 entries.
		disposeBannerPoints(7);
		disposeServiceLayout(12);
		disposeBlockLayouts(8);
	}

	private void disposeBannerPoints(int size) {
		// Clears old dots so repeated calls replace rather than add to them.
		layoutPoints.removeAllViews();
		for (int i = 0; i < size; i++) {
			RadioButton rb_temp = new RadioButton(getActivity());
			rb_temp.setTag(TAG_POINT + i);
			rb_temp.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			rb_temp.setFocusable(false);
			rb_temp.setClickable(false);
			// Each dot is a 20 dp square turned into pixels; at density 2.0 that is 40 px.
			int dpValue = (int) (20 * getResources().getDisplayMetrics().density); // 设置宽高
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpValue, dpValue);
			layoutPoints.addView(rb_temp, params);
		}
	}

	/**
	 * 处理首页服务详情显示位置
	 */
	private void disposeServiceLayout(int size) {
		// Lays out the tiles as a 4-column grid with absolute margins; 20 px is the gap, three
		// gaps across four columns.
		int padding = 20;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// On a 1080 px wide screen this gives (1080 - 60) / 4 = 255 px per column.
		int widthPerItem = (dm.widthPixels - padding * 3) / 4;
		int heightPerItem = getResources().getDimensionPixelSize(
				R.dimen.home_itm_service_height);
		RelativeLayout serviceLayout = (RelativeLayout) findViewById(R.id.home_service_layout);
		// Removes earlier tiles so a skin change does not stack a second set on top.
		serviceLayout.removeAllViews();
		for (int i = 0; i < size; i++) {

			View view = View.inflate(getActivity(),
					R.layout.wsh_itm_home_service, null);

			// 设置图片
			ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);

			// The drawable name and the tag share the index; OnMoreClickedListener branches on
			// this tag to pick the target screen.
			String imageName = "wsh_service_ic_" + i;
			// getIdentifier returns 0 when no drawable of that name exists in the package.
			int imageID = getResources().getIdentifier(imageName, "drawable",
					getActivity().getPackageName());
			imageView.setImageResource(imageID);
			view.setTag(imageName);
			// 设置显示文字
			TextView text = (TextView) view.findViewById(R.id.itm_title);
			// Index i reads Constants.homesevertiles[i], so that array must have at least size
			// entries.
			text.setText(Constants.homesevertiles[i]);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPerItem + 20, heightPerItem + 20);
			// Row i / 4 and column i % 4; tile 5 sits in row 1 at leftMargin 255 + 20 = 275 with
			// the example width above.
			layoutParams.topMargin = (i / 4) * heightPerItem;
			layoutParams.leftMargin = (i % 4) * widthPerItem + 20;
			serviceLayout.addView(view, layoutParams);
			// Each listener keeps its own index, which it uses to read the title passed to the
			// next screen.
			view.setOnClickListener(new OnMoreClickedListener(i));
		}
	}

	/**
	 * 处理“横向列表”显示
	 */
	@SuppressWarnings("unused")
	private void disposeActivityLayouts(List<BlockContent> listContents) {
		// Shows the given blocks in one horizontal row, each a third of the screen wide.
		LinearLayout blockLayout = (LinearLayout) findViewById(R.id.home_activty_layout);
		blockLayout.removeAllViews();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPerItem = dm.widthPixels / 3;
		int heightPerItem = getResources().getDimensionPixelSize(
				R.dimen.netdisk_main_button_height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPerItem,
				heightPerItem);
		int count = listContents.size();
		// Number of empty placeholder slots so the row always has at least three cells; one block
		// gives two placeholders, three or more give none.
		int temp = count >= 3 ? 0 : (3 - count);
		for (int i = 0; i < count; i++) {
			final BlockContent subContent = listContents.get(i);
			View view = View.inflate(getActivity(),
					R.layout.wsh_itm_home_block, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);
			// Picks the small image when the current color id is "_1" and the big one otherwise.
			if (Constants.COLORID.equals("_1")) {
				ImageCache.displayImage(subContent.getSmallImage(), imageView);
			} else
				ImageCache.displayImage(subContent.getBigImage(), imageView);

			// Tapping an image hands that block's content to ModeDispatcher.OnBlockContentClick.
			imageView.setOnClickListener(new ModeDispatcher.OnBlockContentClick(
					getActivity(), subContent));
			blockLayout.addView(view, layoutParams);

		}
		for (int i = 0; i < temp; i++) {
			View view = View.inflate(getActivity(),
					R.layout.wsh_itm_home_block, null);
			blockLayout.addView(view, layoutParams);
		}

	}

	/**
	 * 为了中部界面各模块模块化的实现
	 * @param size
	 */
	@SuppressWarnings("deprecation")
	private void disposeBlockLayouts(int size) {
		// Builds one view per index; the layout name always uses id 1, so every view comes from
		// wsh_itm_home_block_1.
		for (int i = 0; i < size; i++) {
			int id = 1;
			String viewId = "wsh_itm_home_block_" + id;

			// 获取布局 id
			int childLayoutId = getResources().getIdentifier(viewId, "layout",
					getActivity().getPackageName());
			// 获得界面
			View view = View.inflate(getActivity(), childLayoutId, null);
			view.setTag(id);
			// 获取图片 ID
			String imageId = "itm_image_" + (i + 1);
			int iconId = getResources().getIdentifier(imageId, "drawable",
					getActivity().getPackageName());
			ImageView imageView = (ImageView) view.findViewById(R.id.itm_image_1);
			imageView.setBackgroundResource(iconId);

		}
	}

	/**
	 * 滚动时调用
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * 被选中时调用，参数为正选中的页面
	 */
	@Override
	public void onPageSelected(int position) {
		// Maps a page index onto the dots by remainder; with 7 dots, page 9 lights dot 2. This
		// expects at least one dot.
		position = position % (layoutPoints.getChildCount());
		RadioButton rb_view = (RadioButton) layoutPoints
				.findViewWithTag(TAG_POINT + position);
		// A missing tag is skipped instead of failing.
		if (rb_view != null) {
			rb_view.setChecked(true);
		}

	}

	/**
	 * 滚动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// 页面停止滚动时重新开始轮播
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Restarts rotation once the user stops dragging; any other state cancels the pending
			// step so it does not fight the drag.
			mHandler.postDelayed(mBannerSwitchTask, 5000);

		} else {
			mHandler.removeCallbacks(mBannerSwitchTask);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 开始广告轮播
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
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void changeStyle() {
		setFragment(this);

		// Compares the stored style with Constants.COLORID and rebuilds only when they differ,
		// then adopts the new one so later calls skip the work.
		if (getStyle() != Constants.COLORID) {
			setStyle(Constants.COLORID);
			disposeSubBlockLayouts();
			changeSkin();
		}
	}

	/**
	 * 改变颜色
	 */
	public void itmChangeSkin(View view, int position) {
		// The position picks which lines and images get the new color; cases 0 to 4 look views up
		// in the fragment, case 5 styles the given item's title, and any other position changes
		// nothing.
		switch (position) {
		case 0:
			setNewBackgroudColor($(R.id.itm_home_line1));
			setNewDrawable($(R.id.itm_image));
			setNewBackgroudColor($(R.id.itm_home_line2));
			break;
		case 1:
			setNewBackgroudColor($(R.id.itm_home_line1));
			setNewBackgroudColor($(R.id.itm_image_1));
			setNewBackgroudColor($(R.id.itm_home_line2));
			break;
		case 2:
			setNewBackgroudColor($(R.id.itm_home_line1));
			setNewBackgroudColor($(R.id.itm_image_1));
			setNewBackgroudColor($(R.id.itm_home_line2));
			setNewBackgroudColor($(R.id.itm_image_2));
			setNewBackgroudColor($(R.id.itm_home_line3));
			break;
		case 3:
			setNewBackgroudColor($(R.id.itm_home_line1));
			setNewBackgroudColor($(R.id.itm_home_line2));
			setNewBackgroudColor($(R.id.itm_home_line3));
			setNewBackgroudColor($(R.id.itm_home_line4));
			setNewBackgroudColor($(R.id.itm_image_1));
			setNewBackgroudColor($(R.id.itm_image_2));
			setNewBackgroudColor($(R.id.itm_image_3));
			break;
		case 4:
			setNewBackgroudColor($(R.id.itm_home_line1));
			setNewBackgroudColor($(R.id.itm_home_line2));
			setNewBackgroudColor($(R.id.itm_home_line3));
			setNewBackgroudColor($(R.id.itm_home_line4));
			setNewBackgroudColor($(R.id.itm_home_line5));
			setNewBackgroudColor($(R.id.itm_image_1));
			setNewBackgroudColor($(R.id.itm_image_2));
			setNewBackgroudColor($(R.id.itm_image_3));
			setNewBackgroudColor($(R.id.itm_image_4));
			break;
		case 5:
			setNewStyles(view.findViewById(R.id.itm_title));
			break;
		}
	}

	public void changeSkin() {
		// Recolors the base layout and the fixed section containers and divider lines of this
		// screen.
		setBaseLayoutColor();
		setNewBackgroudColor(homeservicelayout);
		setNewBackgroudColor(findViewById(R.id.home_lay));
		setNewBackgroudColor(findViewById(R.id.home_activity_title_layout));
		setNewBackgroudColor(findViewById(R.id.home_line1));
		setNewBackgroudColor(findViewById(R.id.home_line2));
		setNewBackgroudColor(findViewById(R.id.home_line3));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}

	/***
	 * 中间服务模块block的点击事件
	 */
	private class OnMoreClickedListener implements View.OnClickListener {
		private int index;

		public OnMoreClickedListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The tag was set to "wsh_service_ic_" + index in disposeServiceLayout, so it names
			// which tile was tapped.
			String tag = (String) v.getTag();
			String title = Constants.homesevertiles[index];
			if (tag.equals("wsh_service_ic_1")) {
				Intent intent2 = new Intent(getActivity(),
						DDCHomeActivity.class);
				intent2.putExtra("title", title);
				getActivity().startActivity(intent2);

			} else if (tag.equals("wsh_service_ic_2")) {
				// 汽车超市
				Intent intent2 = new Intent(getActivity(),
						QCCHomeActivity.class);
				intent2.putExtra("title", title);
				getActivity().startActivity(intent2);

			} else if (tag.equals("wsh_service_ic_0")) {
				// This tile opens Dc_home only for a logged-in user; otherwise it opens the login
				// screen.
				if (LoginManager.isLogin() == false) {
					// 跳转至登录界面
					Intent intent3 = new Intent(getActivity(),
							LoginActivity.class);
					getActivity().startActivity(intent3);
				} else {
					Intent intent2 = new Intent(getActivity(), Dc_home.class);
					getActivity().startActivity(intent2);
				}

			} else if (tag.equals("wsh_service_ic_3")) {
				Intent intent4 = new Intent(getActivity(),
						GoodsOrderActivity.class);
				intent4.putExtra("title", title);
				// Passes a fixed category id along with the title to the order screen.
				intent4.putExtra("cate_id", 1339);
				getActivity().startActivity(intent4);

			} else if (tag.equals("wsh_service_ic_4")) {
				Intent intent4 = new Intent(getActivity(),
						AddressSearhActivity.class);
				intent4.putExtra("title", title);
				intent4.putExtra("cate_id", 1338);
				getActivity().startActivity(intent4);

			} else if (tag.equals("wsh_service_ic_5")) {
				Intent intent6 = new Intent(getActivity(), FristPage.class);
				getActivity().startActivity(intent6);
			} else if (tag.equals("wsh_service_ic_6")) {

			} else if (tag.equals("wsh_service_ic_7")) {
				Toast.makeText(getActivity(), "完善中", 1000).show();
			} else if (tag.equals("wsh_service_ic_8")) {
				Intent intent2 = new Intent(getActivity(), QTHomeActivity.class);
				intent2.putExtra("title", title);
				getActivity().startActivity(intent2);
			} else if (tag.equals("wsh_service_ic_9")) {
				// 金融服务中心
				Intent intent11 = new Intent(getActivity(), JinRongActivity.class);
				intent11.putExtra("title", title);
				getActivity().startActivity(intent11);
			} else if (tag.equals("wsh_service_ic_10")) {
				// 保险服务中心
				Intent intent2 = new Intent(getActivity(), BaoXianActivity.class);
				intent2.putExtra("title", title);
				getActivity().startActivity(intent2);
			} else if (tag.equals("wsh_service_ic_11")) {
				Intent intent2 = new Intent(getActivity(), ZC_home.class);
				getActivity().startActivity(intent2);
			} else if (tag.equals("wsh_service_ic_12")) {
				Intent intent2 = new Intent(getActivity(),QTHomeActivity.class);
				intent2.putExtra("title", title);
				getActivity().startActivity(intent2);
			}
		}
	}

	/***
	 * 获得首页店铺热门产品
	 * 
	 */
	private class AsynHotOderTask extends AsyncTask<String, Void, JSONObject> {
		private String msg = "";

		public AsynHotOderTask() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				String postData = "act=appgoods&op=rec_list";
				// Runs on a worker thread; any exception leaves the result null and stores a
				// message for onPostExecute to show.
				result = HttpProxy.excuteRequest(postData, null, false);
			} catch (Exception e) {
				// A MyException's own text is shown; any other failure is reported as a network
				// problem.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The fragment may be detached by the time the request ends, and the views and
			// getActivity() would no longer be usable.
			if (!isAdded()) {
				return;
			}
			if (result != null) {
				JSONArray array = result.optJSONArray("info");
				list_tuijian = new ArrayList<FirstPageTuijianModel>();
				// A missing "info" array yields an empty product list rather than an error.
				for (int i = 0; array != null && i < array.length(); i++) {
					FirstPageTuijianModel model = new FirstPageTuijianModel();
					JSONObject obj = array.optJSONObject(i);
					model.setArticle_url(obj.optString("article_url"));
					model.setArticle_title(obj.optString("article_title"));
					model.setGoods_id(obj.optInt("goods_id"));
					model.setPrice(obj.optString("price"));
					list_tuijian.add(model);
				}
				data = new ArrayList<>();
				// Pairs products two per row entity, taking i and i + 1; an odd last product is
				// paired with null.
				for (int i = 0; i < list_tuijian.size(); i += 2) {
					ItemEntity entity = new ItemEntity("热门产品",
							list_tuijian.get(i), i + 1 < list_tuijian.size() ? list_tuijian.get(i + 1) : null);
					data.add(entity);
				}
				// Uses whatever list_picList holds now, which includes the server pictures only if
				// AsynPicOderTask has already finished.
				for (int i = 0; i < list_picList.size(); i++) {
					ItemEntity entity = new ItemEntity("热门服务",
							list_picList.get(i));
					data.add(entity);
				}
				setlist(list_tuijian);

			} else {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/***
	 * 异步加载轮播图片
	 */
	private class AsynChangePicTask extends AsyncTask<String, Void, JSONObject> {
		private String msg = "";

		public AsynChangePicTask() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				// cid=1 selects the banner images; each element of "info" is read as a URL string.
				String postData = "act=appsearch&op=appimgListAnd&cid=1";
				result = HttpProxy.excuteRequest(postData, null, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (!isAdded()) {
				return;
			}

			if (result != null) {
				changePicList = new ArrayList<>();
				JSONArray array = result.optJSONArray("info");
				for (int i = 0; array != null && i < array.length(); i++) {
					changePicList.add(array.optString(i));
				}
				// Runs after the initial seven dots exist and replaces them with one dot per
				// image.
				setHeadViewPager(changePicList);

			} else {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/***
	 * 获得店铺轮播图片
	 */
	private class AsynPicOderTask extends AsyncTask<String, Void, JSONObject> {
		private String msg = "";

		public AsynPicOderTask() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				// cid=2 fetches the shop pictures that extend list_picList.
				String postData = "act=appsearch&op=appimgListAnd&cid=2";
				result = HttpProxy.excuteRequest(postData, null, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (!isAdded()) {
				return;
			}

			if (result == null) {
				Toast.makeText(getActivity(), msg, 2000).show();
			} else {
				JSONArray array = result.optJSONArray("info");
				for (int i = 0; array != null && i < array.length(); i++) {
					// Appends after the four fixed URLs added in onActivityCreated.
					list_picList.add(array.optString(i));
				}
			}
		}
	}

	private class LoadBlockTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// startRefresh runs off the main thread; any exception counts as a failed refresh.
				return blockContentManager.startRefresh();
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only a successful refresh on an attached fragment advances the manager and rebuilds
			// the layouts.
			if (result && isAdded()) {
				blockContentManager.addNexts();
				disposeSubBlockLayouts();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions before the last two open product details; the last two open
		// GlassContentActivity. With 6 products, 0 to 3 go to products and 4 and 5 to the other
		// screen.
		if (position < list_tuijian.size() - 2) {
			// 热门产品
			Intent intent = new Intent(getActivity(), GoodContentActivity.class);
			intent.putExtra("goods_img", list_tuijian.get(position)
					.getArticle_url());
			intent.putExtra("goods_id", list_tuijian.get(position).getGoods_id());
			getActivity().startActivity(intent);
		} else if (position == list_tuijian.size() - 1
				|| position == list_tuijian.size() - 2) {
			// 首页热门服务的点击事件
			Intent intent = new Intent(getActivity(), GlassContentActivity.class);
			intent.putExtra("goods_img", list_tuijian.get(position)
					.getArticle_url());
			intent.putExtra("goods_id", list_tuijian.get(position).getGoods_id());
			getActivity().startActivity(intent);

		}
	}
}
