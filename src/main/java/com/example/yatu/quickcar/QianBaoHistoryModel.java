/*
 * Plain holder of one withdrawal record; all four fields are strings shown as they are, with
 * getters and setters and no logic.
 */
package com.example.yatu.quickcar;

/**
 * 司机钱包的一条提现记录（withdrawLogForA 的一行）：金额、状态文字、时间和（已打码的）支付宝账号。
 */
public class QianBaoHistoryModel {
	/**
	 * The amount is kept as text; QianBaoHistoryAdapter adds the currency prefix when showing it.
	 */
	private String money;
	private String state;
	private String time;
	private String zhifubao;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getZhifubao() {
		return zhifubao;
	}

	public void setZhifubao(String zhifubao) {
		this.zhifubao = zhifubao;
	}
}
