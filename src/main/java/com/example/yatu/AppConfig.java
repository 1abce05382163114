package com.example.yatu;

import org.json.JSONObject;

/**
 * The app's settings that a server configuration would give: the rating prompt and the
 * start-up advert. No configuration request exists, so these are the built-in defaults and
 * isRequestSuccess() is false, which keeps the update check off.
 */
public class AppConfig {

	/**
	 * Callers always get these same instances, so a put by one caller changes what every later
	 * caller reads.
	 */
	private static final JSONObject rateinfo = new JSONObject();
	private static final JSONObject advertinfo = new JSONObject();

	static {
		try {
			rateinfo.put("rate_per_num", 10);
			advertinfo.put("advert_hide_time", 3);
		} catch (Exception e) {
		}
	}

	public static JSONObject getRateinfoJson() {
		return rateinfo;
	}

	public static JSONObject getAdvertinfoJson() {
		return advertinfo;
	}

	/**
	 * Always false.
	 */
	public static boolean isRequestSuccess() {
		return false;
	}
}
