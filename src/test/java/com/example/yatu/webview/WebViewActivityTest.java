/*
 * Tests WebViewActivity opened on a shop article page: its JavaScript bridge named commpreObject,
 * the geolocation prompt, vibration through the bridge, link handling and the load-error dialog.
 * open builds the activity with weburl and pagetitle extras and keeps it in the activity field, so
 * tests can check what it starts and whether it finishes.
 */
package com.example.yatu.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private WebViewActivity activity;

	private WebView open() {
		Intent intent = new Intent().putExtra("weburl", "http://www.shop.example/shop/index.php?act=apparticle&op=yatu&ar_id=51");
		activity = Robolectric.buildActivity(WebViewActivity.class, intent.putExtra("pagetitle", "关于雅兔")).setup().get();
		return activity.findViewById(R.id.acty_webview);
	}

	@Test
	public void thePageReadsTheSessionThroughItsBridgeAndIsAskedToRefresh() throws Exception {
		Screens.newMember();
		WebView web = open();
		// After loading, the page is asked to refresh through a javascript: URL.
		assertEquals("javascript:onRefresh()", shadowOf(web).getLastLoadedUrl());
		CommpreObject bridge = (CommpreObject) shadowOf(web).getJavascriptInterface("commpreObject");
		assertFalse(bridge.getV().isEmpty());
		// getV returns the HttpProxy token of the logged-in member, and getDtp returns "android".
		assertEquals(HttpProxy.get_token(), bridge.getV());
		assertEquals("android", bridge.getDtp());
		// init loads contacts and pushes them to the page as a JSON array through setContactInfo.
		bridge.init();
		Screens.settle();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:setContactInfo('[{\"id\":1,\"name\":\"张三\""));
	}

	@Test
	public void thePageGetsTheLocationOnlyWhenTheUserAllowsItAndCanVibrate() throws Exception {
		WebView web = open();
		final List<String> granted = new ArrayList<String>();
		// The callback records each answer as origin, allow and retain, so the test sees exactly
		// what the page was granted.
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				granted.add(origin + " " + allow + " " + retain);
			}
		};
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.shop.example/", callback);
		// No answer is given until the dialog is confirmed. After that, access is allowed for that
		// origin but not retained.
		assertTrue(granted.isEmpty());
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		assertEquals("[http://www.shop.example/ true false]", granted.toString());

		final CommpreObject bridge = (CommpreObject) shadowOf(web).getJavascriptInterface("commpreObject");
		final Exception[] thrown = new Exception[1];
		// onVibrator is called on a separate thread, as WebView calls bridge methods off the main
		// thread. Any exception is captured and checked after join.
		Thread bridgeThread = new Thread(new Runnable() {
			public void run() {
				try {
					bridge.onVibrator();
				} catch (Exception e) {
					thrown[0] = e;
				}
			}
		});
		bridgeThread.start();
		bridgeThread.join();
		assertNull(thrown[0]);
	}

	@Test
	public void appLinksStayInTheAppAndALoadErrorClosesThePage() {
		WebView web = open();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// the link is encrypted with the real key; the placeholder key cannot open it, so nothing opens
		assertTrue(client.shouldOverrideUrlLoading(web, "lanvaza://qPfEXtqdP1Wm0gOb6gF1dw=="));
		Screens.settle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Links on the shop's own host load inside the page (false). Other hosts are handed to the
		// system with ACTION_VIEW (true).
		assertFalse(client.shouldOverrideUrlLoading(web, "http://www.shop.example/shop/index.php?act=apparticle&op=yatu&ar_id=56"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.other.example/news.html"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.other.example/news.html", browser.getDataString());

		// A load error shows a network dialog. The page stays open until the dialog's OK is
		// pressed, which finishes the activity.
		client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://www.shop.example/");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("网络异常", ((TextView) dialog.findViewById(R.id.dlg_tv_title)).getText().toString());
		assertFalse(activity.isFinishing());
		dialog.findViewById(R.id.dlg_ok).performClick();
		assertTrue(activity.isFinishing());
	}
}
