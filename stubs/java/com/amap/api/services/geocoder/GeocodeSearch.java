/* Stand-in for the AMap (高德) search SDK (GeocodeSearch), written from this app's calls; not the library's code. */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlaceBook;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch: turns a written address into points by looking
 * it up in the stand-in's place list (PlaceBook): the places it names, or else the centre of the
 * city it names; and a point into its address (getFromLocationAsyn): the city whose centre is
 * nearest (within 100 km) and the places within the query's radius. The result reaches the
 * listener on the main thread.
 */
public class GeocodeSearch {
	/** 高德坐标系 */
	public static final String AMAP = "autonavi";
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

	/** 异步逆地理编码：坐标 → 所在城市、地址和附近地点，结果在主线程上交给监听器 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		PlaceBook.deliver(new Runnable() {
			@Override
			public void run() {
				List<PoiItem> pois = new ArrayList<PoiItem>();
				List<PlaceBook.Place> near = PlaceBook.near(query.point, query.radius);
				for (PlaceBook.Place p : near) {
					pois.add(new PoiItem(p.name, p.address, p.point));
				}
				PlaceBook.Place city = PlaceBook.cityAt(query.point);
				String address = !near.isEmpty() ? near.get(0).fullAddress() : city != null ? city.city : "";
				l.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(city == null ? "" : city.city,
						address, pois)), PlaceBook.CODE_SUCCESS);
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
