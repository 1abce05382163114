/*
 * Lists the driver's past trips and opens a detail screen for a tapped one. A single background
 * request runs in onCreate for the logged-in uid. When the response's state is "1" it appends each
 * order to list and sets a new adapter over that list. The item handler reads the same list by
 * position and passes the trip's fields as extras to the detail screen.
 */
package com.example.yatu.quickcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//司机端     我的行程
public class Cz_me_XingCheng extends BaseActivity  implements AdapterView.OnItemClickListener{
	Cz_histoyAdpter dAdpter;
 ListView listView;
 /**
  * Filled only by the task; tap positions index into it, so it has to stay in the same order as
  * the adapter's rows.
  */
 ArrayList<Cz_histoyModel> list=new ArrayList<Cz_histoyModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_me_xingcheng);
		setPageTitle("我的行程");
		setPageBackButtonEvent(null);
		listView=(ListView) findViewById(R.id.listview);
		new AsynTypeTask().execute();
		listView.setOnItemClickListener(this);
	}
	

	private void initAdapter(ArrayList<Cz_histoyModel> list) {
			
			dAdpter = new Cz_histoyAdpter(this, list);
		listView .setAdapter(dAdpter);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // No header view is added to this ListView, so position matches the index in list.
		 Intent intent = new Intent(Cz_me_XingCheng.this, Cz_history_xq.class);
			 intent.putExtra("time", list.get(position).getTime());
			 intent.putExtra("destination", list.get(position).getDestination());
			 intent.putExtra("lnitialground", list.get(position).getLnitialground());
			 intent.putExtra("payment", list.get(position).getPayment());
			 intent.putExtra("username", list.get(position).getUsername());		
			 intent.putExtra("money", list.get(position).getMoney());		
	         startActivity(intent);    	
	}
	
	/**
	 * 
	 *  获得历史记录
	 *
	 */
	private class AsynTypeTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg = "";

		public AsynTypeTask() {
			super(Cz_me_XingCheng.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			final String requestTag = "act=apporderdetails&op=getOrderList";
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
				Toast.makeText(Cz_me_XingCheng.this, msg, Toast.LENGTH_SHORT).show();
			} else {					
				
				// Any state other than "1" leaves the list empty and shows no message.
				if(result.optString("state").equals("1")){
						JSONArray array = result.optJSONArray("order_list"); 	
					for (int i = 0; i < array.length(); i++) {
							JSONObject object = (JSONObject)array.opt(i);
							Cz_histoyModel his=new Cz_histoyModel();
							his.setTime(object.optString("time"));
							his.setDestination(object.optString("destination"));
							his.setLnitialground(object.optString("lnitialground"));
							his.setUsername(object.optString("username"));
							his.setMoney(object.optString("money"));

								// A payment of 0, or a missing key (optInt gives 0), shows as
								// unpaid; any other number shows as paid.
								if(object.optInt("payment")==0){
									 his.setPayment("未付款");
								}else{
									his.setPayment("已付款");
								}
								list.add(his);									
					}
					initAdapter(list);
				}
			}
		}
	}
}
