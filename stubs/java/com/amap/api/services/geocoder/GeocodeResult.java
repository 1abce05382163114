/* Stand-in for the AMap (高德) search SDK (GeocodeResult), written from this app's calls; not the library's code. */
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's GeocodeResult: the matches found for a geocoding query, best
 * first.
 */
public class GeocodeResult {
	private final List<GeocodeAddress> addresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
