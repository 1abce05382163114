/*
 * Describes one crowdfunding order in the member's list: goods image and name, order number,
 * amount, draw state and winning number. Every value, including money and state, is a string, so
 * any state check must compare strings.
 */
package com.example.yatu.mode;

/**
 * 我的众筹中的一笔订单：商品图片、名称、众筹号码、金额、开奖状态和中奖号码
 */
public class MyZcModel {
	private String imgurl;
	private String name;
	/** 众筹号码（订单号） */
	private String number;
	private String money;
	/** "1" 为待开奖，其余为已开奖 */
	private String state;
	/** 中奖号码 */
	private String jiangnum;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getJiangnum() {
		return jiangnum;
	}

	public void setJiangnum(String jiangnum) {
		this.jiangnum = jiangnum;
	}
}
