/* Stand-in for the AMap (高德) search SDK (RegeocodeAddress), written from this app's calls; not the library's code. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's RegeocodeAddress: a point's city (empty when none is near),
 * written address (of the nearest place, else the city), and the places around it, nearest first.
 */
public class RegeocodeAddress {
	private final String city;
	private final String formatAddress;
	private final List<PoiItem> pois;

	RegeocodeAddress(String city, String formatAddress, List<PoiItem> pois) {
		this.city = city;
		this.formatAddress = formatAddress;
		this.pois = pois;
	}

	public String getCity() {
		return city;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
