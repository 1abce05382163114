/*
 * Shows the driver's wallet: the balance and the withdrawal history, each loaded by its own
 * background request for the logged-in uid. Both requests run in onCreate and again in every
 * onResume. Since onResume follows onCreate, each one runs twice on first start. The balance task
 * fills tx1 and the money field. The withdraw button opens the withdrawal screen only after money
 * is set, passing the account received from the previous screen. The history task refills the
 * shared list and installs a new adapter.
 */
package com.example.yatu.quickcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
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

//司机端     我的钱包
@SuppressLint("ShowToast")
public class Cz_me_QianBao extends BaseActivity {
	private TextView tx1;
	private TextView tx2;
	private TextView tx3;
	private String money;//余额
	private ListView listview1;
	private String zhifub;  //支付宝账号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_me_qianbao);
		setPageTitle("我的钱包");
		setPageBackButtonEvent(null);
		
		// This is null when the launching intent carried no zhifu extra.
		zhifub=getIntent().getStringExtra("zhifu");
		tx1=(TextView) $(R.id.tx1);//余额
		tx2=(TextView) $(R.id.tx2);
		tx3=(TextView) $(R.id.tx3);
		listview1=(ListView) $(R.id.listview1); //提现记录列表
		new AsynyueTask().execute();
		new AsynTypeTask().execute();
		 Button img1=(Button) findViewById(R.id.btn1);
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Cz_me_QianBao.this, Cz_TiXian.class);
				
				// money stays null until a non-empty balance arrives, so until then a tap does
				// nothing. The balance passed on is the text shown in tx1, not the money field.
				if(money!=null){
					intent.putExtra("zfb",zhifub);
					intent.putExtra("YuE",tx1.getText());
					startActivity(intent);
				}
			}
		});
		}
	
	/**
	 * Kept as a field so every history load reuses it; it is changed only in onPostExecute, on the
	 * main thread.
	 */
	private ArrayList<QianBaoHistoryModel> list=new ArrayList<QianBaoHistoryModel>();
	 /**
	  * A new adapter is built for every load rather than notifying an existing one.
	  */
	 private void setlist(ArrayList<QianBaoHistoryModel> histories) {
        QianBaoHistoryAdapter adapter=new QianBaoHistoryAdapter(histories, Cz_me_QianBao.this);
        listview1.setAdapter(adapter);
	}
	 protected <T extends View> T $(int id) {
		 return (T)super.findViewById(id);
	   }
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	// Runs after onCreate and whenever the screen returns to the foreground, for example back from
	// the withdrawal screen, so balance and history are refetched.
	new AsynyueTask().execute();
	new AsynTypeTask().execute();
	System.out.println("Resume");
	
	}
	
	/**
	 * 余额
	 *
	 */
	private class AsynyueTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg = "";

		public AsynyueTask() {
			super(Cz_me_QianBao.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			final String requestTag = "act=apporderdetails&op=driverMoney";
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
			
			System.out.println(result+"ttttttttttt");
			if (result == null) {
				Toast.makeText(Cz_me_QianBao.this, msg, Toast.LENGTH_SHORT).show();
			} else {		
				// optString returns "" for a missing key and the text "null" for a JSON null, and
				// both are shown as 0.0. In that case money keeps whatever value it had before.
				if(TextUtils.isEmpty(result.optString("money"))||result.optString("money").equals("null")){
					 tx1.setText("0.0");
					 System.out.println(result.optString("money")+"rrrrrrrr");
					 System.out.println("草泥马 ");
				 }else{
					 money=result.optString("money");
					 tx1.setText(money);	
				 }	
			}
		}
	}
	
	/**
	 * 提现历史记录
	 *
	 */
	private class AsynTypeTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg = "";

		public AsynTypeTask() {
			super(Cz_me_QianBao.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			final String requestTag = "act=appexpress&op=withdrawLogForA";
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

			if (result!= null) { 					
		        JSONArray array = result.optJSONArray("carwithdraw_list"); 	
		        // 每次加载都会重新请求全部记录，先清空避免重复
		        list.clear();
		        for (int i = 0; i < array.length(); i++) {	        	 	        	
		        	JSONObject	object  = array.optJSONObject(i);
		        		QianBaoHistoryModel qmodel=new QianBaoHistoryModel();
			    		 qmodel.setMoney(object.optString("money"));
			    		 // Only a nonzero log_state shows as completed; a missing key reads as 0
			    		 // through optInt and so shows as in progress.
			    		 if(object.optInt("log_state")==0){
			    			  qmodel.setState("进行中");
			    		 }else{
			    			 qmodel.setState("已完成");
			    		 }
			    		 qmodel.setTime(object.optString("time"));
			    		 String zfbhm=object.optString("tozfb");
			    		 // An account longer than 7 characters is masked to its first 3 and last 4
			    		 // characters joined by four dots, so abcdefghijk becomes abc....hijk.
			    		 // Accounts of 7 characters or fewer are shown whole.
			    		 if(zfbhm.length()>7){
			    			 String s1=zfbhm.substring(0, 3);
			    			 String s2=zfbhm.substring(zfbhm.length()-4);
			    			 zfbhm=s1+"...."+s2;
			    		 }
			    		 qmodel.setZhifubao(zfbhm);
			    		 list.add(qmodel);
					
				}
		        setlist(list);
			} else {
				// On a null result the toast shows the no-records text, whatever the failure was.
				msg="暂无提现记录";
				Toast.makeText(Cz_me_QianBao.this, msg, Toast.LENGTH_SHORT).show();
			}

		}
	}

	
}
