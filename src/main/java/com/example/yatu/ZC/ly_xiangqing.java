/*
 * Shows one detail image, chosen by a position from the launching Intent, with a text button that
 * only shows a toast. onCreate stores the position, sets up the image view and button, and starts
 * AsynLoginTask. Its result goes to onLogin, which collects image addresses from the response and
 * hands the chosen one to ImageCache for display in imageView.
 */
package com.example.yatu.ZC;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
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

public class ly_xiangqing extends BaseActivity{
	List<String> list;
	  private int pagerLen = 1;
	  private static final String TAG_POINT = "home_point_";
	  private Handler mHandler = new Handler();
	  ImageView imageView;
	  private RadioGroup layoutPoints;
	  int position;
	  String  imgurl;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ly_zc_xiangqing);
			setPageTitle("详情");
			TextView txt = (TextView) findViewById(R.id.zc_xq_text);
			setPageBackButtonEvent(null);
			
			// The Intent extra counts from 1; subtracting 1 makes it an index into the joined
			// list, so position 3 becomes index 2. When the extra is absent, the field's initial 0
			// is the default, which gives -1.
			position = this.getIntent().getIntExtra("position",position);
			position = position - 1;
			imageView = (ImageView) findViewById(R.id.xm_img);
			// Lets the view's bounds follow the aspect ratio of the loaded image.
			imageView.setAdjustViewBounds(true);
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button only shows this message and sends no request.
					Toast.makeText(ly_xiangqing.this, "此商品暂不可支持", 1000).show();
				}}
				);
			
			
			new AsynLoginTask().execute();
		}
		private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

			public AsynLoginTask() {
				super(ly_xiangqing.this, null);
			}

			@Override
			protected JSONObject doInBackground(JSONObject... params) {
				JSONObject result = null;
				// The query is fixed, with no per-item parameter; position only chooses among the
				// returned images.
				String Url ="act=appsearch&op=appyangbanAnd&cid=1393";
				try {
					result = HttpProxy.excuteRequest(Url, null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				onLogin(result);
			}

		}
				/**
				 * The "xiangqing" arrays of all "info" objects are joined in order, as LvYou_ZC
				 * joins their "list" arrays, and position picks one of them.
				 */
				private void onLogin(JSONObject result) {
					// Prints the raw response to standard output before any check.
					System.out.println("hhhhhh"+result);
					if (loginShow(result)) {
						List<String> list = new ArrayList<String>();
						JSONArray aray = result.optJSONArray("info");
						for (int j = 0; j < aray.length(); j++) {
						JSONArray aray3 = null;
						try {
						// getJSONObject throws JSONException when an "info" entry is not an
						// object. The catch skips that entry and the loop goes on.
						aray3 = aray.getJSONObject(j).optJSONArray("xiangqing");
						for (int i = 0; i < aray3.length(); i++) {
						   list.add(aray3.optString(i));
						}
						} catch (JSONException e) {
						 e.printStackTrace();
						}
						}
						// Wrapping the list in a JSONArray lets optString return its fallback for
						// an index out of range, including -1, where List.get would throw.
						imgurl = new JSONArray(list).optString(position);
						// The chosen address is kept in imgurl as well as being displayed.
						ImageCache.displayImage(imgurl, imageView,R.drawable.img_error_big);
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
		
}
