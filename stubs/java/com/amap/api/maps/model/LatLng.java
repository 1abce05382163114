/* Stand-in for the AMap (高德) map SDK (LatLng), written from this app's calls; not the library's code. */
package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's LatLng: an immutable map point, latitude and longitude in
 * degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
