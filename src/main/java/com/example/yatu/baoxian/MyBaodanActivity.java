/*
 * Shows the signed-in member's insurance orders in a list. onCreate starts a GCAsyncTask that
 * posts the member id. Its onPostExecute turns each order_list entry into a BaoXianBaodanModel and
 * hands the list to a new adapter. Tapping a row opens BaoDanXqActivity with the row's position.
 */
package com.example.yatu.baoxian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.BaoXianBaoDanAdapter;
import com.example.yatu.mode.BaoXianBaodanModel;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBaodanActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView order_listview;
	private BaoXianBaoDanAdapter adapter;
	private ArrayList<BaoXianBaodanModel> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the task starts because onLogin appends into this list.
		list=new ArrayList<BaoXianBaodanModel>();
		setContentView(R.layout.baoxian_xlistview);
		setPageBackButtonEvent(null);
		Intent intent=getIntent();
		String order_status_title=intent.getStringExtra("title");
		setPageTitle(order_status_title);
		 // The task starts before order_listview is bound, but onPostExecute runs on the main
		 // thread after onCreate returns, so the view is set by then.
		 new AsynLoginTask().execute();
		   
		 order_listview=(ListView) findViewById(R.id.order_listview);
		 order_listview.setOnItemClickListener(this);
	}
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject>{
		public AsynLoginTask() {
			super(MyBaodanActivity.this, null);
		}
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			String requstTag = "act=appinsurance&op=get_step";
			JSONObject json = null;
			try {
				JSONObject myJson = new JSONObject();
				myJson.put("key1", "member_id");
				myJson.accumulate("value1", LoginManager.getUser().getUid());
				json = HttpProxy.excuteRequest(requstTag, myJson, false);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return json;
		}
		@Override
	     protected void onPostExecute(JSONObject result) {
	        super.onPostExecute(result);
	        // Null means the request threw; the exception is only printed, so the user sees a
	        // generic failure message.
	        if (result == null) {
				Toast.makeText(MyBaodanActivity.this, "网络请求失败",2000).show();
			} else {
				onLogin(result);
			}
	     }
		/**
		 * A missing order_list is treated as empty, which still installs an adapter over an empty
		 * list.
		 */
		private void onLogin(JSONObject result){
			JSONArray jsonarr=result.optJSONArray("order_list");
			for (int i = 0; jsonarr != null && i < jsonarr.length(); i++) {
				JSONObject jsonObject = jsonarr.optJSONObject(i);
				BaoXianBaodanModel baoxianbaodan=new BaoXianBaodanModel();
				baoxianbaodan.setBaoxianKind(jsonObject.optString("baoxianKind"));
				baoxianbaodan.setCardno(jsonObject.optString("cardno"));
				baoxianbaodan.setUsername(jsonObject.optString("username"));
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				   // createtime arrives in seconds; for example 60 becomes 60000 ms before
				   // formatting.
				   Long timeStr = new Long(jsonObject.optLong("createtime")*1000);  // 秒转毫秒
				   
				   String date = sdf.format(timeStr);
				baoxianbaodan.setCreatetime(date);
				list.add(baoxianbaodan);
			}
			setlist(list);
		}
		
	}
	
	private void setlist(ArrayList<BaoXianBaodanModel> list2) {
		adapter=new BaoXianBaoDanAdapter(list2,MyBaodanActivity.this);
		order_listview.setAdapter(adapter);
		
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(MyBaodanActivity.this,BaoDanXqActivity.class);
		// Only the list position is passed, so the detail screen must resolve the order from that
		// index itself.
		intent.putExtra("tag", position);
		startActivity(intent);
	}

}
