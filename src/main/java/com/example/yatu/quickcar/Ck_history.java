/*
 * Shows the logged-in member's trip list. onCreate starts AsynTypeTask, which requests the order
 * list in the background using the member id. Back on the UI thread, each order becomes a
 * Ck_historyModel that is appended to the shared list, and the list is then bound to the adapter.
 * A row tap reads the model's status label to decide whether to open the payment screen, open the
 * finished-trip screen, or only show a toast.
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

/**
 * 历史列表
 */
public class Ck_history extends BaseActivity implements AdapterView.OnItemClickListener
{
	private Ck_historyAdpter cAdpter;
	private ListView listView;
	/**
	 * Shared by the task that fills it, the adapter that displays it and the click handler that
	 * reads it by position. It is only ever appended to here, never cleared.
	 */
	private ArrayList<Ck_historyModel> list=new ArrayList<Ck_historyModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_me_xingcheng);
		setPageTitle("我的行程");
		setPageBackButtonEvent(null);
		
		listView=(ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		
		this.new AsynTypeTask().execute();
		
	}
	
	
	private void initAdapter(ArrayList<Ck_historyModel> histories) {
		cAdpter=new Ck_historyAdpter(Ck_history.this, list);
		listView.setAdapter(cAdpter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void onLogin(JSONObject data){
		// The progress bar is hidden only when loginShow returns false for the response.
		if(!this.loginShow(data))
		{
			this.setProgressBarVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Ck_historyModel mo = list.get(position);
		// Dispatch depends on the display labels set in onPostExecute, so these strings must match
		// those labels exactly. Both screens receive the same order id, fare and extra-fee extras.
		if(mo.getZhifu().equals("已完成")){
			Intent intent=new Intent(Ck_history.this, Kc_Finish.class);
			intent.putExtra("order_id", mo.getOrder_id());
			intent.putExtra("money", mo.getMoney());
			intent.putExtra("othermoney", mo.getOthermoney());
			startActivity(intent);
		}
		if(mo.getZhifu().equals("去支付")){
			Intent intent=new Intent(Ck_history.this, Kc_Pay.class);
			intent.putExtra("order_id", mo.getOrder_id());
			intent.putExtra("money", mo.getMoney());
			intent.putExtra("othermoney", mo.getOthermoney());
			startActivity(intent);
		}
		if(mo.getZhifu().equals("已关闭")){
			Toast.makeText(Ck_history.this, "交易已关闭", 2000).show();
		}
		if(mo.getZhifu().equals("进行中")){
			Toast.makeText(Ck_history.this, "正在等待接单", 2000).show();
		}
		
	}
	
	private class AsynTypeTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg="";
		public AsynTypeTask() {
			super(Ck_history.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... arrJsons) {
			String requestTag = "act=apporderdetails&op=getMemberOrderList";
			JSONObject data = null;
			try {
				// 异步加载
				JSONObject jsonnObject=new JSONObject();
				// Parameters are sent as numbered key/value pairs: key1 names the field
				// "member_id" and value1 holds the uid.
				jsonnObject.put("key1", "member_id");
				jsonnObject.accumulate("value1", LoginManager.getUser().getUid());
				
				data = HttpProxy.excuteRequest(requestTag, jsonnObject, false);
				
			} catch (Exception e) {
				// Only a MyException's text reaches the user; any other failure is reported as a
				// network problem. data stays null, so onPostExecute shows msg.
				if(e instanceof MyException){
					msg=e.toString();
				}else{
					msg="暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return data;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result==null){
				Toast.makeText(Ck_history.this, msg, Toast.LENGTH_SHORT).show();
			}else{
				// Any state other than "1" leaves the list empty and shows no message.
				if(result.optString("state").equals("1")){
					JSONArray array=result.optJSONArray("order_list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.opt(i);
						Ck_historyModel his=new Ck_historyModel();
						his.setTime(object.optString("time"));
						his.setOrder_id(object.optString("id"));
						his.setDestination(object.optString("destination"));
						his.setLnitialground(object.optString("lnitialground"));
						his.setMoney(object.optDouble("money"));
						his.setOthermoney(object.optDouble("othermoney"));
						// singlestate 5 maps to 已关闭, 3 to 去支付 and 4 to 已完成. Every other value maps
						// to 进行中, including a missing field, which optInt reads as 0.
						if(object.optInt("singlestate")==5){
							his.setZhifu("已关闭");
						}else
						if(object.optInt("singlestate")==3){
							his.setZhifu("去支付");
						}else
						if(object.optInt("singlestate")==4){
							his.setZhifu("已完成");
						}else
						{
							his.setZhifu("进行中");
						}
						list.add(his);
						
					}
					initAdapter(list);
					onLogin(result);
				}
			}
		}

	}


}
