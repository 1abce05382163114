/*
 * Holds one suggested place: its name, its address and an AMap LatLonPoint. Callers can reach
 * these through the public fields or through the getters and setters.
 */
package com.example.yatu.quickcar;

import com.amap.api.services.core.LatLonPoint;

/**
 * 输入提示里的一个地点：名称、地址（区县+街道）和坐标。字段是公开的，Ck_end 和 danche.Dc_search 直接读取。
 */
public class Select_model {
	public String name;
	public String address;
	/**
	 * Coordinates stay as a LatLonPoint; nothing here converts them.
	 */
	public LatLonPoint latLng;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LatLonPoint getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLonPoint latLng) {
		this.latLng = latLng;
	}
}
