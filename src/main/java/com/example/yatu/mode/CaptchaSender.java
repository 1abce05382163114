/*
 * Asks the server to send a verification code by text message or email; a status other than 1 in
 * the reply raises MyException carrying the server's message.
 */
package com.example.yatu.mode;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;

import org.json.JSONObject;

public class CaptchaSender {
	public static final String SEND_TYPE_REGISTER     = "1";
	public static final String SEND_TYPE_FORGET_PWD  = "2";
	public static final String SEND_TYPE_OPERATION  = "3";
	
	public static String sendMobileVCode(String mobile,String type) throws Exception { 
		String requestTag ="act=appregiste&op=sendmsg";
		JSONObject myJSON = new JSONObject();
		
		// The mobile number goes as a generic key1/value1 pair naming the field "mobile".
		myJSON.put("key1", "mobile");
		myJSON.accumulate("value1", mobile);
		
		myJSON = HttpProxy.excuteRequest(requestTag, myJSON,false);
		
		// the code goes to the phone only; the reply just says whether it was sent
		if (myJSON.optInt("status") != 1)
			throw new MyException(0, myJSON.optString("msg"));
		String captcha = "";
		return captcha;
	}
	
	/**
	 * Unlike the text-message request, passes type to the server together with the email address.
	 */
	public static String sendEmailVCode(String email,String type) throws Exception { 
		String requestTag ="m=system&a=sendcaptchabyemail";
		JSONObject myJSON = new JSONObject();
		myJSON.accumulate("email", email);
		myJSON.accumulate("type",type);
	
		myJSON = HttpProxy.excuteRequest(requestTag, myJSON,false);
		
		if (myJSON.optInt("status") != 1)
			throw new MyException(0, myJSON.optString("msg"));
		String captcha = "";
		return captcha;
	} 
	
}
