/*
 * Shows a list of draw results for one category whose "gc_id" comes from the launching Intent.
 * onCreate reads the id, finds the ListView and starts AsynLoginTask1, which requests the "zjlist"
 * query for that id. getList then turns each "info" object into a ChouJiangModel, and setAdapter
 * shows the list through Zc_ChoujiangAdapter.
 */
package com.example.yatu.ZC;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.Zc_ChoujiangAdapter;
import com.example.yatu.mode.ChouJiangModel;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Zc_Cp_ChouJiang extends BaseActivity{
	private ListView zc_listview;
	private ArrayList<ChouJiangModel> list;
	private Zc_ChoujiangAdapter adapter;
	private String gc_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_zc_itm);
		setPageTitle("最新开奖");
		setPageBackButtonEvent(null);
		
		// Read once here; doInBackground later uses it to build the query.
		gc_id = getIntent().getStringExtra("gc_id");
		
		zc_listview = $(R.id.zc_listview);
		new AsynLoginTask1().execute();
	}
	
	private void setAdapter(ArrayList<ChouJiangModel> list) {
		adapter = new Zc_ChoujiangAdapter(Zc_Cp_ChouJiang.this, list);
		zc_listview.setAdapter(adapter);
	}
	/**
	 * A generic findViewById: the caller's target type decides the cast, so a mismatched view type
	 * fails with ClassCastException where the result is assigned.
	 */
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}
	
	private class AsynLoginTask1 extends
			GCAsyncTask<JSONObject, Void, JSONObject> {
		public AsynLoginTask1() {
			super(Zc_Cp_ChouJiang.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			String Url = "act=appsearch&op=zjlist&gc_id="+gc_id;
			try {
				// An exception is printed and null is returned in place of a result.
				result = HttpProxy.excuteRequest(Url, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			getList(result);
		}
		
		private void getList(JSONObject result) {
	      // Runs only when loginShow accepts the result, and replaces the list field with a new
	      // list each time.
	      if (loginShow(result)) {
	        list = new ArrayList<ChouJiangModel>();
	        JSONArray aray = result.optJSONArray("info");
	        for (int i = 0; i < aray.length(); i++) {
	          JSONObject object = aray.optJSONObject(i);
	          ChouJiangModel model = new ChouJiangModel();
	          model.setImgurl(object.optString("goods_image"));
	          model.setGoods_name(object.optString("goods_name"));
	          // Server keys are stored under different model names: "qihao" as the win number,
	          // "zjnum" as the number, "zjmember_name" as the winner and "people_num" as the join
	          // count.
	          model.setWin_number(object.optString("qihao"));
	          model.setNumber(object.optString("zjnum"));
	          model.setWinner(object.optString("zjmember_name"));
	          model.setJoin_people(object.optString("people_num"));
	          model.setTime(object.optString("end_time"));
	          // optInt returns 0 when "goods_price" is missing or is not a number.
	          model.setPrice(object.optInt("goods_price"));
	          list.add(model);
	        }
	        // Every loaded list gets a new adapter.
	        setAdapter(list);
	      } 
	}
	}
}
