/* Stand-in for the AMap (高德) search SDK (GeocodeAddress), written from this app's calls; not the library's code. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's GeocodeAddress: one match of a geocoding query, with its
 * point.
 */
public class GeocodeAddress {
	private final LatLonPoint point;

	GeocodeAddress(LatLonPoint point) {
		this.point = point;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
