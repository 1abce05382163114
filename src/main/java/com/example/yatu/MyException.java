/*
 * Exception that carries an integer code and a message; toString returns only the message.
 */
package com.example.yatu;

public class MyException extends Exception {
	
	private static final long serialVersionUID = 1L;
	private int mCode;
	private String mMsg;
	
	public MyException(int nCode, String msg) {
		mCode = nCode;
		mMsg = msg;
	}
	
	public int getCode() {
		return mCode;
	}
	
	@Override
	public String toString() {
		return mMsg;
	}
}
