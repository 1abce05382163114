/*
 * Holds one contact's name and phone number, fixed at construction since there are no setters.
 */
package com.example.yatu.mode;

/**
 * 手机通讯录中的一个联系人：姓名和电话号码
 */
public class PhoneInfo {
	private String name;
	private String number;

	public PhoneInfo(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
