/* Stand-in for the AMap (高德) search SDK (Inputtips), written from this app's calls; not the library's code. */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.PlaceBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's Inputtips: suggestions for typed text, the places and cities
 * of the stand-in's place list (PlaceBook) whose names contain it, delivered to the listener on the
 * main thread. A bus line number ("1" or "1路") also gets the line's tip, which, as the SDK's line
 * and category tips, has no point.
 */
public class Inputtips {
	private final InputtipsQuery query;
	private InputtipsListener listener;

	public Inputtips(Context context, InputtipsQuery query) {
		this.query = query;
	}

	public void setInputtipsListener(InputtipsListener listener) {
		this.listener = listener;
	}

	/** 异步请求提示：结果在主线程上交给监听器 */
	public void requestInputtipsAsyn() {
		final InputtipsListener l = listener;
		PlaceBook.deliver(new Runnable() {
			@Override
			public void run() {
				List<Tip> tips = new ArrayList<Tip>();
				for (PlaceBook.Place p : PlaceBook.tips(query.keyword.trim(), query.city)) {
					String district = p.district.length() == 0 ? "" : p.city + p.district;
					tips.add(new Tip(p.name, district, p.address, p.point));
				}
				if (query.keyword.trim().matches("\\d+路?")) {
					tips.add(new Tip(query.keyword.trim().replace("路", "") + "路", query.city == null ? "" : query.city, "公交线路", null));
				}
				l.onGetInputtips(tips, PlaceBook.CODE_SUCCESS);
			}
		});
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}
