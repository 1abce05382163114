/*
 * Shows the store screen: a banner pager that advances on its own with a row of indicator dots,
 * and a grid of titled block sections, all built from the store BlockContentManager instance. On
 * activity creation it either loads the blocks in the background through LoadBlockTask or, if they
 * are already held, builds the views at once via disposeSubBlockLayouts, which a style change also
 * reruns. The Handler reposts the auto-advance Runnable every five seconds while the fragment is
 * resumed and the pager is idle; onPause and any scroll start remove it. Page selection keeps the
 * checked dot in step with the pager.
 */
package com.example.yatu.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.widget.GCViewPager;
import com.ralronia.android.widget.IconRadioButton;
import com.example.yatu.Constants;
import com.example.yatu.R;
import com.example.yatu.adapter.BlockBannerAdapter;
import com.example.yatu.mode.BlockContent;
import com.example.yatu.mode.BlockContentManager;
import com.example.yatu.ui.BaseFragment;

import java.util.List;

public class StoreFragment extends BaseFragment implements GCViewPager.OnPageChangeListener {
	private static final String TAG_POINT = "store_point_";

	private GCViewPager viewPager;
	private RadioGroup layoutPoints;
	/**
	 * Static shared instance, so blocks loaded here are still held when this fragment is created
	 * again.
	 */
	private BlockContentManager blockContentManager = BlockContentManager.getStoreInstance();
	private Handler mHandler = new Handler();
	/**
	 * Advances the banner one page, wrapping from the last page back to 0 (with 4 pages, page 3
	 * goes to 0), then reschedules itself so the rotation goes on until removed.
	 */
	private Runnable mBannerSwitchTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = viewPager.getAdapter();
			if(adapter != null && adapter.getCount() > 0) {
				int current = viewPager.getCurrentItem();
				current += 1;
				if(current >= adapter.getCount()) current = 0;
				viewPager.setCurrentItem(current);
			}
			// Reposted even when the adapter is null or empty, so the timer keeps polling until
			// onPause or a drag removes it.
			mHandler.postDelayed(mBannerSwitchTask, 5000L);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_store, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setPageTitle("商城");
		
		changeTitleSkin();
		changeSkin();
		
		// Both views must be found before any load finishes, because disposeSubBlockLayouts writes
		// into them.
		viewPager = (GCViewPager) findViewById(R.id.store_viewpager);
		viewPager.setOnPageChangeListener(this);
		layoutPoints = (RadioGroup) findViewById(R.id.store_group_point);
		// Fetches only when the manager has not got every block yet; otherwise it reuses the held
		// members with no network call.
		if (!blockContentManager.hasGotAll()) {
			new LoadBlockTask().execute();
		} else {
			disposeSubBlockLayouts();
		}
	}

	/**
	 * Walks every member once: a banner member fills the dots and the pager, a block member fills
	 * the grid, and members with other flags are ignored.
	 */
	private void disposeSubBlockLayouts() {
		List<BlockContent> contents;
		for (BlockContent bc : blockContentManager.getAllMembers()) {
			contents = bc.getSubContents();
			if (BlockContent.FLAG_STORE_BANNER.equals(bc.getFlag())) {
				disposeBannerPoints(contents);
				BlockBannerAdapter adapter = new BlockBannerAdapter(getActivity(),10);
				viewPager.setAdapter(adapter);
				// 循环，然后默认向前靠
				if (adapter.getCount() > 0) {
					// With 30 pages, count/3 opens the pager at page 10, leaving pages on both
					// sides.
					viewPager.setCurrentItem(adapter.getCount()/3);
				}
				continue;
			}
			if (BlockContent.FLAG_STORE_BLOCK.equals(bc.getFlag())) {
				disposeBlockLayouts(contents);
			}
		}
	}

	/**
	 * Rebuilds one non-clickable dot per banner content, tagged store_point_0, store_point_1 and
	 * so on, which onPageSelected looks up by tag.
	 */
	private void disposeBannerPoints(List<BlockContent> contents) {
		layoutPoints.removeAllViews();

		RadioButton point;
		for (int i = 0; i < contents.size(); i++) {
			point = new IconRadioButton(getActivity());
			point.setButtonDrawable(R.drawable.wsh_ic_point_sel);
			point.setFocusable(false);
			point.setClickable(false);
			point.setTag(TAG_POINT + i);

			// 20 dp converted to pixels, e.g. 40 px at density 2.0.
			int size = (int) (20 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			layoutPoints.addView(point, params);
		}
	}

	/**
	 * Lays out each section as a full-width title followed by its sub-contents in a two-column
	 * grid of half-screen-wide cells, placing everything by absolute top margins in one
	 * RelativeLayout; top tracks the next free y offset.
	 */
	private void disposeBlockLayouts(List<BlockContent> contents) {
		RelativeLayout blockLayout = (RelativeLayout) findViewById(R.id.store_block_layout);
		blockLayout.removeAllViews();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels / 2;
		int height = getResources().getDimensionPixelSize(R.dimen.store_block_height);
		int titleHeight = getResources().getDimensionPixelSize(R.dimen.store_title_height);
		int top = 0;

		for (int i = 0; i < contents.size(); i++) {
			TextView text = (TextView) View.inflate(getActivity(), R.layout.wsh_itm_store_sub_title, null);
			itmtitleChangeSkin(text);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, titleHeight);
			params.topMargin = top;
			blockLayout.addView(text, params);
			top += titleHeight;

			BlockContent bc = contents.get(i);
			text.setText(bc.getTitle());

			List<BlockContent> subs = bc.getSubContents();
			if (subs != null) {
				for (int j = 0; j < subs.size(); j++) {
					View view = View.inflate(getActivity(), R.layout.wsh_itm_store_block, null);
					itmChangeSkin(view);
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
					// Even j goes in the left column and odd j in the right, and j/2 picks the
					// row, so j = 3 sits at x = width, y = top + height.
					params1.leftMargin = j % 2 * width;
					params1.topMargin = j / 2 * height + top;
					blockLayout.addView(view, params1);

					BlockContent sub = subs.get(j);
					ImageView imageView = (ImageView)view.findViewById(R.id.itm_image);
					imageView.setOnClickListener(new ModeDispatcher.OnBlockContentClick(getActivity(), sub));
					// Theme "_1" shows the small image; every other theme shows the big one.
					if (Constants.COLORID.equals("_1")) {
						ImageCache.displayImage(sub.getSmallImage(),imageView);
					}else {
						ImageCache.displayImage(sub.getBigImage(), imageView);
					}
				}
				// Moves past the rows just placed, rounding up: 3 subs take (3+1)/2 = 2 rows, so
				// top grows by 2 * height.
				top += (subs.size() + 1) / 2 * height;
			}
		}
	}

	/**
	 * Fetches the next batch of block data off the main thread, showing the progress bar
	 * meanwhile.
	 */
	private class LoadBlockTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setProgressBarVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try {
				// Any exception counts as a failed load, so onPostExecute simply skips building.
				b = blockContentManager.loadNexts();
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			setProgressBarVisibility(View.INVISIBLE);
			if (result) {
				// Members are added here on the main thread after the background fetch, and only
				// then are the views built; on failure the progress bar is hidden and nothing is
				// built.
				blockContentManager.addNexts();
				disposeSubBlockLayouts();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the pager position onto a dot index: with 4 dots, page 10 checks store_point_2.
		int currentPosition = position % layoutPoints.getChildCount();
		RadioButton button = (RadioButton) layoutPoints.findViewWithTag(TAG_POINT + currentPosition);
		if (button != null) {
			button.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Restarts the five-second timer once scrolling settles and cancels it while dragging or
		// settling, so auto-advance does not fight a user swipe.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mHandler.postDelayed(mBannerSwitchTask, 5000L);
		} else {
			mHandler.removeCallbacks(mBannerSwitchTask);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause, so the timer runs only while the fragment is resumed.
		mHandler.postDelayed(mBannerSwitchTask, 5000L);
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mBannerSwitchTask);
	}
	
	@Override
	public void changeStyle() {
		BaseFragment.setFragment(this);
		// Rebuilds only when the stored style differs from Constants.COLORID, then records the new
		// one and redraws blocks, title and skin so images and colors match the theme.
		if (getStyle() != Constants.COLORID) {
			setStyle(Constants.COLORID);
			disposeSubBlockLayouts();
			changeTitleSkin();
			changeSkin();
		}
	}
	
	/**
	 * Item换肤
	 * @param view商城Item
	 */
	public void itmChangeSkin(View view) {
		setNewBackgroudColor(view.findViewById(R.id.itm_stroe_line1));
		setNewBackgroudColor(view.findViewById(R.id.itm_stroe_line2));
		setNewBackgroudColor(view.findViewById(R.id.itm_stroe_line3));
	}
	
	/**
	 * 每个Item标题换肤
	 * @param view标题View
	 */
	public void itmtitleChangeSkin(View view) {
		setNewStyles(view.findViewById(R.id.base_layout));
	}
	
	/**
	 * 换肤
	 */
	public void changeSkin() {
		setBaseLayoutDrawable();
		setNewBackgroudColor(findViewById(R.id.store_line1));
	}
}
