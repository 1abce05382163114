/*
 * Lists travel-crowdfunding items. AsynLoginTask fetches a fixed request, and onLogin joins the
 * "list" arrays of every "info" entry, in order, into one list of strings for ListImgAdapter. A
 * row click opens ly_xiangqing with a 1-based position.
 */
package com.example.yatu.ZC;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.ListImgAdapter;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LvYou_ZC extends BaseActivity implements  AdapterView.OnItemClickListener{
	private ListView listView;	
	List<String> list;	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wsh_zc_itm);
		
		setPageTitle("旅游众筹");
		setPageBackButtonEvent(null);
		initView();
		new AsynLoginTask().execute();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.zc_listview);
		listView.setOnItemClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void setListView(List<String> list) {
		ListImgAdapter adapter = new ListImgAdapter(LvYou_ZC.this, list);
		listView.setAdapter(adapter);
	}

	private void onLogin(JSONObject jsonRoot) {
		System.out.println("hhhhhh"+jsonRoot);
		if (!loginShow(jsonRoot)) {
			return;
		}
		List<String> list = new ArrayList<String>();
		JSONArray array = jsonRoot.optJSONArray("info");		
		// Every entry is concatenated: if info[0].list has 2 items and info[1].list has 3, the
		// screen shows 5 rows.
		for (int i = 0; i < array.length(); i++) {
			JSONArray array2;
			// A JSONException skips only the entry that caused it; the outer loop continues with
			// the next entry.
			try {
				JSONObject json = array.getJSONObject(i);
				array2 = json.optJSONArray("list");
				for (int j = 0; j < array2.length(); j++) {
					list.add(array2.optString(j));
					System.out.println("++++++++++++++++++++++++"+list.get(j));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		setListView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(LvYou_ZC.this, ly_xiangqing.class);
		// Sent 1-based, so the first row passes 1, unlike GuQuan_list, which sends 0-based
		// positions.
		intent.putExtra("position", position+1);
		startActivity(intent);
	}

	private class OnMoreClickedListener implements View.OnClickListener {

		private int index;

		public OnMoreClickedListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			String tag = (String) view.getTag();
		}
	}

	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		public AsynLoginTask() {
			super(LvYou_ZC.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			String requestTag = "act=appsearch&op=appyangbanAnd&cid=1393";
			JSONObject jsonRoot = null;
			try {
				// Exceptions are caught and null is returned for onLogin to handle.
				jsonRoot = HttpProxy.excuteRequest(requestTag, null,false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonRoot;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			onLogin(result);// 处理返回数据

		}

	}
	
}
