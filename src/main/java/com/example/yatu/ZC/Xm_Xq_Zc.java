/*
 * Shows the detail image of one project. It reads the category index and row position from the
 * intent, repeats the category request and shows the image URL at
 * info[posionlist].xiangqing[position] through ImageCache. Tapping the text view only shows a
 * notice.
 */
package com.example.yatu.ZC;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xm_Xq_Zc extends BaseActivity implements
		AdapterView.OnItemClickListener {
	ImageView imageView;
	String imgurl;
	
	String title;
	int posionlist;
	int position;
	int pagerLen;
	private Handler mHandler = new Handler();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_zc_xq_main);
		imageView=(ImageView)findViewById(R.id.zc_xq_img);
		TextView txt=(TextView)findViewById(R.id.zc_xq_text);
		setPageTitle("详情");
		setPageBackButtonEvent(null);
	
		// Each default is the field's own value, which is 0 at this point.
		posionlist=getIntent().getIntExtra("posionlist", posionlist);
	    position=getIntent().getIntExtra("position", position);
	    // Lets the ImageView resize its bounds to keep the loaded image's aspect ratio.
	    imageView.setAdjustViewBounds(true);
	    txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
                // The tap only shows this message and takes no other action.
                Toast.makeText(Xm_Xq_Zc.this, "此商品暂不可支持", 2000).show();
				
			}
		});
		
	  new AsynLoginTask().execute();

	}

	
	

	private class AsynLoginTask extends
			GCAsyncTask<JSONObject, Void, JSONObject> {

		public AsynLoginTask() {
			super(Xm_Xq_Zc.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject obj = null;

			try {
				// Same query that Xm_Itm_Zc is launched with, so the category indices match the
				// list screen.
				obj = HttpProxy.excuteRequest(
						"act=appsearch&op=appyangbanAnd&cid=1390", null,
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
			
			JSONArray ary = obj.optJSONArray("info");
			
			try {
				List<String> list = new ArrayList<String>();
				// With posionlist 2 and position 4 this reads info[2].xiangqing[4]; a missing
				// category or key throws and is caught below, while an out-of-range position makes
				// optString return an empty string.
				JSONArray ary1 = ary.getJSONObject(posionlist).getJSONArray("xiangqing");
				imgurl = ary1.optString(position);
				list.add(imgurl);
				// Loads the URL into imageView and passes img_error_big as the error drawable.
				ImageCache.displayImage(imgurl, imageView, R.drawable.img_error_big);
			} catch (JSONException e) {
				e.printStackTrace();
			}}
			
				
			
		}
	
	
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}}
