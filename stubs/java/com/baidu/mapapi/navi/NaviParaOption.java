/* Stand-in for the Baidu map SDK (NaviParaOption), written from this app's calls; not the library's code. */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's NaviParaOption: the start and end of a navigation request, each
 * a point and a name, set by chained calls.
 */
public class NaviParaOption {
	LatLng startPoint;
	LatLng endPoint;
	String startName;
	String endName;

	public NaviParaOption startPoint(LatLng point) {
		startPoint = point;
		return this;
	}

	public NaviParaOption endPoint(LatLng point) {
		endPoint = point;
		return this;
	}

	public NaviParaOption startName(String name) {
		startName = name;
		return this;
	}

	public NaviParaOption endName(String name) {
		endName = name;
		return this;
	}
}
