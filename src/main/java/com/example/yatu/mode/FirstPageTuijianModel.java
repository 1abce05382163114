/*
 * Holds one recommended product for the home page: image address, title, goods id and price. The
 * id is an int, fit for passing as an intent extra, while the price is kept as a string and never
 * converted here.
 */
package com.example.yatu.mode;

/**
 * 首页推荐商品：图片地址、标题、商品id和价格（act=appgoods&op=rec_list 返回的 info 中的一项）
 */
public class FirstPageTuijianModel {

	private String article_url;
	private String article_title;
	private int goods_id;
	private String price;

	public String getArticle_url() {
		return article_url;
	}

	public void setArticle_url(String article_url) {
		this.article_url = article_url;
	}

	public String getArticle_title() {
		return article_title;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
