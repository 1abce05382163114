/*
 * Carries one drawn lottery round for display: product image and name, round number, winning
 * number, winner, join count, draw time and price tier. Whoever parses the response sets each
 * field one at a time.
 */
package com.example.yatu.mode;

/**
 * 众筹最新开奖中的一期抽奖产品：商品图片、名称、期号、中奖号码、获奖者、参与人次、开奖时间和专区价格
 */
public class ChouJiangModel {
	/**
	 * The image URL and goods name are public, so readers take them straight from the fields;
	 * every other value is private behind its getter.
	 */
	public String imgurl;
	public String goods_name;
	/** 期号 */
	private String win_number;
	/** 中奖号码 */
	private String number;
	private String winner;
	private String join_people;
	private String time;
	/** 专区价格：1、5 或 10 元 */
	private int price;

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getWin_number() {
		return win_number;
	}

	public void setWin_number(String win_number) {
		this.win_number = win_number;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getWinner() {
		return winner;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}

	public String getJoin_people() {
		return join_people;
	}

	public void setJoin_people(String join_people) {
		this.join_people = join_people;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
