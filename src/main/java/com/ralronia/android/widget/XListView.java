/*
 * Adds a pull-down header at position 0 and a load-more footer to a ListView. Touch moves while
 * position 0 is shown resize the header by about half the finger's travel. Releasing with the
 * header at least 60 dp tall starts refreshing: the header is held at that height and onRefresh is
 * called, until stopRefresh collapses it. The footer, visible after setPullLoadEnable(true), calls
 * onLoadMore when tapped or when scrolling stops at the last row, and stopLoadMore resets it.
 */
package com.ralronia.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的列表。位置 0 是下拉时露出的头部行：下拉超过一定高度后松手调用
 * onRefresh；开启上拉加载时，滚动到底部的“查看更多”行（或点击它）调用 onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;

	private LinearLayout mHeader;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Mirrors the header's layout height in pixels, never below 0.
	 */
	private int mHeaderHeight;
	/**
	 * The threshold height, also held while refreshing; 60 dp is 120 px at density 2.
	 */
	private int mRefreshHeight;
	private boolean mRefreshing;
	/**
	 * -1 means the current gesture has no start point yet.
	 */
	private float mLastY = -1;
	private boolean mPulling;

	private TextView mFooterText;
	private boolean mPullLoadEnable;
	private boolean mLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRefreshHeight = (int) (60 * density);

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderHint.setTextColor(Color.DKGRAY);
		mHeader.addView(mHeaderHint);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(12);
		mHeaderTime.setVisibility(View.GONE);
		mHeader.addView(mHeaderTime);
		mHeader.setPadding(0, 0, 0, (int) (10 * density));
		// Not selectable and added before any rows, so it holds position 0 and adapter rows start
		// at 1.
		addHeaderView(mHeader, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		mFooterText.setText("查看更多");
		mFooterText.setTextColor(Color.DKGRAY);
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer row is always in the list, and only its text is hidden, so getCount includes
		// it.
		addFooterView(footer, null, false);

		// The list is its own scroll listener so it can see scrolling stop at the bottom; a later
		// setOnScrollListener call replaces it.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 是否显示底部的“查看更多”并在到底时加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			// mRefreshing is cleared first so that setHeaderHeight sets the pull hint again.
			setHeaderHeight(0);
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	private void setHeaderHeight(int height) {
		// Clamps negative heights from an upward drag to 0.
		mHeaderHeight = Math.max(0, height);
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeader.setLayoutParams(lp);
		// The refreshing hint wins, then the release hint at or past the threshold, otherwise the
		// pull hint.
		if (mRefreshing) {
			mHeaderHint.setText("正在刷新...");
		} else if (mHeaderHeight >= mRefreshHeight) {
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private void startLoadMore() {
		// Prevents a second onLoadMore while one is running, and any load while the footer is off.
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 按下事件可能被子行收走，第一次移动时再记下起点
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling needs no refresh running and position 0 shown, plus either an open header or
			// a downward move, so an upward move on an open header shrinks it.
			if (!mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || dy > 0)) {
				if (!mPulling) {
					// 开始下拉：列表本身不再处理这次触摸（不点击、不长按）
					mPulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// 阻尼：头部只随手指移动一半左右
				setHeaderHeight(mHeaderHeight + (int) (dy / 1.8f));
				// Returning without calling super keeps the list from scrolling while the header
				// resizes; a 90 px move adds 50 px.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clears the start point so the next gesture records a fresh one.
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				// Only a real UP at or past the threshold refreshes; a CANCEL or a short pull
				// collapses the header to 0.
				if (ev.getAction() == MotionEvent.ACTION_UP && mHeaderHeight >= mRefreshHeight) {
					mRefreshing = true;
					// The header is held at exactly the threshold height, however far it was
					// pulled.
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户滚动停下时最后一行是底部行，就加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the last position is the footer row.
			startLoadMore();
		}
	}

	/**
	 * Required by OnScrollListener; nothing is done per scroll frame.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
