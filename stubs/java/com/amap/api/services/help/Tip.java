/* Stand-in for the AMap (高德) search SDK (Tip), written from this app's calls; not the library's code. */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's Tip: one suggestion for typed text, a place's name, its
 * district (city and district, e.g. "北京市东城区"), its street address and its point. A tip for a
 * whole city has an empty district and address.
 */
public class Tip {
	private final String name;
	private final String district;
	private final String address;
	private final LatLonPoint point;

	Tip(String name, String district, String address, LatLonPoint point) {
		this.name = name;
		this.district = district;
		this.address = address;
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
