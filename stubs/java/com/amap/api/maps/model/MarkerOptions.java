/* Stand-in for the AMap (高德) map SDK (MarkerOptions), written from this app's calls; not the library's code. */
package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's MarkerOptions: how a new marker looks, set by chained calls: its
 * image and which point of the image (fractions of its width and height) sits on the marker's
 * position. Without an image the marker is drawn as a plain red pin.
 */
public class MarkerOptions {
	BitmapDescriptor icon;
	/** 锚点，默认为图片底边中点 */
	float anchorU = 0.5f;
	float anchorV = 1f;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
