/*
 * Plain holder of one passenger trip record, with getters and setters and no logic. The two fares
 * are doubles, while the status is a display string.
 */
package com.example.yatu.quickcar;

/**
 * 乘客的一条行程（getMemberOrderList 的一行）：时间、订单号、起点、终点、路费、附加费和显示用的状态文字。
 */
public class Ck_historyModel {
	/**
	 * Time is kept as text; nothing here parses or formats it.
	 */
	private String time;
	private String order_id;
	private String destination;
	private String lnitialground;
	/**
	 * money and othermoney are separate doubles, and any total of the two is left to callers.
	 */
	private double money;
	private double othermoney;
	private String zhifu;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getLnitialground() {
		return lnitialground;
	}

	public void setLnitialground(String lnitialground) {
		this.lnitialground = lnitialground;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getOthermoney() {
		return othermoney;
	}

	public void setOthermoney(double othermoney) {
		this.othermoney = othermoney;
	}

	public String getZhifu() {
		return zhifu;
	}

	public void setZhifu(String zhifu) {
		this.zhifu = zhifu;
	}
}
