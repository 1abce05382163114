/* Stand-in for the AMap (高德) map SDK (CameraUpdateFactory), written from this app's calls; not the library's code. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap map SDK's CameraUpdateFactory: makes camera moves for AMap.
 */
public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
