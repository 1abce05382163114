/*
 * Shows the current member's crowdfunding orders. AsynLoginTask posts the logged-in user's id to
 * the order request, and onLogin maps each "order_list" element to a MyZcModel and binds a new
 * MyZcAdapter.
 */
package com.example.yatu.ZC;

import android.os.Bundle;
import android.widget.ListView;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.adapter.MyZcAdapter;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.mode.MyZcModel;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 我的众筹(订单列表页面) **/
public class MyZcActivity extends BaseActivity {
	private ListView listView;
	private	 MyZcAdapter adapter;	
	/**
	 * Replaced with a new list on each response, not appended to.
	 */
	private ArrayList<MyZcModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_zc_itm);
		listView = (ListView) this.findViewById(R.id.zc_listview);
		setPageTitle("我的众筹");
		setPageBackButtonEvent(null);
		new AsynLoginTask().execute();
	}

	private void setAdapter(ArrayList<MyZcModel> list) {
		adapter = new MyZcAdapter(MyZcActivity.this, list);
		listView.setAdapter(adapter);
		
	}

	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {
		/**
		 * Holds the error text from a failed request: the MyException text, or a network message
		 * for any other exception.
		 */
		private String msg = "";

		public AsynLoginTask() {
			super(MyZcActivity.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			String requestTag = "act=appmember_order&op=zapporder";
			JSONObject jsonObject = null;
			try {
				JSONObject myJSON = new JSONObject();
				// The request body pairs the name in "key1" with its value in "value1"; accumulate
				// on a fresh key stores the single value just as put would.
				myJSON.put("key1", "member_id");
				// Needs a logged-in user. If getUser fails here, the exception is caught and msg
				// gets the network message, because it is not a MyException.
				myJSON.accumulate("value1", LoginManager.getUser().getUid());
				jsonObject = HttpProxy.excuteRequest(requestTag, myJSON, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					this.msg = e.toString();
				} else {
					this.msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return jsonObject;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			
			super.onPostExecute(result);
			onLogin(result);
		}
	}


	private void onLogin(JSONObject result) {
		// If loginShow returns false, processing stops and the list and adapter are left untouched.
		if(!loginShow(result)){
			return;
		}
		System.out.println(result);
		JSONArray array=result.optJSONArray("order_list");
		list=new ArrayList<MyZcModel>();
		for(int i=0;i<array.length();i++){
			// Each element must be a JSON object for this cast; optString fills "" for any missing
			// field.
			JSONObject json=(JSONObject) array.opt(i);
			MyZcModel mZcModel=new MyZcModel();
			mZcModel.setImgurl(json.optString("image_url"));
			mZcModel.setMoney(json.optString("goods_price"));
			mZcModel.setNumber(json.optString("order_id"));
			mZcModel.setState(json.optString("goods_state"));
			mZcModel.setName(json.optString("goods_name"));
			mZcModel.setJiangnum(json.optString("zhongjiang"));
			list.add(mZcModel);
		}
		// A fresh adapter is set for each response, so the list shows only the latest orders.
		setAdapter(list);
	}

	
}
