/*
 * Exposes device, app and session values to page scripts and pushes calls back into a WebView.
 * Getters marked with JavascriptInterface are called from the page and return their value
 * directly. init, onRefresh and callBack instead run script in the page by loading javascript:
 * URLs. init and the end of vibration go through the supplied Handler, so they touch the WebView
 * on that handler's thread. The Context is held in a static field, so every instance reads the
 * Context passed to the most recently constructed one.
 */
package com.example.yatu.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralronia.android.util.ApkUtils;
import com.ralronia.android.util.NetworkUtils;
import com.example.yatu.HttpProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommpreObject {

	private static Context _context;
	private Handler handler = null;
	private WebView webView = null;
	private Vibrator vibrator;

	public CommpreObject(Context ctx, WebView webView, Handler handler) {
		this._context = ctx;
		this.webView = webView;
		this.handler = handler;

	}

	@JavascriptInterface
	public void init() {
		handler.post(new Runnable() {
			public void run() {
				// The array from getJsonStr goes inside single quotes as the one string argument
				// of the page's setContactInfo.
				String _json = getJsonStr();
				webView.loadUrl("javascript:setContactInfo('" + _json + "')");
			}
		});
	}

	/** H5页面进行刷新 **/
	public void onRefresh() {
		webView.loadUrl("javascript:onRefresh()");
	}

	/** H5页面回调 函数名，函数参数 **/
	public void callBack(String fun, String params) {
		// 转义反斜杠和单引号，避免参数跳出 JS 字符串
		String safeParams = params == null ? null : params.replace("\\", "\\\\").replace("'", "\\'");
		String jsurl = "javascript:" + fun + "('" + safeParams + "')";
		webView.loadUrl(jsurl);
	}

	/**
	 * H5页面需震动的功能
	 **/
	@JavascriptInterface
	public void onVibrator() {
		// The Vibrator is kept in a field so the delayed runnable below cancels the same service
		// object.
		vibrator = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
		// 定义震动模式
		long[] pattern = { 100, 400, 100, 400 };
		// 执行震动 -1表示不重复 0表示一直重复
		vibrator.vibrate(pattern, 2);
		// With repeat index 2 the pattern loops its 100 and 400 ms tail, so this cancel after 2000
		// ms is what ends the vibration.
		handler.postDelayed(new Runnable() {
			public void run() {
				vibrator.cancel();
			}
		}, 2000);
	}

	@JavascriptInterface
	public int TestOneParameter() {
		return 0;
	}

	@JavascriptInterface
	public int getIdlevel() {
		return 22;
	}

	/***
	 * H5页面需要获取的设备信息
	 */
	@JavascriptInterface
	public String getNetworkTypeName() {
		return NetworkUtils.getNetworkTypeName(_context);
	}

	@JavascriptInterface
	public String getDeviceModel() {
		return ApkUtils.getDeviceModel();
	}

	@JavascriptInterface
	public String getDeviceId() {
		return ApkUtils.getDeviceId(_context);
	}

	@JavascriptInterface
	public String getMetaValue() {
		// Reads the app's meta-data value stored under this fixed key through ApkUtils.
		return ApkUtils.getMetaValue(_context, "UMENG_CHANNEL");
	}

	@JavascriptInterface
	public String getVersion() {
		return ApkUtils.getVersion(_context);
	}

	@JavascriptInterface
	public String getDtp() {
		return "android";
	}

	@JavascriptInterface
	public int getDeviceVersion() {
		return ApkUtils.getDeviceVersion();
	}

	@JavascriptInterface
	public String getLtp() {
		return HttpProxy.get_loginType();
	}

	@JavascriptInterface
	public String getV() {
		return HttpProxy.get_token();
	}

	@JavascriptInterface
	public long getcurrentTimeMillis() {
		// Integer division hands the page whole seconds, truncated: 12999 ms gives 12.
		return System.currentTimeMillis() / 1000;
	}

	@JavascriptInterface
	public int getWebdescribe() {
		return 22;
	}

	@JavascriptInterface
	public void setGCOneKeyShare(String title, String content, String url) {

	}

	@JavascriptInterface
	public int setWebdescribe() {
		return 22;

	}

	/**
	 * Always builds the same two-element array, so the result is fixed text, and it stays null if
	 * a JSONException is thrown.
	 */
	public static String getJsonStr() {
		String _json = null;
		try {
			// json格式化
			JSONObject person = new JSONObject();
			person.put("id", 1);
			person.put("name", "张三");
			person.put("phone", "123456");

			JSONObject person1 = new JSONObject();
			person1.put("id", 2);
			person1.put("name", "李四");
			person1.put("phone", "456789");

			JSONArray personArry = new JSONArray();
			personArry.put(person);
			personArry.put(person1);
			_json = personArry.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _json;
	}

}
