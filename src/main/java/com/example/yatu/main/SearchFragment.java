/*
 * Runs a live search page: each edit to the search field schedules a delayed check, and once
 * typing pauses with a non-empty field, SearchTask posts the text to the server in the background.
 * A successful reply is stored in the static searchhashmap under the query text;
 * disposeSubBlockLayouts then reads it back, and addItems draws one heading per group followed by
 * tappable rows with images. An IME search, go, send or Enter action starts the request at once.
 * The hosting activity's searchShow flag is set true in onActivityCreated and false in onDestroy.
 */
package com.example.yatu.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.util.Utils;
import com.example.yatu.HttpProxy;
import com.example.yatu.MainActivity;
import com.example.yatu.R;
import com.example.yatu.ui.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements View.OnClickListener,TextWatcher,TextView.OnEditorActionListener {
	private String title=null;
	/**
	 * Time of the latest keystroke in milliseconds; every delayed check measures against it, so a
	 * newer keystroke makes older checks see a shorter gap.
	 */
	private long time;
	/**
	 * Static, and replaced by a new object on each successful search, so it holds one entry: the
	 * latest query text mapped to the server's result array.
	 */
	private static JSONObject searchhashmap;
	/**
	 * 创建Fragment
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onPause() {
		super.onPause();
		hideKey();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		((MainActivity) getActivity()).searchShow=false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_search, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((MainActivity) getActivity()).searchShow=true;
		setPageBackButtonEvent(null);
		EditText et=(EditText) findViewById(R.id.home_srch);
		et.addTextChangedListener(this);
		et.setOnEditorActionListener(this);
		changeSkin();
	}
	private void disposeSubBlockLayouts() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.huodong_block_layout);
		layout.removeAllViews();
		try {
			// Throws JSONException when nothing is stored under the current title; the catch below
			// then leaves the layout empty after the removeAllViews above.
			JSONArray ary = searchhashmap.getJSONArray(title);		
				for (int j=0;j<ary.length();j++) {
					JSONObject obj = ary.getJSONObject(j);
					// A group without a data array is skipped entirely, heading included.
					if (obj.has("data")) {
						addItems(obj.getString("title"),obj.getJSONArray("data"), layout);
					}

				}		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 添加一组搜索结果：标题行及其下的各条目
	 */
	private void addItems(String t,JSONArray ary, LinearLayout layout) {
		View view = View.inflate(getActivity(), R.layout.wsh_itm_search_title,null);
		LinearLayout.LayoutParams params;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// A margin of -1 pulls each row up one pixel so it overlaps the bottom edge of the view
		// above it.
		params.topMargin = -1;
		TextView textTitle = (TextView) view.findViewById(R.id.itm_title);		
		textTitle.setText(t);
		layout.addView(view, params);
		for (int i=0;i<ary.length();i++){		
		
		view = View.inflate(getActivity(), R.layout.wsh_itm_search_block, null);
		itmChangeSkin(view);
		params = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = -1;
		// The row is added before its fields are filled, so if reading this entry's title, pic or
		// actionid fails, a row with layout defaults still stays in the list.
		layout.addView(view, params);
		try {		
			JSONObject obj=ary.getJSONObject(i);
			textTitle = (TextView) view.findViewById(R.id.itm_title);		
			textTitle.setText(obj.getString("title"));
			ImageView image=(ImageView) view.findViewById(R.id.itm_image);
			ImageCache.displayImage(obj.getString("pic"), image);
			// Tapping the row hands the entry's actionid to ModeDispatcher, with the hosting
			// activity as context.
			view.setOnClickListener(new ModeDispatcher.OnSreachContentClick(getActivity(),obj.getString("actionid")));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			}
	}
	private void clearSearch(){
		LinearLayout layout = (LinearLayout) findViewById(R.id.huodong_block_layout);
		layout.removeAllViews();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;

		}
	}
	private class SearchTask extends AsyncTask<Void, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(Void... params) {
			JSONArray ary=null;
			JSONObject obj;
			String requestTag = "m=search&a=search_all";
			JSONObject json = new JSONObject();
			try {
				json.put("title", title);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				// Any failure here, whether network or a reply without a data array, leaves ary
				// null, which onPostExecute treats as no results.
				obj = HttpProxy.excuteRequest(requestTag, json, false);
				ary = obj.getJSONArray("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ary;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			// If the fragment was detached while the request ran, the result is dropped before any
			// view is touched, and the progress bar is left as it was.
			if (!isAdded()) {
				return;
			}
			// A null result shows the not-found toast and empties the list, so rows from an older
			// query do not linger.
			if (result==null) {
				Toast.makeText(getActivity(), "搜索的相关内容不存在！",Toast.LENGTH_SHORT).show();	
				clearSearch();
			}else{
			searchhashmap=new JSONObject();
			try {
				// Stored and then read back under the same title on the UI thread, so
				// disposeSubBlockLayouts finds exactly this result.
				searchhashmap.put(title, result);
				disposeSubBlockLayouts();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			// The progress bar shown by hasTitle is hidden on every outcome.
			onLogin1();
		}
	}
	private void onLogin1() {
				setProgressBarVisibility1(View.INVISIBLE);
		}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable str) {
		// Debounce: each keystroke restamps time and posts a check 1500 ms later; only a check
		// that finds the last keystroke over 1000 ms old fires. Typing at 0 ms and 400 ms: the
		// first check runs at 1500 ms, sees 1100 ms elapsed since the keystroke at 400 ms, so it
		// fires, and the second check at 1900 ms fires too.
		time=System.currentTimeMillis();
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	long time2=System.currentTimeMillis();
		    	Long time1=time2-time;//如果时间差大于1秒，并且搜索框不为空，表示用户已经停止输入文字
		    	if (time1>1000) {
		    	// hasTitle reads the field itself, so an empty field starts no search and shows no
		    	// progress bar.
		    	if (hasTitle()) {
		    	new SearchTask().execute();
		    	}
		    	}
		    }

		}, 1500);
		// Set after scheduling but well before the 1500 ms check runs, so the check and SearchTask
		// both see the latest text.
		title = str.toString();
	}
	/**
	 * Returns true when the field is non-empty; it also shows the progress bar
	 * as a side effect, so every true result must be followed by a search that hides it.
	 */
	private boolean  hasTitle(){
		EditText et;
		// Local variable shadowing the field; the text read here does not update the title that
		// SearchTask sends.
		String title;
		boolean notEmpty=false;
		// When the fragment is not resumed this returns false, so checks that fire after leaving
		// the page start no search.
		if (isResumed()) {
			et = (EditText) findViewById(R.id.home_srch);
			title = et.getText().toString();
			if (!Utils.isEmpty(title)) {
				setProgressBarVisibility1(View.VISIBLE);
				notEmpty=true;
				
			}
		} return notEmpty;
	}
	private boolean hideKey() {
		boolean isNull = false;
		if (isResumed()) {
			EditText et = (EditText) findViewById(R.id.home_srch);
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(et.getWindowToken(),0); //强制隐藏键盘 
			isNull = true;
		} return isNull;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Each listed action, with IME_NULL covering the Enter key, returns true and consumes the
		// event even when the field is empty and nothing is searched; any other action returns
		// false and keeps its default handling.
		boolean isNull = false;
		switch (actionId) {
		case EditorInfo.IME_NULL:
		case EditorInfo.IME_ACTION_GO:
		case  EditorInfo.IME_ACTION_SEARCH:	
		case EditorInfo.IME_ACTION_SEND:
		if (!hasTitle()) {
			isNull = true;
		} else {			
			new SearchTask().execute();
			isNull = true;
		}
		}
		return isNull;
	}
	/**
	 * Re-themes the page background, the title bar and the outer frame; itmChangeSkin does the
	 * same for each result row as addItems creates it.
	 */
	public void changeSkin() {
		setBaseLayoutDrawable();
		setNewBackgroudColor(findViewById(R.id.page_title_lay));
		setNewDrawable(findViewById(R.id.head_base_layout_fl));//外层框设置换肤
	}
	public void itmChangeSkin(View view) {
		setNewBackgroudColor(view.findViewById(R.id.itm_search_line1));
		setNewDrawable(view.findViewById(R.id.itm_search_layout));
		setNewStyles(view.findViewById(R.id.itm_title));		
		setNewDrawable(view.findViewById(R.id.itm_search_arrow));
	}
}
