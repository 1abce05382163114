/* Stand-in for the Baidu map SDK (LatLng), written from this app's calls; not the library's code. */
package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's LatLng: an immutable point given by latitude and longitude in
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
