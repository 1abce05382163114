/*
 * Shows one detail picture for an item. onCreate reads position and posionlist from the Intent and
 * starts a fixed request. onLogin takes the posionlist-th entry of "info", reads its "xiangqing"
 * array and shows the string at index position through ImageCache, with img_error_big as the
 * fallback. Tapping the text only shows a toast.
 */
package com.example.yatu.ZC;

import android.os.Bundle;
import android.view.View;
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

public class Gq_xiangqing extends BaseActivity {
    ImageView imageView;
    int position;
    int posionlist;
	List<String> list;
	/**
	 * Holds the last URL passed to ImageCache.displayImage.
	 */
	String imgurl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_zc_xiangqing);
        setPageTitle("详情");
        TextView txt=(TextView) findViewById(R.id.zc_xq_text);
        setPageBackButtonEvent(null);
        // GuQuan_list passes the 0-based row.
        position=getIntent().getIntExtra("position", position);
        // Selects the "info" entry; it stays 0 when the extra is missing.
        posionlist=getIntent().getIntExtra("posionlist", posionlist);
        imageView=(ImageView) findViewById(R.id.xm_img);
        imageView.setAdjustViewBounds(true);
        txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(Gq_xiangqing.this, "此商品暂不可支持", 2000).show();
			}
		});
        new AsynLoginTask().execute();
    }
    
    private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {
        public AsynLoginTask() {
            super(Gq_xiangqing.this, null);
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            JSONObject json = null;
            try {
                json = HttpProxy.excuteRequest("act=appsearch&op=appyangbanAnd&cid=1392", null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
        @Override
        protected void onPostExecute(JSONObject obj) {
            super.onPostExecute(obj);
            onLogin(obj);
        }
    }
    
    private void onLogin(JSONObject json) {
    	System.out.println("hhhhhh"+json);
        if (loginShow(json)) {
        	List<String> list=new ArrayList<String>();
        	JSONArray array=json.optJSONArray("info");
        	// Each pass of both loops reads the same entry, so the picture shown is
        	// xiangqing[position]. If posionlist is out of range, getJSONObject throws
        	// JSONException, which is caught and printed, and the image is left as it was.
        	for (int i = 0; i < array.length(); i++) {
        		try {
					JSONArray array1=array.getJSONObject(posionlist).optJSONArray("xiangqing");
					for (int j = 0; j < array1.length(); j++) {
						imgurl=array1.optString(position);
						list.add(imgurl);
						ImageCache.displayImage(imgurl, imageView, R.drawable.img_error_big);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        }
    }
    
}
