/* Stand-in for the AMap (高德) search SDK (GeocodeSearch), written from this app's calls; not the library's code. */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlaceBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch: turns a written address into points by looking
 * it up in the stand-in's place list (PlaceBook): the places it names, or else the centre of the
 * city it names. The result reaches the listener on the main thread.
 */
public class GeocodeSearch {
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** 异步地理编码：结果在主线程上交给监听器 */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		PlaceBook.deliver(new Runnable() {
			@Override
			public void run() {
				if (query.locationName == null || query.locationName.trim().length() == 0) {
					l.onGeocodeSearched(null, PlaceBook.CODE_INVALID_PARAMS);
					return;
				}
				List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
				for (PlaceBook.Place p : PlaceBook.geocode(query.locationName.trim(), query.city)) {
					addresses.add(new GeocodeAddress(p.point));
				}
				l.onGeocodeSearched(new GeocodeResult(addresses), PlaceBook.CODE_SUCCESS);
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
