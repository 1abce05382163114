/*
 * Plain holder of one open order that a driver can take, with getters and setters and no logic.
 */
package com.example.yatu.quickcar;

/**
 * 司机可抢的一张新订单（getNewOrder 的一行）：时间、订单号、起点、终点和乘客电话。
 */
public class OrderlistModel {
	private String time;
	/**
	 * The order id is an int, unlike the String order_id in Ck_historyModel. This matches the int
	 * "orderid" extra that Cz_jieke reads.
	 */
	private int oderid;
	private String destination;
	private String lnitialground;
	private String phone;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getOderid() {
		return oderid;
	}

	public void setOderid(int oderid) {
		this.oderid = oderid;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
