/*
 * Plain holder of one driver trip record; all six fields are strings, with getters and setters and
 * no logic.
 */
package com.example.yatu.quickcar;

/**
 * 司机的一条行程（getOrderList 的一行）：时间、起点、终点、乘客、车费和付款状态文字。
 */
public class Cz_histoyModel {
	private String time;
	private String destination;
	private String lnitialground;
	private String username;
	/**
	 * The fare is a String here, unlike the double money in Ck_historyModel. This matches the
	 * String "money" extra that Cz_history_xq reads.
	 */
	private String money;
	private String payment;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}
}
