/* Stand-in for the AMap (高德) map SDK (BitmapDescriptorFactory), written from this app's calls; not the library's code. */
package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's BitmapDescriptorFactory: makes marker images from drawable
 * resources.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
