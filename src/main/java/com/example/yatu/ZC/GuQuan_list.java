/*
 * Lists the entries of one equity category, where the caller's "title" extra chooses the category.
 * onCreate reads the extras and starts AsynLoginTask, which sends its own fixed request string.
 * onLogin maps the title to an index into "info", flattens that entry's "list" into strings and
 * shows them through ListImgAdapter. A row click opens Gq_xiangqing with the row position and that
 * category index.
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

/** 股权请求列表页面 **/
public class GuQuan_list extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	String title;
	String requestTag;
	/**
	 * Category index from 0 to 5, set in onLogin from the title and defaulting to 0; it is
	 * forwarded on every row click.
	 */
	int posionlist=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wsh_zc_itm);
		// The activity must be started with a "title" extra, since onLogin calls title.equals on
		// it.
		title=super.getIntent().getStringExtra("title");	
		requestTag=super.getIntent().getStringExtra("url");
		setPageTitle(title);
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
		ListImgAdapter adapter = new ListImgAdapter(GuQuan_list.this, list);
		listView.setAdapter(adapter);
	}

	private void onLogin(JSONObject jsonRoot) {
		if (!loginShow(jsonRoot)) {
			return;
		}
		
		List<String> list = new ArrayList<String>();
		JSONArray array = jsonRoot.optJSONArray("info");
		
		JSONArray array2;
		try {
			// The title picks the entry: for example, the fourth title selects info[3]. A title
			// that matches nothing leaves the list empty, and an out-of-range index throws a
			// JSONException, which is caught.
			if ((title.equals("股权让出"))) {
				JSONObject json = array.getJSONObject(0);
				array2 = json.optJSONArray("list");
				posionlist=0;
				// Each element is added in its string form, so a nested object arrives as its JSON
				// text.
				for (int j = 0; j < array2.length(); j++) {
					list.add(array2.optString(j));
				}
			}else if (title.equals("股权购买")) {
				JSONObject json = array.getJSONObject(1);
				posionlist=1;
				array2 = json.optJSONArray("list");
				for (int j = 0; j < array2.length(); j++) {
					list.add(array2.optString(j));
				}
			}else if (title.equals("股权投资")) {
				JSONObject json = array.getJSONObject(2);
				posionlist=2;
				array2 = json.optJSONArray("list");
				for (int j = 0; j < array2.length(); j++) {
					list.add(array2.optString(j));
				}
			}
			else if (title.equals("我要融资")) {
				JSONObject json = array.getJSONObject(3);
				posionlist=3;
				array2 = json.optJSONArray("list");
				for (int j = 0; j < array2.length(); j++) {
					list.add(array2.optString(j));
				}
			}
			else if (title.equals("我要挂牌")) {
				JSONObject json = array.getJSONObject(4);
				posionlist=4;
				array2 = json.optJSONArray("list");
				for (int j = 0; j < array2.length(); j++) {
					list.add(array2.optString(j));
				}
			}
			else if (title.equals("投资理财")) {
				JSONObject json = array.getJSONObject(5);
				posionlist=5;
				array2 = json.optJSONArray("list");
				for (int j = 0; j < array2.length(); j++) {
					list.add(array2.optString(j));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even after a caught exception, showing whatever rows were collected, possibly none.
		setListView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(GuQuan_list.this,Gq_xiangqing.class);
		// Zero-based row index; together with posionlist it identifies the selected item.
		intent.putExtra("position", position);
		intent.putExtra("posionlist", posionlist);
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
			super(GuQuan_list.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// The same request string the home tiles pass as "url"; this task uses its own copy.
			String requestTag1 = "act=appsearch&op=appyangbanAnd&cid=1392";
			JSONObject jsonRoot = null;
			try {
				
				// On any failure null is returned and handed to onLogin.
				jsonRoot = HttpProxy.excuteRequest(requestTag1, null,false);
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
