/*
 * Shows one article in a screen that is opened through startNewActivity with a URL and an optional
 * title and post string. onCreate reads those extras, sets the page title and starts
 * AsynLoginTask. The task sends the URL through HttpProxy.excuteRequest off the UI thread. Its
 * onPostExecute hides the progress bar and passes the JSON reply to disposeSubBlockLayouts. That
 * method renders the article's "article_content" HTML in the WebView and also shows the same
 * string in a TextView.
 */
package com.example.yatu.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralronia.android.util.Utils;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class App2MianViewActivity extends BaseActivity implements View.OnClickListener{

	private static final String Url = "Url";
	
	private static final String EXTRA_PARAMS = "postparams";
	private static final String APP_TITLE = "apptitle";
	
	private String apptitle="";
	private String url="";
	/**
	 * The title and post extras are added only when Utils.isEmpty reports them non-empty, so
	 * getStringExtra in onCreate returns null for an omitted title.
	 */
	public static void startNewActivity(Context context, String url, String ttl, String post) {

		Intent intent = new Intent (context, App2MianViewActivity.class);
		intent.putExtra(Url, url);
		if (!Utils.isEmpty(ttl)) {
			intent.putExtra(APP_TITLE, ttl);
		}
		if (!Utils.isEmpty(post)) {
			intent.putExtra(EXTRA_PARAMS, post);
		}
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apptitle=getIntent().getStringExtra(APP_TITLE);
		url=getIntent().getStringExtra(Url);
		setContentView(R.layout.wsh_acty_appmian2);
		setPageTitle(apptitle);
		setPageBackButtonEvent(null);

		// The URL reaches the task inside a JSON object under the same "Url" key that
		// doInBackground reads back with optString.
		JSONObject parms = new JSONObject();
			try {
				parms.put(Url, url);
	      		  new AsynLoginTask(parms).execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}


	}
	
	
	/**
	 * Called on the UI thread from onPostExecute. Nothing is shown unless loginShow accepts the
	 * reply. A reply without "article_content" only prints the JSONException.
	 */
	public void disposeSubBlockLayouts(JSONObject result) {
		if (loginShow(result)) {
			JSONObject jsonObject=result.optJSONObject("article");
			try {
				String html=jsonObject.getString("article_content");
				WebView webview=(WebView) findViewById(R.id.webview);
				// The empty base URL and null history URL make the WebView render the HTML string
				// as given, decoded as utf-8.
				webview.loadDataWithBaseURL("", html, "text/html", "utf-8",null);
				
				
				TextView jstext=(TextView) findViewById(R.id.web_text);
				 
				
				// The TextView receives the raw HTML markup as plain text, not rendered output.
				jstext.setText(html);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	private class AsynLoginTask extends AsyncTask<JSONObject, Void, JSONObject> {

		private JSONObject mRequestParams;
		
		public AsynLoginTask (JSONObject params) {
			mRequestParams = params;
		}
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject jsonObject = null;
			String webpath=mRequestParams.optString(Url);

			try {
				setProgressBarVisibility(WebView.VISIBLE);
				// Any exception is printed and leaves jsonObject null, and that null result is
				// still handed to onPostExecute and then to disposeSubBlockLayouts.
				jsonObject = HttpProxy.excuteRequest(webpath, null,false);

			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the request finishes or fails, so the progress bar is
			// hidden in both cases.
			setProgressBarVisibility(WebView.INVISIBLE);
			disposeSubBlockLayouts(result);
		}
	}




}
