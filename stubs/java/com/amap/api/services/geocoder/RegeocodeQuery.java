/* Stand-in for the AMap (高德) search SDK (RegeocodeQuery), written from this app's calls; not the library's code. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's RegeocodeQuery: a point to turn into an address, the radius
 * in metres to look for places around it, and the kind of coordinates (GeocodeSearch.AMAP).
 */
public class RegeocodeQuery {
	final LatLonPoint point;
	final float radius;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		// latLonType is ignored in this stub, while the SDK reads it as the kind of coordinates
		// the point is given in.
		this.radius = radius;
	}
}
