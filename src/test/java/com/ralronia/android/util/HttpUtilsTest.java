/*
 * Tests HttpUtils in three parts. The entity builders must encode text as UTF-8, excuteRequestAsyn
 * must report through exactly one of its two callbacks, and parseUrl must read a query string into
 * a Bundle. The async test runs against StandInServer and uses Screens.settle to let the callbacks
 * run.
 */
package com.ralronia.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.example.yatu.Screens;
import com.ralronia.android.util.HttpUtils.RequestParams;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Test
	public void entitiesEncodeTheirValuesAsUtf8() throws Exception {
		// Arguments alternate between name and value, and the unpaired trailing "odd" is dropped.
		// Non-ASCII values are percent-encoded as UTF-8 bytes.
		assertEquals("a=1&name=%E9%9B%85%E9%80%94", EntityUtils.toString(HttpUtils.createFormEntity("a", "1", "name", "雅途", "odd")));
		// With no arguments, the body is an empty string.
		assertEquals("", EntityUtils.toString(HttpUtils.createFormEntity()));
		// The JSON body must be read back as UTF-8 to round-trip the non-ASCII key.
		assertEquals("{\"名\":1}", EntityUtils.toString(HttpUtils.createStringEntity("{\"名\":1}"), "UTF-8"));
		assertEquals("k=%E5%80%BC", EntityUtils.toString(HttpUtils.createUrlEncodedEntity(Arrays.asList(new BasicNameValuePair("k", "值")))));
	}

	@Test
	public void asyncRequestReportsSuccessAndError() throws Exception {
		StandInServer.start();
		AtomicReference<String> content = new AtomicReference<String>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		RequestParams get = new RequestParams("http://www.shop.example/shop/index.php?act=appgoods&op=rec_list");
		get.setIsPost(false);
		// A GET to the product list reaches the success callback with a status of 1, and the error
		// callback is never called.
		HttpUtils.excuteRequestAsyn(get, (params, result) -> content.set(result), (params, ex) -> error.set(ex));
		Screens.settle();
		assertEquals(1, new JSONObject(content.get()).getInt("status"));
		assertNull(error.get());

		content.set(null);
		// Nothing listens on port 1, so only the error callback fires, with an IOException, and
		// content stays null.
		HttpUtils.excuteRequestAsyn(new RequestParams("http://www.shop.example:1/nothing"), (params, result) -> content.set(result),
				(params, ex) -> error.set(ex));
		Screens.settle();
		assertNull(content.get());
		assertTrue(error.get() instanceof java.io.IOException);
	}

	@Test
	public void parseUrlReadsTheQuery() {
		// "flag" without "=" is stored as a key with a null value. In "y=b=c" only "b" is kept,
		// because text after the second "=" is dropped.
		Bundle b = HttpUtils.parseUrl("http://www.shop.example/a?x=1&name=%E9%9B%85&flag&y=b=c");
		assertEquals("1", b.getString("x"));
		assertEquals("雅", b.getString("name"));
		assertTrue(b.containsKey("flag"));
		assertNull(b.getString("flag"));
		assertEquals("b", b.getString("y"));
		// A URL without a query, or a string that is not a URL, gives null rather than an empty
		// Bundle.
		assertNull(HttpUtils.parseUrl("http://www.shop.example/a"));
		assertNull(HttpUtils.parseUrl("not a url"));
	}
}
