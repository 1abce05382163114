/*
 * A named point whose values are set only in the constructor and read through getters.
 */
package com.example.yatu.danche;

/**
 * 骑行路线上的一个点：名称和经纬度（度）。
 */
public class LatngModel {
	private String name;
	private double lat;
	private double lng;

	public LatngModel(String name, double lat, double lng) {
		this.name = name;
		this.lat = lat;
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
