/*
 * Plain data holder for a goods listing tied to a location, with coordinates both as strings and
 * as a map point.
 */
package com.example.yatu.mode;

import com.baidu.mapapi.model.LatLng;

public class AddressOrderModel extends Mode {

	private static final long serialVersionUID = 1L;

	public String Latitude;
	public String Longitude;
	public String goods_serial;
	public String goods_price;
	public String goods_name;
	public String goods_jingle;
	public String goods_image;
	public String goods_juli;
	public int len;
	public LatLng piont;

}
