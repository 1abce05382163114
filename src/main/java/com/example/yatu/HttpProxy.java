/*
 * Sends the app's HTTP calls through shared static state. init must run first, because it sets the
 * context and the response cache that the other methods use. craeteRequestParams turns a relative
 * query and a JSON object into a multipart request. excuteRequest runs that request and parses the
 * JSON reply. When caching is asked for, each good reply is stored under the request hash and
 * served again if a later call fails. The remaining helpers build a timestamp-keyed DESede cipher
 * text and an MD5-based signature from the token.
 */
package com.example.yatu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.ralronia.android.util.ApkUtils;
import com.ralronia.android.util.HashUtils;
import com.ralronia.android.util.HttpUtils;
import com.ralronia.android.util.HttpUtils.RequestParams;
import com.ralronia.android.util.NetworkUtils;
import com.ralronia.android.util.Utils;
import com.example.yatu.db.HttpCacheManager;
import com.example.yatu.db.HttpCacheManager.HttpCacheMode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpProxy {
	
	private static Context _context = null;
	/**
	 * Built lazily by getBaseJsonParams and set back to null by setLoginInfo and clearToken, so
	 * the next call rebuilds it.
	 */
	private static JSONObject _baseJson = null;
	private static String _loginType = null;
	private static String _token = null;
	private static HttpCacheManager _cacheManager = null;
	
	public static void init(Context context) {
		_context = context;
		_cacheManager = new HttpCacheManager(context);
	}
	
	public static HttpCacheManager getCacheManager() {
		return _cacheManager;
	}
	
	public static void setLoginInfo(String type, String token) {
		set_loginType(type);
		set_token(token);
		_baseJson = null;
	}
	
	public static void clearToken() {
		set_token(null);
		_baseJson = null;
	}
	
	public static JSONObject getBaseJsonParams() {
		try {
			// After the first successful build, the same object is returned each time until it is
			// reset.
			if (_baseJson != null) {
				return _baseJson;
			}
			_baseJson = new JSONObject();
			_baseJson.put("wtp", NetworkUtils.getNetworkTypeName(_context));
			_baseJson.put("dnm", ApkUtils.getDeviceModel());
			_baseJson.put("did", ApkUtils.getDeviceId(_context));
			_baseJson.put("src", ApkUtils.getMetaValue(_context, "UMENG_CHANNEL"));
			_baseJson.put("ver", ApkUtils.getVersion(_context));
			_baseJson.put("dtp", "android");
			_baseJson.put("dver", ApkUtils.getDeviceVersion());
			
			return _baseJson;
		} catch (JSONException e) {
		}
		// Reached only when a put throws JSONException.
		return null;
	}
	
	/**
	 * isDetailPicRequest is passed on as needCache and isMessageRequest as needLog.
	 */
	public static JSONObject excuteRequest(String relateUrl, JSONObject data,
			boolean isDetailPicRequest, boolean isMessageRequest) throws Exception {
		RequestParams params = craeteRequestParams(relateUrl, data, null);
		return excuteRequest(params, isDetailPicRequest, isMessageRequest);
		
	}
	
	public static JSONObject excuteRequest(String relateUrl, JSONObject data,
			boolean isDetailPicRequest) throws Exception {
		return excuteRequest(relateUrl, data, isDetailPicRequest, false);
		
	}
	
	/**
	 * Requests that carry bitmaps are never cached.
	 */
	public static JSONObject excuteRequest(String relateUrl, JSONObject data,
			List<Bitmap> bitmaps) throws Exception {
		RequestParams params = craeteRequestParams(relateUrl, data, bitmaps);
		return excuteRequest(params, false);
	}
	
	public static JSONObject excuteRequest(RequestParams params, boolean needCache) throws Exception {
		return excuteRequest(params, needCache, false);
	}
	
	public static JSONObject excuteRequest(RequestParams params, boolean needCache, boolean needLog) throws Exception {
		String hash = null;
		String log = "";
		try {
			// The hash is taken before the call so that the catch block can still look up the
			// cache with it.
			hash = params.getHashString();
			log = "URL: " + params.getUrl();
			String result = HttpUtils.excuteRequest(params);
			log += ", Result: " + params.getUrl();
			JSONObject obj = new JSONObject(result);
			
			if (needCache) {
				if (hash != null) {
					_cacheManager.replace(hash, result);
				}
			}
			
			return obj;
		} catch (Exception ex) {
			// Any failure lands here, whether it comes from the network or from parsing the reply.
			if (needLog) {
				log += ", Error: " + ex.toString();
			}
			// Falls back to the last stored reply for the same hash. If there is none, or caching
			// is off, the original exception is rethrown; a stored reply that fails to parse
			// throws JSONException from here instead.
			if (needCache) {
				if (hash != null) {
					HttpCacheMode mode = _cacheManager.findCacheModeByHash(hash);
					if (mode != null) {
						return new JSONObject(mode.getContent());
					}
				}
			}
			throw ex;
		}
	}
	
	public static RequestParams craeteRequestParams(String relateUrl, JSONObject data,
			List<Bitmap> bitmaps) throws Exception {
		String url = "http://www.shop.example/shop/index.php" + (Utils.isEmpty(relateUrl) ? "" : "?" + relateUrl);
		Boolean isPost = true;
		// A null data object makes the request a GET with an empty field list.
		if (data == null) {
			data = new JSONObject();
			isPost = false;
		}
		if (bitmaps == null) {
			bitmaps = new ArrayList<Bitmap>();
		}
		int mun = 2;
		JSONArray ary = new JSONArray();
		// mun grows on every pass, so the bound stays one ahead of i and the loop ends only at the
		// first empty keyN. For example, key1/value1 and key2/value2 followed by a missing key3
		// give ["k1","v1","k2","v2"].
		for (int i = 1; i < mun; i ++) {
			mun ++;
			String key = "key" + i;
			if (Utils.isEmpty(data.optString(key))) {
				break;
			}
			ary.put(data.optString("key" + i));
			ary.put(data.optString("value" + i));
		}
		// The other keys follow as name/value pairs in the JSONObject's iteration order, which is
		// not guaranteed. Numbered pairs past the first gap are dropped by the regex.
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.matches("(key|value)\\d+")) {
				ary.put(key);
				ary.put(data.optString(key));
			}
		}
		
		HttpEntity entity = null;
		if (bitmaps.size() > 0) {
			entity = HttpUtils.createMultipartEntity("intput", ary, "base64", bitmaps);
		} else {
			entity = HttpUtils.createMultipartEntity("intput", ary);
		}
		
		RequestParams params = new RequestParams(url, null, entity);
		params.setIsPost(isPost);
		return params;
	}
	
	public static String encryptStringEntity(String inputStringEntity, long timestamp) throws Exception {
		// Takes the last 24 characters, the key length DESede expects. substring throws if the
		// joined string is shorter than 24 characters.
		String key = timestamp + "YOUR_SIGN_KEY" + timestamp;
		key = key.substring(key.length() - 24);
		
		return encryptStringEntity(inputStringEntity, key);
	}
	
	public static String encryptStringEntity(String inputStringEntity, String key) throws Exception {
		// The first 8 key characters serve as the IV, which matches DESede's 8-byte block size.
		byte[] iv = key.substring(0, 8).getBytes();
		String encryptString = HashUtils.encrypt_base64("DESede", 
				inputStringEntity, key, iv);
		return encryptString;
	}
	
	public static String generateSign(String token, String encryptString, long timestamp) throws Exception {
		// A null token is joined as the text "null".
		String sign = token + "YOUR_SIGN_KEY" + encryptString + timestamp;
		// The value is URL-encoded, hashed with MD5, and the hash text is Base64-encoded with
		// DEFAULT flags, which adds a trailing newline. The result is then URL-encoded again.
		sign = URLEncoder.encode(Base64.encodeToString(
				HashUtils.getMD5(URLEncoder.encode(sign, "UTF-8")).getBytes(), Base64.DEFAULT), "UTF-8");
		return sign;
	}

	public static String get_loginType() {
		return _loginType;
	}

	public static void set_loginType(String _loginType) {
		HttpProxy._loginType = _loginType;
	}

	public static String get_token() {
		return _token;
	}

	public static void set_token(String _token) {
		HttpProxy._token = _token;
	}

}
