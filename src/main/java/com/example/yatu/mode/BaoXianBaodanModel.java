/*
 * Holds one insurance policy row for a list: the kind, card number, holder name and creation time.
 * Each value is a plain string that is set and read through paired accessors, with no checks or
 * conversion.
 */
package com.example.yatu.mode;

/**
 * 我的保单列表中的一张保单：险种、卡号、投保人和投保时间
 */
public class BaoXianBaodanModel {
	private String baoxianKind;
	private String cardno;
	private String username;
	/** 投保时间，已格式化为 yyyy-MM-dd HH:mm:ss */
	private String createtime;

	public String getBaoxianKind() {
		return baoxianKind;
	}

	public void setBaoxianKind(String baoxianKind) {
		this.baoxianKind = baoxianKind;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
