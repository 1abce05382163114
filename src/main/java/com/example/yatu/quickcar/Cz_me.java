/*
 * Shows the driver's own page: their name, car number and car details from a background request.
 * It also links to profile editing, order taking, trip history and the wallet. onCreate stores the
 * uid in member_id before starting the request, and the task reads that field. The response's
 * payment account is kept in zhifubaoString and handed to the wallet screen. It stays null if the
 * wallet opens before the request succeeds.
 */
package com.example.yatu.quickcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//司机端  我的页面
public class Cz_me extends BaseActivity implements View.OnClickListener {

	private TextView tx1;
	private TextView tx2;
	private TextView tx3;
	private ImageView edit_message;
	private String zhifubaoString;  //支付宝信息
	private String member_carno;
	private String member_carmsg;
	private String id;   // id
	int member_id;   //司机编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_me);
		  setPageTitle("我");
		 setPageBackButtonEvent(null);
		tx1=(TextView) $(R.id.tx1);
		tx2=(TextView) $(R.id.tx2);
		tx3=(TextView) $(R.id.tx3);
		 edit_message=(ImageView) $(R.id.edit_message);
		TextView tv1=(TextView) $(R.id.tv1);
		TextView tv2=(TextView) $(R.id.tv2);       
		ImageButton img1=(ImageButton) $(R.id.img1);     
		edit_message.setOnClickListener(this);
		img1.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		 member_id = LoginManager.getUser().getUid(); //获得id
		new AsynTypeTask().execute();

	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.edit_message:
			intent = new Intent(Cz_me.this,Cz_Wanshan.class ); 		
			startActivity(intent);	
		
			break;

		case R.id.img1: //接单
			intent=new Intent(Cz_me.this, Cz_jiedan.class);
		
			startActivity(intent);
			break;
		case R.id.tv1:  //我的行程
			intent=new Intent(Cz_me.this, Cz_me_XingCheng.class);
			startActivity(intent);
			break;
		case R.id.tv2: //钱包
			intent=new Intent(Cz_me.this, Cz_me_QianBao.class);
			// The wallet screen reads this account back under the same key, zhifu.
			intent.putExtra("zhifu", zhifubaoString);
			startActivity(intent);
			break;
		}
	}
	
	
	
	private void onLogin(JSONObject result) {
		if (!loginShow(result)) {
			setProgressBarVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A generic findViewById that casts to whatever type the caller assigns, so a mismatched view
	 * type fails at the assignment with a ClassCastException.
	 */
	protected <T extends View> T $(int id) {
		 return (T)super.findViewById(id);
	}
	
	
	private class AsynTypeTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		private String msg = "";

		public AsynTypeTask() {
			super(Cz_me.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			final String requestTag = "act=appexpress&op=driver";
			JSONObject result = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("key1", "member_id");
				// member_id is set in onCreate before this task is started, so it already holds
				// the uid here.
				jsonObject.accumulate("value1", member_id);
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
				Toast.makeText(Cz_me.this, msg, Toast.LENGTH_SHORT).show();
			} else {								
				JSONArray array = result.optJSONArray("driver"); 		                                            
					// The name comes from the stored login user, not from the response.
					tx1.setText(LoginManager.getUser().getName());
				for (int i = 0; i < array.length(); i++) {
					JSONObject objec;
					try {
						objec = (JSONObject) array.get(i);	
						// Every driver element overwrites the same views and field, so when there
						// are several elements the last one wins. An empty car number is replaced
						// by a prompt to become a driver via the top-right button.
						tx2.setText(objec.optString("member_carno"));
						if(tx2.getText().equals("")){
								tx2.setText("点击右上角成为司机");
						}
						tx3.setText(objec.optString("member_carmsg"));
						zhifubaoString = objec.optString("member_haoma");
						
					} catch (JSONException e) {
						// A non-object element is logged and skipped, and the loop goes on with
						// the next one.
						e.printStackTrace();	
					}
							
				}
			}
			
		}
	}
	
}
