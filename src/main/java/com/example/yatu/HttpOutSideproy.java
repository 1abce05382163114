/*
 * Turns a full URL and an optional JSON body into RequestParams and hands them to
 * HttpProxy.excuteRequest, which performs the request.
 */
package com.example.yatu;

import com.ralronia.android.util.HttpUtils;
import com.ralronia.android.util.HttpUtils.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 请求本应用后台以外的接口（完整 URL）：data 为 null 时用 GET，否则把 data 的各个键值
 * 作为表单 POST；返回体解析为 JSONObject。与 HttpProxy 相同，needCache 时失败可用上次的缓存。
 */
public class HttpOutSideproy {

	public static JSONObject excuteRequest(String url, JSONObject data, boolean needCache)
			throws Exception {
		RequestParams params;
		if (data == null) {
			params = new RequestParams(url, url);
			params.setIsPost(false);
		} else {
			// Flattens the JSON into alternating key and value strings; each value goes through
			// optString, so numbers and nested objects are sent as their text.
			List<String> pairs = new ArrayList<String>();
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				pairs.add(key);
				pairs.add(data.optString(key));
			}
			// The second argument joins the URL with the JSON text of data, so different bodies to
			// the same URL give different strings.
			params = new RequestParams(url, url + data,
					HttpUtils.createFormEntity(pairs.toArray(new String[pairs.size()])));
		}
		return HttpProxy.excuteRequest(params, needCache);
	}
}
