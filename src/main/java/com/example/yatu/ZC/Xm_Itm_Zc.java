/*
 * Lists the projects of one category chosen on the crowdfunding home screen. The title and request
 * query come from the launching intent; the response's "info" array holds one object per category,
 * and onLogin picks the object whose index matches the title, copies its "list" strings into
 * XqImgAdapter and records that index in posionlist. Tapping a row opens Xm_Xq_Zc with the row
 * position and posionlist, which it uses to find the detail image.
 */
package com.example.yatu.ZC;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.XqImgAdapter;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xm_Itm_Zc extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG_POINT = "home_point_";
	private ListView listView;
	private RadioGroup layoutPoints;
	String title;
	List<String> list;
	private int pagerLen = 1;
	int posionlist;
	String requestTag;
	private Handler mHandler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_zc_itm);
		// The title also serves as the category key in onLogin; a title matching none of the seven
		// names runs no branch and leaves the list empty.
		title=getIntent().getStringExtra("title");
		// Query string from the intent, sent by AsynLoginTask.
		requestTag=getIntent().getStringExtra("url");
		setPageTitle(title);
		setPageBackButtonEvent(null);

		initView();

		// Started after initView so listView exists when the result arrives.
		new AsynLoginTask().execute();

	}

	private void initView() {

		listView = (ListView) findViewById(R.id.zc_listview);
		listView.setOnItemClickListener(this);

	}

	private void setListView(List<String> list) {
		pagerLen = list.size();

		// posionlist must already be set by the matching branch in onLogin, because the adapter
		// receives it here.
		XqImgAdapter adapter = new XqImgAdapter(this, list,posionlist);
		listView.setAdapter(adapter);

	}

	private class AsynLoginTask extends
			GCAsyncTask<JSONObject, Void, JSONObject> {

		public AsynLoginTask() {
			super(Xm_Itm_Zc.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject obj = null;

			try {
				// A failed request is printed and returns null to onLogin.
				obj = HttpProxy.excuteRequest(requestTag, null,
						false);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			onLogin(result);
		}

	}

	private void onLogin(JSONObject obj) {
		if (loginShow(obj)) {
			List<String> list = new ArrayList<String>();
			// "info" is read by fixed position, one object per category in this order; for example
			// "科技项目" reads index 2 and its "list" array.
			JSONArray ary = obj.optJSONArray("info");
	          JSONArray ary1;
		        try {

						// Each branch sets posionlist to the same index it reads, so the adapter
						// and Xm_Xq_Zc look at the same category object.
						if(title.equals("农业项目")){
							ary1 = ary.getJSONObject(0).optJSONArray("list");
							System.out.println("fffffffffffff"+ary1);

							posionlist=0;
							for (int i = 0; i < ary1.length(); i++) {
								list.add(ary1.optString(i));

	                        }
							
						}else if(title.equals("企业项目")){
							
							 JSONObject obj1=ary.getJSONObject(1);
						
				             posionlist=1;
							ary1 = obj1.optJSONArray("list");
						
							for (int i = 0; i < ary1.length(); i++) {
								list.add(ary1.optString(i));

	                        }
						
						}else if(title.equals("科技项目")){
							JSONObject obj1=ary.getJSONObject(2);
				
				             posionlist=2;
							ary1 = obj1.optJSONArray("list");
							for (int i = 0; i < ary1.length(); i++) {
								list.add(ary1.optString(i));

	                        }
						}else if(title.equals("生活项目")){
							JSONObject obj1=ary.getJSONObject(3);
						
				             posionlist=3;
							ary1 = obj1.optJSONArray("list");
							for (int i = 0; i < ary1.length(); i++) {
								list.add(ary1.optString(i));

	                        } }
						
					else if(title.equals("房地产项目")){
							JSONObject obj1=ary.getJSONObject(4);
					
				             posionlist=4;
							ary1 = obj1.optJSONArray("list");
							for (int i = 0; i < ary1.length(); i++) {
								list.add(ary1.optString(i));

	                        }}else if(title.equals("服务项目")){
							JSONObject obj1=ary.getJSONObject(5);
					
				             posionlist=5;
							ary1 = obj1.optJSONArray("list");
							for (int i = 0; i < ary1.length(); i++) {
								list.add(ary1.optString(i));

	                        } }else if(title.equals("建筑项目")){
							JSONObject obj1=ary.getJSONObject(6);
					
				             posionlist=6;
							ary1 = obj1.optJSONArray("list");
							for (int i = 0; i < ary1.length(); i++) {
								list.add(ary1.optString(i));

	                        }
						}
					
			} catch (JSONException e) {
		
				// When an index is missing, getJSONObject throws, and the list keeps whatever was
				// added before the error.
				e.printStackTrace();
			}
	
			// Runs even after a JSONException, so a partial or empty list is still shown.
			setListView(list);
		}
	}

	private class OnMoreClickedListener implements View.OnClickListener {
		private int index;

		public OnMoreClickedListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(this,Xm_Xq_Zc.class);
		// The row position becomes the index into the category's "xiangqing" array in Xm_Xq_Zc.
		intent.putExtra("position", position);
		intent.putExtra("posionlist", posionlist);
		startActivity(intent);
	}
}
