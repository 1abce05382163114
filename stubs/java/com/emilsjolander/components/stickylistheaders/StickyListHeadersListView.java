/* Stand-in for the sticky-list-headers library (StickyListHeadersListView), written from this app's calls; not the library's code. */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Stand-in for the old sticky-list-headers library's StickyListHeadersListView: a ListView that
 * shows a section header above the first row of each section of a StickyListHeadersAdapter, and
 * keeps the header of the section at the top of the list drawn at the top while it scrolls
 * (pushed up by the next section's header).
 */
public class StickyListHeadersListView extends ListView {
	private SectionAdapter sections;
	/** 顶部悬停的标题视图（由适配器复用） */
	private View stickyHeader;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		sections = new SectionAdapter(adapter);
		stickyHeader = null;
		super.setAdapter(sections);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (sections == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= sections.getCount()) {
			return;
		}
		View firstChild = getChildAt(0);
		// 第一行自己的标题完整可见时不用再画悬停标题
		if (sections.showsHeader(first) && firstChild.getTop() >= getPaddingTop()) {
			return;
		}
		stickyHeader = sections.inner.getHeaderView(first, stickyHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = stickyHeader.getMeasuredHeight();
		stickyHeader.layout(0, 0, width, height);
		int top = getPaddingTop();
		// 下一段的标题顶上来时把悬停标题推上去
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= sections.getCount()) {
				break;
			}
			if (sections.showsHeader(position)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + height) {
					top = nextTop - height;
				}
				break;
			}
		}
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
		canvas.translate(getPaddingLeft(), top);
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * Wraps the caller's adapter one row for one row; a row that starts a section gets its header
	 * view stacked above it.
	 */
	private static class SectionAdapter extends BaseAdapter {
		final StickyListHeadersAdapter inner;

		SectionAdapter(StickyListHeadersAdapter inner) {
			this.inner = inner;
		}

		boolean showsHeader(int position) {
			return position == 0 || inner.getHeaderId(position) != inner.getHeaderId(position - 1);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView
					: new SectionRow(parent.getContext());
			View item = inner.getView(position, row.item, row);
			View header = null;
			if (showsHeader(position)) {
				header = inner.getHeaderView(position, row.header, row);
			}
			row.show(header, item);
			return row;
		}
	}

	/** One list row: the section header (if this row starts a section) over the caller's row. */
	private static class SectionRow extends LinearLayout {
		/** 上次用过的标题视图，不显示时也留着复用 */
		View header;
		View item;

		SectionRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void show(View newHeader, View newItem) {
			removeAllViews();
			if (newHeader != null) {
				addView(newHeader);
				header = newHeader;
			}
			addView(newItem);
			item = newItem;
		}
	}
}
