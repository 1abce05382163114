/* Stand-in for the AMap (高德) search SDK (RegeocodeResult), written from this app's calls; not the library's code. */
package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's RegeocodeResult, the answer to a point-to-address query.
 */
public class RegeocodeResult {
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
