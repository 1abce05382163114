/*
 * Plain holder of public fields for one product record, such as ids, names, image, prices and
 * stock. It has no behaviour, and callers fill and read the fields directly.
 */
package com.example.yatu.mode;

public class ZC_cp_model {
	public int goods_id;
	public int store_id;
	public String goods_name;
	public String goods_jingle;
	public String gc_id;
	public String store_name;
	public String goods_image;
	public String goods_serial;
	public String goods_freight;
	//是否在售
	public int goods_state;
	public String end_time;
	public int qihao;
	public int renqi;
	public double goods_price;
	public double goods_marketprice;
	public int goods_salenum;
	public int goods_storage;
	// 地区id
	public int areaid_1;
	public int target;
}
