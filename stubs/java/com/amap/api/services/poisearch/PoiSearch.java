/* Stand-in for the AMap (高德) search SDK (PoiSearch), written from this app's calls; not the library's code. */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PlaceBook;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's PoiSearch: a keyword search for places in a city, answered
 * from the stand-in's own place list (PlaceBook) one page at a time, and delivered to the listener
 * on the main thread.
 */
public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** 异步搜索：结果在主线程上交给监听器 */
	public void searchPOIAsyn() {
		final OnPoiSearchListener l = listener;
		PlaceBook.deliver(new Runnable() {
			@Override
			public void run() {
				String keyword = query.keyword.trim();
				if (keyword.length() == 0) {
					l.onPoiSearched(null, PlaceBook.CODE_INVALID_PARAMS);
					return;
				}
				List<PlaceBook.Place> found = PlaceBook.searchPlaces(keyword, query.city);
				ArrayList<PoiItem> page = new ArrayList<PoiItem>();
				int from = query.pageNum * query.pageSize;
				for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
					PlaceBook.Place p = found.get(i);
					page.add(new PoiItem(p.name, p.fullAddress(), p.point));
				}
				l.onPoiSearched(new PoiResult(query, page), PlaceBook.CODE_SUCCESS);
			}
		});
	}

	/** What to look for: a keyword, a category (not used by the place list), a city, and a page. */
	public static class Query {
		private final String keyword;
		private final String city;
		private int pageSize = 20;
		/** 页码，从 0 开始 */
		private int pageNum;

		/**
		 * This stub ignores the category, unlike the AMap SDK, which uses it to limit results to
		 * that place type.
		 */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}
}
