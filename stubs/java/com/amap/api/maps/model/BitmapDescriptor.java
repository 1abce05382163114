/* Stand-in for the AMap (高德) map SDK (BitmapDescriptor), written from this app's calls; not the library's code. */
package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's BitmapDescriptor: the image a marker is drawn with, here the id
 * of a drawable resource.
 */
public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
