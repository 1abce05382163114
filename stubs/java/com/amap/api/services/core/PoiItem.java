/* Stand-in for the AMap (高德) search SDK (PoiItem), written from this app's calls; not the library's code. */
package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's PoiItem: one place found by a POI search (its name, its
 * address and its point).
 */
public class PoiItem {
	private final String title;
	private final String snippet;
	private final LatLonPoint point;

	public PoiItem(String title, String snippet, LatLonPoint point) {
		this.title = title;
		this.snippet = snippet;
		this.point = point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
