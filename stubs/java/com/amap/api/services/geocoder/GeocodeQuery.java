/* Stand-in for the AMap (高德) search SDK (GeocodeQuery), written from this app's calls; not the library's code. */
package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's GeocodeQuery: a written address to turn into a point, and the
 * city to look in (empty for the whole country).
 */
public class GeocodeQuery {
	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
