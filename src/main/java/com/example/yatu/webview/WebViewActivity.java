/*
 * Shows a web page inside the app and links it to the rest of the app. startNewActivity packs the
 * URL, an optional title and an optional POST body into the Intent, and onCreate reads them back.
 * loadWebUrl configures the view, registers a CommpreObject as commpreObject, then either POSTs or
 * GETs the page. MyViewClient sends the lanvaza scheme to ModeDispatcher and other hosts to an
 * outside viewer, and it closes the screen after load errors. The isrefresh flag, set by the
 * title-bar back button, makes the next finished load call the page's onRefresh, as onResume does
 * each time the screen returns.
 */
package com.example.yatu.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralronia.android.util.Utils;
import com.example.yatu.Constants;
import com.example.yatu.R;
import com.example.yatu.main.ModeDispatcher;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.OkCancelDialog;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class WebViewActivity extends BaseActivity {

	private static final String EXTRA_URL = "weburl";
	private static final String EXTRA_TITLE = "pagetitle";
	private static final String EXTRA_PARAMS = "postparams";
	private WebView mWebView;
	private String mWebUrl;
	/**
	 * When non-empty, the page is fetched with POST and this string is the body; otherwise a plain
	 * load is used.
	 */
	private String mPostParams;
	private JSONArray htmlAry;
	private CommpreObject jsobject;
	/**
	 * Set true when the title-bar back button steps back in history, so the next finished page
	 * gets onRefresh.
	 */
	private boolean isrefresh;
	private String mPageTitle;
	private DownloadListener mDownloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	public static void startNewActivity(Context c, String weburl, String pagetitle, String postparams) {
		Intent it = new Intent(c, WebViewActivity.class);
		it.putExtra(EXTRA_URL, weburl);
		// Empty values are left out of the Intent, so onCreate reads null for them and then keeps
		// the layout's title or uses a plain load.
		if (!Utils.isEmpty(pagetitle)) {
			it.putExtra(EXTRA_TITLE, pagetitle);
		}
		if (!Utils.isEmpty(postparams)) {
			it.putExtra(EXTRA_PARAMS, postparams);
		}
		c.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_webview);
		changeWebTitleSkin();
		changeSkin();
		mWebView = (WebView) findViewById(R.id.acty_webview);
		mWebUrl = getIntent().getStringExtra(EXTRA_URL);
		mPageTitle = getIntent().getStringExtra(EXTRA_TITLE);
		mPostParams = getIntent().getStringExtra(EXTRA_PARAMS);
		if (mPageTitle != null) {
			setPageTitle(mPageTitle);
		}
		setPageBackButtonEvent(mOnBackButtonClickListener);
		// Must follow findViewById, because loadWebUrl configures mWebView and creates jsobject,
		// which onResume and the clients use.
		loadWebUrl();
		setProgressBarVisibility(View.VISIBLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebUrl() {
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The interface is added before any load so page scripts can reach commpreObject from the
		// first page. The Handler is created here on the main thread, so CommpreObject's posted
		// work runs there.
		jsobject = new CommpreObject(this, mWebView, new Handler());
		mWebView.addJavascriptInterface(jsobject, "commpreObject");
		isrefresh = false;
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.setInitialScale(0);
		mWebView.setDownloadListener(mDownloadListener);
		mWebView.setWebViewClient(new MyViewClient());
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(this.getFilesDir().getPath());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		if (!Utils.isEmpty(mPostParams)) {
			try {
				EncodingUtils.getBytes(mPostParams, "base64");
				// The body is the raw bytes of the parameter string in the platform default
				// charset, sent to mWebUrl.
				byte[] data = mPostParams.getBytes();
				mWebView.postUrl(mWebUrl, data);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			mWebView.loadUrl(mWebUrl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// jsobject already exists here because onCreate always runs loadWebUrl before the first
		// onResume.
		jsobject.onRefresh();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The view is paused and emptied before destroy, and the field is nulled so later code
			// can test it for null.
			mWebView.onPause();
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware back key steps back through page history first and leaves the screen only
		// when there is no history.
		if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 100 is handled. Result "abc" becomes
		// {"data":"abc","status":1,"msg":""}, passed to the page function named by the callback
		// extra.
		if (100 == resultCode) {
			String result = intent.getExtras().getString("result");
			String callback = intent.getExtras().getString("callback");
			JSONObject ob = new JSONObject();
			try {
				ob.put("data", result);
				ob.put("status", 1);
				ob.put("msg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsobject.callBack(callback, ob.toString());
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private class MyViewClient extends WebViewClient implements OkCancelDialog.OnOKClickedListener {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links with this scheme never load in the page; ModeDispatcher handles them inside
			// the app instead.
			if (url.startsWith("lanvaza://")) {
				view.stopLoading();
				ModeDispatcher.parseUrlReturnString(WebViewActivity.this, url);
				return true;
			}
			// a page of another host opens in the phone's browser, away from this page's bridge
			if (!Uri.parse(mWebUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// Returning false lets the WebView itself load URLs on the starting host.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setProgressBarVisibility(View.INVISIBLE);
			// show the close button only when the page has history
			View btnClose = findViewById(R.id.webview_btn_close);
			if (mWebView.canGoBack()) {
				btnClose.setVisibility(View.VISIBLE);
				btnClose.setOnClickListener(mOnCloseButtonClickListener);
			} else {
				btnClose.setVisibility(View.INVISIBLE);
				btnClose.setOnClickListener(null);
			}
			// isrefresh stays true after a back-button step, so every later finished load also
			// calls onRefresh until the flag is cleared.
			if (isrefresh) {
				jsobject.onRefresh();
			}
		}

		/**
		 * Shared by the load-error and SSL-error callbacks: the page is hidden and a dialog with
		 * only an OK button is shown.
		 */
		private void onReceivedError(WebView view) {
			view.setVisibility(View.INVISIBLE);
			final OkCancelDialog dlg = new OkCancelDialog(WebViewActivity.this);
			dlg.setTitle("网络异常");
			dlg.setMessage("对不起，由于网络错误，页面将关闭！");
			// This client is the OK listener, so confirming the dialog finishes the activity.
			dlg.setOnOKClickedListener(this);
			dlg.hideCancelButton(true);
			dlg.show();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			onReceivedError(view);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			onReceivedError(view);
		}

		@Override
		public void onOKClicked() {
			WebViewActivity.this.finish();
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// the user decides, for this request only
			OkCancelDialog dlg = new OkCancelDialog(WebViewActivity.this);
			dlg.setTitle("位置信息");
			dlg.setMessage(origin + " 想使用您的位置，是否允许？");
			dlg.setOnOKClickedListener(new OkCancelDialog.OnOKClickedListener() {
				public void onOKClicked() {
					callback.invoke(origin, true, false);
				}
			});
			dlg.setOnCancelClickedListener(new OkCancelDialog.OnCancelClickedListener() {
				public void onCancelClicked() {
					callback.invoke(origin, false, false);
				}
			});
			dlg.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	@Override
	public void changeSkin() {
		FrameLayout makelayout = (FrameLayout) findViewById(R.id.mark_layout);
		if (Constants.COLORID == "_1") {
			makelayout.setVisibility(View.VISIBLE);
		} else {
			makelayout.setVisibility(View.INVISIBLE);
		}
		setBaseLayoutDrawable();
	}

	private View.OnClickListener mOnBackButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Like the hardware back key, this walks history before closing, but it also records
			// whether the next load should refresh.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				isrefresh = true;
			} else {
				isrefresh = false;
				finish();
			}
		}
	};
	private View.OnClickListener mOnCloseButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
