/*
 * Models one member order together with the goods inside it. A loader fills the fields through
 * setters (order_amount directly) and adds OrderGoods entries to goods_list. Views then read the
 * text state through getStateStr, which derives it from the numeric order_state on every call.
 */
package com.example.yatu.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单中的一个订单（act=appmember_order&op=apporder2 返回的 order_list 中的一项）：
 * 店铺、订单号、支付单号、金额、运费、状态和其中的商品
 */
public class OrderModel {

	private int store_id;
	private String store_name;
	private String order_sn;
	private String pay_sn;
	/**
	 * Public with only a getter, so the loader assigns it directly.
	 */
	public String order_amount;
	private String shipping_fee;
	// 订单状态：0 已取消，10 待付款，20 待发货，30 待收货，40 已完成，50 售后
	private int order_state;
	/**
	 * Cache of the last text from getStateStr; it stays null until that method runs, so read the
	 * method, not this field.
	 */
	public String stateStr;
	/**
	 * Created empty with the order, so callers can add goods without a null check; the getter
	 * returns this same list instance.
	 */
	public List<OrderGoods> goods_list = new ArrayList<OrderGoods>();

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getPay_sn() {
		return pay_sn;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public void setOrder_state(int order_state) {
		this.order_state = order_state;
	}

	/**
	 * 由订单状态得出显示的状态文字，同时存入 stateStr
	 */
	public String getStateStr() {
		// Any code not listed, e.g. 50 or an unexpected 25, falls to the default and shows as
		// after-sale.
		switch (order_state) {
		case 0:
			stateStr = "已取消";
			break;
		case 10:
			stateStr = "待付款";
			break;
		case 20:
			stateStr = "待发货";
			break;
		case 30:
			stateStr = "待收货";
			break;
		case 40:
			stateStr = "已完成";
			break;
		default:
			stateStr = "售后";
			break;
		}
		return stateStr;
	}

	public List<OrderGoods> getGoods_list() {
		return goods_list;
	}

	/**
	 * 订单中的一件商品
	 */
	public static class OrderGoods {

		private int goods_id;
		private String goods_name;
		private String goods_price;
		private String image_url;
		/**
		 * Quantity is public and is written directly by the loader.
		 */
		public int goods_num;
		private int order_id;

		public int getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(int goods_id) {
			this.goods_id = goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public String getGoods_price() {
			return goods_price;
		}

		public void setGoods_price(String goods_price) {
			this.goods_price = goods_price;
		}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public int getOrder_id() {
			return order_id;
		}

		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}
	}
}
