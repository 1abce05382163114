/*
 * Holds one cart store and its goods as filled from the server reply, and the cart adapter writes
 * the checked flags on both the store and each Goods. Prices, quantities, freight and stock are
 * kept as strings and parsed only where numbers are needed, so price and number must hold numeric
 * text wherever the adapter adds them up.
 */
package com.example.yatu.shop;

import java.util.ArrayList;

/**
 * 购物车中一个店铺的商品（act=appgoods&op=appcartindex 返回的 store_cart_list 中的一组），
 * 以及店铺和每件商品在购物车页面上是否选中
 */
public class ShoppingCartBean {

	private int merID;
	private String merchantName;
	// 店铺的商品是否带保险服务
	private boolean baoxian;
	/**
	 * Not from the server: the adapter sets it true only when the store has a checked goods and no
	 * unchecked in-stock goods.
	 */
	private boolean checked;
	/**
	 * The adapter iterates this list without a null check, so it must be set before the store is
	 * shown.
	 */
	private ArrayList<Goods> goods;

	public int getMerID() {
		return merID;
	}

	public void setMerID(int merID) {
		this.merID = merID;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public boolean isBaoxian() {
		return baoxian;
	}

	public void setBaoxian(boolean baoxian) {
		this.baoxian = baoxian;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public ArrayList<Goods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}

	/**
	 * 购物车中的一件商品
	 */
	public static class Goods {

		/**
		 * Sent back unchanged as cart_id when the checked goods are settled.
		 */
		private String cart_id;
		private String goods_freight;
		private String goodsName;
		private int goodsID;
		private String goodsLogo;
		/**
		 * Decimal text, parsed as double and multiplied by number for the total.
		 */
		private String price;
		/**
		 * Integer text: parsed for the piece count and for the order payload.
		 */
		private String number;
		// 是否有货
		private boolean storage_state;
		// 库存
		private String goods_total;
		/**
		 * The user's selection; the adapter changes it only for goods whose storage_state is true.
		 */
		private boolean checked;

		public String getCart_id() {
			return cart_id;
		}

		public void setCart_id(String cart_id) {
			this.cart_id = cart_id;
		}

		public String getGoods_freight() {
			return goods_freight;
		}

		public void setGoods_freight(String goods_freight) {
			this.goods_freight = goods_freight;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public int getGoodsID() {
			return goodsID;
		}

		public void setGoodsID(int goodsID) {
			this.goodsID = goodsID;
		}

		public String getGoodsLogo() {
			return goodsLogo;
		}

		public void setGoodsLogo(String goodsLogo) {
			this.goodsLogo = goodsLogo;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public boolean isStorage_state() {
			return storage_state;
		}

		public void setStorage_state(boolean storage_state) {
			this.storage_state = storage_state;
		}

		public String getGoods_total() {
			return goods_total;
		}

		public void setGoods_total(String goods_total) {
			this.goods_total = goods_total;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}
}
