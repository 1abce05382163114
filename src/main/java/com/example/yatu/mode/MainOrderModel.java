package com.example.yatu.mode;

/**
 * Fields are filled directly by callers. Prices are kept as strings.
 */
public class MainOrderModel extends Mode {
	
	private static final long serialVersionUID = 1L;
	public int goods_id;
	public String goods_name;
	public String goods_jingle;
	
	public String goods_price;
	
	public String goods_marketprice;
	public String goods_image;
	
}
