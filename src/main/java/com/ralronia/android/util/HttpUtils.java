/*
 * Builds HTTP request bodies and sends requests through one shared Apache HttpClient. Requests run
 * either on the calling thread or on an AsyncTask that reports back through two listener
 * interfaces. The entity helpers turn key-value strings, JSON text, name-value lists, or mixed
 * JSON arrays and bitmap lists into bodies that a RequestParams carries.
 * excuteRequest(RequestParams) picks POST with that body or a bare GET, and
 * excuteRequest(HttpUriRequest) runs it on the lazily built client, accepting only status 200.
 * parseUrl stands apart and reads a URL's query string into a Bundle.
 */
package com.ralronia.android.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class HttpUtils {

	/**
	 * Built on the first getHttpClient call and reused for every later request; it is only read
	 * through that synchronized method.
	 */
	private static HttpClient customerHttpClient;

	public HttpUtils() {
	}

	/**
	 * 将键值对转换为post实体
	 * 
	 * @param nameValuePairs
	 *            键值对,(name,value...)
	 * @throws UnsupportedEncodingException
	 */
	public static UrlEncodedFormEntity createFormEntity(String... nameValuePairs)
			throws UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Reads the arguments two at a time as name then value; a trailing unpaired argument is
		// dropped because the loop needs i + 1 in range, so ("a", "1", "b") yields only a=1.
		for (int i = 0; i + 1 < nameValuePairs.length; i = i + 2) {
			params.add(new BasicNameValuePair(nameValuePairs[i],
					nameValuePairs[i + 1]));
		}

		return new UrlEncodedFormEntity(params, HTTP.UTF_8);
	}

	/**
	 * 将组织好的json字符创转换为post实体
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static StringEntity createStringEntity(String params)
			throws UnsupportedEncodingException {
		return new StringEntity(params, HTTP.UTF_8);
	}

	/**
	 * 将List<NameValuePair>集合转换为post实体
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static UrlEncodedFormEntity createUrlEncodedEntity(
			List<? extends NameValuePair> params)
			throws UnsupportedEncodingException {
		return new UrlEncodedFormEntity(params, HTTP.UTF_8);
	}

	/**
	 * 将json对象数组转换为MultipartEntity对象,数组元素为key-value形式，偶数个对象，基数位对象为key值对象
	 * 
	 * @return MultipartEntity
	 * @throws UnsupportedEncodingException
	 */
	public static MultipartEntity createMultipartEntity(Object...nameObjects) throws UnsupportedEncodingException{
		MultipartEntity entity = new MultipartEntity();
		// Arguments must alternate a String key and its data, so an odd count or a non-String key
		// fails with a runtime exception; data that is neither a JSONArray nor a List adds no
		// part.
		for(int i=0;i<nameObjects.length;i+=2){
			String key =(String) nameObjects[i];
			Object data = nameObjects[i+1];
			
			// A JSONArray brings its own pairs: each even-position element is a part name and the
			// next element is its value, and the outer key is not used.
			if(data instanceof JSONArray){
				JSONArray jsonary = (JSONArray) data;
				for(int p=0;p<jsonary.length();p+=2){
					String btpkey = jsonary.optString(p);
					StringBody body = new StringBody(jsonary.optString(p+1),Charset.forName(HTTP.UTF_8));
					entity.addPart(btpkey, body);
				}
			}else 
			if(data instanceof List<?>){
				// The list is taken to hold Bitmaps; each one is written as full-quality PNG,
				// Base64-encoded and sent as a UTF-8 text part.
				@SuppressWarnings("unchecked")
				List<Bitmap> bitmaps = (List<Bitmap>) data;
				
				for(int p=0;p<bitmaps.size();p++){
					String btpkey = key;
					Bitmap bitmap = bitmaps.get(p);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(CompressFormat.PNG, 100, baos);
					String str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			
					// The first image keeps the bare key and later ones get an index suffix, so
					// key "img" with three bitmaps yields parts img, img_1 and img_2.
					if(p>0)btpkey += "_"+p;
					StringBody body = new StringBody(str,Charset.forName(HTTP.UTF_8));
					entity.addPart(btpkey, body);
				}
			}
		}
		return entity;
	}
	
	

	/**
	 * 从网络中获取数据(内部会自动寻找正确的Post或者Get方法执行)
	 * 
	 * @param requestParams
	 *            服务器访问url和请求信息
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String excuteRequest(RequestParams requestParams)
			throws ClientProtocolException, IOException {
		String result = null;
		// A GET sends only the URL; any entity held in the RequestParams is used only for POST.
		if (requestParams.getIsPost()) {
			HttpPost post = new HttpPost(requestParams.getUrl());
			post.setEntity(requestParams.getParams());
			result = excuteRequest(post);
		} else {
			HttpGet get = new HttpGet(requestParams.getUrl());
			result = excuteRequest(get);
		}

		return result;
	}

	/**
	 * 执行请求，并返回结果字符串
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String excuteRequest(HttpUriRequest method)
			throws ClientProtocolException, IOException {

		HttpClient client = getHttpClient();
		HttpResponse response = client.execute(method);

		int status = response.getStatusLine().getStatusCode();
		// Any status other than 200, including other 2xx codes, is reported as an IOException; the
		// body is discarded so that the pooled connection is released.
		if (status != HttpStatus.SC_OK) {
			EntityUtils.consume(response.getEntity());
			throw new IOException("http response status: " + status);
		}

		return EntityUtils.toString(response.getEntity());
	}

	/**
	 * Receives the body of a request that finished with status 200; it is called from
	 * onPostExecute, so it runs on the UI thread.
	 */
	public interface OnHttpRequestSuccessListener {
		public void onHttpGetSuccess(RequestParams params, String content);
	}

	/**
	 * Receives whatever the background request threw, including the IOException raised for a
	 * status other than 200.
	 */
	public interface OnHttpRequestErrorListener {
		public void onHttpRequestError(RequestParams params, Exception ex);
	}

	/**
	 * 异步方发请求
	 * 
	 * @param params
	 * @param successListener
	 * @param errorListener
	 */
	public static void excuteRequestAsyn(RequestParams params,
			OnHttpRequestSuccessListener successListener,
			OnHttpRequestErrorListener errorListener) {
		// Each call starts a new one-shot task; AsyncTask expects execute to be called from the UI
		// thread, and the chosen listener then runs there too.
		new AsynRequestTask(params, successListener, errorListener).execute();
	}

	/**
	 * Holds the URL, an optional body and a hash string for one request; a request is POST unless
	 * setIsPost(false) is called.
	 */
	public static class RequestParams {
		private String mUrl;
		private HttpEntity mEntity;
		private String mHash;
		private Boolean isPost = true;

		public RequestParams(String url, String hashString, HttpEntity params) {
			mUrl = url;
			mHash = hashString;
			mEntity = params;
		}

		public RequestParams(String url, String hashString) {
			this(url, hashString, null);
		}

		public RequestParams(String url) {
			this(url, null);
		}

		public String getUrl() {
			return mUrl;
		}

		public HttpEntity getParams() {
			return mEntity;
		}

		public String getHashString() {
			return mHash;
		}

		/**
		 * 是否采用Post请求方式获取数据,默认采用此方式
		 */
		public Boolean getIsPost() {
			return isPost;
		}

		/**
		 * 设置是否采用Post方式请求数据 如果不设置,默认采用Post方式获取数据
		 * 
		 * @param isPost
		 */
		public void setIsPost(Boolean isPost) {
			this.isPost = isPost;
		}
	}

	/**
	 * Runs excuteRequest(RequestParams) on a background thread and delivers the outcome to one of
	 * the two listeners on the UI thread.
	 */
	private static class AsynRequestTask extends AsyncTask<Void, Void, String> {

		private OnHttpRequestSuccessListener mSuccessListener;
		private OnHttpRequestErrorListener mErrorListener;

		private RequestParams mRequestParams;
		/**
		 * Set only when doInBackground catches an exception; onPostExecute checks it to choose
		 * error over success, and the result is null whenever it is set.
		 */
		private Exception mException;

		public AsynRequestTask(RequestParams request,
				OnHttpRequestSuccessListener successListener,
				OnHttpRequestErrorListener errorListener) {
			this.mRequestParams = request;
			this.mSuccessListener = successListener;
			this.mErrorListener = errorListener;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				result = excuteRequest(mRequestParams);
			} catch (Exception ex) {
				mException = ex;
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Exactly one listener is chosen per run, and a null listener makes that outcome
			// silent.
			if (null == mException) {
				if (null != mSuccessListener)
					mSuccessListener.onHttpGetSuccess(mRequestParams, result);
			} else {
				if (null != mErrorListener)
					mErrorListener.onHttpRequestError(mRequestParams, mException);
			}
		}

	}

	/**
	 * Synchronization makes concurrent first callers share a single client, and
	 * ThreadSafeClientConnManager lets that client serve the AsyncTask threads and direct callers
	 * at once.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (null == customerHttpClient) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);
			// A pooled connection is waited for up to 2000 ms, connecting may take 30 s, and each
			// socket read may block 30 s.
			ConnManagerParams.setTimeout(params, 2000);
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);

			SchemeRegistry schReg = new SchemeRegistry();
			// Only the http and https schemes are registered, with 80 and 443 as the default ports
			// for URLs that name none.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}

	// 地址无效或没有查询参数时返回null
	public static Bundle parseUrl(String url) {
		try {
			URL u = new URL(url);
			Bundle b = new Bundle();
			String[] params = u.getQuery().split("&");

			for (String param : params) {
				// Each &-separated item splits on '=': "a=1&flag" stores a="1" and flag=null,
				// "t=x=y" keeps only x, and a repeated key keeps its last value.
				String[] v = param.split("=");
				if (v.length > 1) {
					b.putString(URLDecoder.decode(v[0], HTTP.UTF_8),
							URLDecoder.decode(v[1], HTTP.UTF_8));
				} else {
					b.putString(URLDecoder.decode(v[0], HTTP.UTF_8), null);
				}
			}
			return b;
		} catch (Exception e) {
			// A malformed escape that fails to decode also lands here, discarding the pairs
			// already read.
			return null;
		}
	}
}
