/*
 * Shows the driver's order-taking screen: today's date, a count of orders taken so far, and a
 * pull-to-refresh list of new orders. onCreate starts two background requests, both keyed by the
 * logged-in user's uid. The count request fills the number view. The orders request rebuilds the
 * list field, creates the adapter and ends the refresh indicator. Because the refresh listener is
 * attached only when that adapter is built, pull-to-refresh works only after a first successful
 * order load. A refresh clears the list and reruns the same orders request.
 */
package com.example.yatu.quickcar;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.widget.XListView;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

//司机端  接单界面
public class Cz_jiedan extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private OrderlistAdpter oAdpter;
	private XListView listview;
	private ArrayList list;
	private Handler mHandler;
	private TextView number;
	private TextView now;
	private ImageButton jiedanButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_jiedan);
		 setPageTitle("接单");
			setPageBackButtonEvent(null);
		listview=(XListView)findViewById(R.id.order_listview);
		number=(TextView) findViewById(R.id.number);  //接单数量
		number.setOnClickListener(this);
		now=(TextView) findViewById(R.id.now);    //当前服务时间
		jiedanButton=(ImageButton) findViewById(R.id.jiedan);
		long time=System.currentTimeMillis();
		Date d1 = new Date(time);
		// The pattern prints year, month and day with Chinese unit characters, then the weekday
		// name from the default locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   E"); 
		now.setText(format.format(d1));
	
    	new AsyndataTask().execute();  //接单数量
		// The handler is created here, before any refresh can post to it, because the refresh
		// listener is attached only later, in initAdapter.
		mHandler = new Handler();
		new AsynTypeTask().execute();
	}
	/**
	 * Builds a new adapter over the list field and only then registers the refresh and item
	 * listeners, so each successful load swaps in a fresh adapter.
	 */
	private void initAdapter(ArrayList orders) {
		
		
		oAdpter = new OrderlistAdpter(this, list);
		listview.setAdapter(oAdpter);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	public void onRefresh() {
	
		// Posting through mHandler runs onChangeSearch on the main thread 1000 ms after the pull,
		// where the list and adapter may be changed.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onChangeSearch(0);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		
	}
	/**
	 * Stops XListView's refresh indicator and sets its last-refresh label to a "just now" text; it
	 * runs after each successful order load.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
	}
	private class AsynTypeTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg = "";

		public AsynTypeTask() {
			super(Cz_jiedan.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// The request body is one key/value pair naming member_id and the uid; accumulate on a
			// key not yet present stores the value just as put would.
			final String requestTag = "act=apporderdetails&op=getNewOrder";
			JSONObject result = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("key1", "member_id");
				jsonObject.accumulate("value1", LoginManager.getUser().getUid() );
				result = HttpProxy.excuteRequest(requestTag, jsonObject, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) { 					
				// A new list replaces the old one on each success, so a refreshed screen never
				// mixes old and new rows.
				list = new ArrayList();	
				JSONArray array = result.optJSONArray("order_list"); 
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject)array.opt(i);
						System.out.println(object+"oooooooooooooo");
						OrderlistModel odmModel = new OrderlistModel();
				         // The opt* getters turn missing keys into an empty string, or 0 for
				         // order_id, instead of throwing.
				         odmModel.setTime(object.optString("time"));
				         odmModel.setOderid(object.optInt("order_id"));
				         odmModel.setDestination(object.optString("destination"));
				         odmModel.setLnitialground(object.optString("lnitialground"));
				         odmModel.setPhone(object.optString("phone"));		
				         list.add(odmModel);
					}			
					initAdapter(list);
					onLoad();
					oAdpter.notifyDataSetChanged();
					onLogin(result);	
			} else {
				Toast.makeText(Cz_jiedan.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	private class AsyndataTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg = "";

		public AsyndataTask() {
			super(Cz_jiedan.this, null);
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			final String requestTag = "act=apporderdetails&op=scrambleCount";
			JSONObject result = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("key1", "member_id");
				jsonObject.accumulate("value1", LoginManager.getUser().getUid() );
				result = HttpProxy.excuteRequest(requestTag, jsonObject, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(Cz_jiedan.this, msg, Toast.LENGTH_SHORT).show();
			} else {
				// The count is written only when state is "1"; otherwise the view keeps its
				// previous text.
				if(result.optString("state").equals("1")){
					number.setText("共接: "+result.optString("datas")+"单");		
				}
				onLogin(result);			
			}
		}
	}

	/**
	 * Hides the progress bar unless loginShow returns true for the response; both tasks call this
	 * after a non-null result.
	 */
	private void onLogin(JSONObject result) {
		if (!loginShow(result)) {
			setProgressBarVisibility(View.INVISIBLE);
		}
	}
	private void onChangeSearch(int id) {
		// Emptying the rows and notifying the adapter clears the screen at once, before the new
		// request returns.
		list.clear();	  
		oAdpter.notifyDataSetChanged();
		new AsynTypeTask().execute();		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		
		default:
			break;
		}
		
	}
}
