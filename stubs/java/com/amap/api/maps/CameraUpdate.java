/* Stand-in for the AMap (高德) map SDK (CameraUpdate), written from this app's calls; not the library's code. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap map SDK's CameraUpdate: a camera move made by CameraUpdateFactory, to a
 * centre point and a zoom level.
 */
public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
