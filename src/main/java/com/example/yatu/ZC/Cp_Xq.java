/*
 * Shows one crowdfunding product, lets the user choose a quantity and places and pays an order.
 * onCreate reads goods_id and goods_target from the intent, resets the quantity to 1 and starts
 * AsynLoginTask1, whose result getList uses to fill the texts, progress bar, images and body list.
 * getList also stores id, store_id and price, which the later steps depend on. support_sure starts
 * AsynOderAddTask, and an "ok" reply goes to onlogin, which saves pay_sn and hands it with the
 * total to pay. When zhifuFinish is called, AsynOderPayTask sends pay_sn and finishes the screen
 * once loginShow accepts the response.
 */
package com.example.yatu.ZC;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.widget.MyListView;
import com.ralronia.android.widget.MyScrollView;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.adapter.CP_xqAdapter;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Cp_Xq extends BaseActivity implements  View.OnClickListener,MyScrollView.OnGetBottomListener  {
	/**
	 * The chosen quantity. Being static, it is shared by every Cp_Xq instance and is reset to 1 in
	 * each onCreate.
	 */
	private static int num;
	private CP_xqAdapter adapter;
	private ArrayList<String> list;
	private MyListView imglist;
	private ImageView img1,bt_add,bt_descrise,goods_img;
	private TextView tx2,tx3,tx4,bt_num,tv_price_num,tv_name;
	private Button btsupport,support_sure;
	private RelativeLayout mysupport;
	private ProgressBar pg;
	private int goods_id;
	private int target1;
	private String discount,imgurl,mK_price,price,state,name,id,pay_sn,money,store_id;
	private MyScrollView mMainScroll;
	private TextView tv4;


	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_cp_xq);
		// The fallback is the field's current value, 0 at this point, so a missing extra requests
		// goods_id=0.
		goods_id=getIntent().getIntExtra("goods_id", goods_id);
		// target1 later divides the supporter count in getList, so goods_target must be non-zero
		// or integer division throws ArithmeticException.
		target1=getIntent().getIntExtra("goods_target", target1);
		setPageBackButtonEvent(null);
		setPageTitle("详情");
		num=1;
		money="1.00";
		new AsynLoginTask1().execute();
		img1=$(R.id.img1);
		tx2=$(R.id.textView2);
		tx3=$(R.id.tv1);
		tx4=$(R.id.tv2);
		pg=(ProgressBar) findViewById(R.id.pg1);
		imglist=$(R.id.good_imgs_listview);		//listView初始化
		imglist.setFocusable(false);
		LinearLayout linear=$(R.id.linearLayout);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int outMetricsHeight = outMetrics.heightPixels;
		// Sets the content block to the screen height less 200 px, e.g. 1920 px gives 1720 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, outMetricsHeight-200);
		linear.setLayoutParams(params);  
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, outMetricsHeight+10);
		mMainScroll = (MyScrollView) findViewById(R.id.main_scroll);
		// When the scroll view reaches its bottom, onBottom sets the list's bottom flag.
		mMainScroll.setBottomListener(this);
		
		btsupport=$(R.id.zc_support);
		mysupport=$(R.id.lay_mysupport);
		goods_img=$(R.id.goods_img);
		tv_name=$(R.id.tv_name);
		bt_descrise=$(R.id.bt_descrise);
		bt_add=$(R.id.bt_add);
		bt_num=$(R.id.bt_num);
		tv_price_num=$(R.id.tv_price_num);
		support_sure=$(R.id.support_sure);
		tv4=(TextView) findViewById(R.id.tv4);
		bt_add.setOnClickListener(this);
		bt_descrise.setOnClickListener(this);
		mysupport.setOnClickListener(this);
		btsupport.setOnClickListener(this);
		support_sure.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zc_support:
			mysupport.setVisibility(View.VISIBLE);
			break;
		case R.id.support_sure:
			new AsynOderAddTask().execute();
			
			break;
		case R.id.bt_descrise:
			// Decrements only while the quantity is above 1 and price has loaded. The total is
			// quantity times price, e.g. price "12.50" with 3 gives "  ¥37.5".
			if(num!=1&&price!=null){
				num--;
			    bt_num.setText(num+"");
			    tv_price_num.setText("  ¥"+num*Double.parseDouble(price));
			}
			break;
		case R.id.bt_add:
			// Ignores clicks until getList has set price; a price that is not numeric makes
			// Double.parseDouble throw NumberFormatException.
			if(price==null){
				break;
			}
			num++;
		    bt_num.setText(num+"");
		    tv_price_num.setText("  ¥"+num*Double.parseDouble(price));
			break;
		default:
			break;
		}
	}
	 

	private void setadapterlist(ArrayList<String> list){
		adapter=new CP_xqAdapter(this, list);
		imglist.setAdapter(adapter);
	}
	/**
	 * 商品详情处理
	 * 
	 * @param json
	 *            服务器返回数据
	 */
	public void getList(JSONObject json) {
		if (loginShow(json)) {
			list = new ArrayList<String>();
			JSONObject json1 = json.optJSONObject("goods_info");
			// goods_body becomes the image URL list for imglist, and the first entry of
			// goods_image_mobile feeds both img1 and goods_img.
			JSONArray ary1 = json1.optJSONArray("goods_body");
			id=json1.optString("goods_id");
			store_id=json1.optString("store_id");
			for (int i = 0; i < ary1.length(); i++) {
				list.add(ary1.optString(i));
			}
			JSONArray j=json1.optJSONArray("goods_image_mobile");
			imgurl=j.optString(0);
			mK_price=json1.optString("goods_marketprice");
			price=json1.optString("goods_price");
			discount=json1.optString("goods_discount");
			state=json1.optString("goods_state");
			name=json1.optString("goods_name");
			// This local num holds people_num and hides the static quantity, which stays
			// unchanged.
			int  num=json1.optInt("people_num");
			setadapterlist(list);
			tx2.setText(name);
			tx3.setText(price);
			tx4.setText(mK_price);
			tv_price_num.setText("  ¥"+price);
			tv_name.setText(name);
			// Integer percentage of supporters over target, truncated, e.g. 37 of 50 gives 74, and
			// 1 of 3 gives 33.
			int nn=(num*100)/target1;
			tv4.setText(nn+"%");
			pg.setProgress(nn);
			ImageCache.displayImage(imgurl, img1,R.drawable.img_error_big);
			ImageCache.displayImage(imgurl, goods_img,R.drawable.img_error);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * 下订单事务处理
	 */
	private class AsynOderAddTask extends AsyncTask<String, Void, JSONObject> {
		private String msg = "";
		public AsynOderAddTask() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;
			String requestTag = "act=appbuy&op=zgobuy_step2";

			try {
				// Parameters go as keyN/valueN pairs: keyN names a field and valueN carries its
				// value. value5 sends the current static quantity.
				JSONObject voipParams = new JSONObject();
				voipParams.put("key1", "goods_id");
				voipParams.put("key2", "store_id");
				voipParams.put("key3", "member_id");
				voipParams.put("key4", "member_name");
				voipParams.put("key5", "num");
				voipParams.accumulate("value1", id);
				voipParams.accumulate("value2", store_id);
				voipParams.accumulate("value3", LoginManager.getUser()
						.getUid()+"");
				voipParams
						.accumulate("value4", LoginManager.getUser().getmMoblie());
				voipParams.accumulate("value5", num);

				json = HttpProxy.excuteRequest(requestTag, voipParams, false);
			} catch (Exception e) {
				// A MyException keeps its own text; any other failure becomes a no-network
				// message, which onPostExecute shows when json is null.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			if (json == null) {
				Toast.makeText(Cp_Xq.this, msg, Toast.LENGTH_SHORT).show();
			} else {
				// Only a reply whose "msg" is "ok" moves on to payment; any other reply is handed
				// to loginShow.
				if(json.optString("msg").equals("ok")){
					onlogin(json);
				}else{
					loginShow(json);
				}
			}
		}

	}
	private void onlogin(JSONObject json){
		if(!loginShow(json)){
			setProgressBarVisibility(View.INVISIBLE);
		}else{
			// pay_sn is kept in a field because AsynOderPayTask reads it later. The money string
			// is quantity times price, e.g. 2 and "9.90" give "19.8".
			pay_sn=json.optString("pay_sn");
			money=num*Double.parseDouble(price)+"";
			pay(pay_sn,money);
		}
	}
	/*
	 * 支付事务处理
	 */
	private class AsynOderPayTask extends AsyncTask<String, Void, JSONObject> {
		private String msg = "";

		public AsynOderPayTask() {

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;
			String requestTag = "act=appbuy&op=apppay";

			try {
				JSONObject voipParams = new JSONObject();
				voipParams.put("key1", "pay_sn");
				voipParams.put("key2", "message");
				// Sends pay_sn from the last order together with a fixed message value.
				voipParams.accumulate("value1", pay_sn);
				voipParams.accumulate("value2", "9000");

				json = HttpProxy.excuteRequest(requestTag, voipParams, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			if (json == null) {
				Toast.makeText(Cp_Xq.this, msg, Toast.LENGTH_SHORT).show();
			} else if (loginShow(json)) {
				finish();
			}
		}

	}
	@Override
	public void zhifuFinish() {
		super.zhifuFinish();	
		// Relies on onlogin having already set pay_sn; without an accepted order, pay_sn is still
		// null.
		new AsynOderPayTask().execute();
	}
	/*
	 * 获取商品详情
	 */
	private class AsynLoginTask1 extends GCAsyncTask<JSONObject, Void, JSONObject> {
		public AsynLoginTask1() {
			super(Cp_Xq.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject json = null;
			String requestTag = "act=appgoods&op=zindex&goods_id="+goods_id;

			try {
				json = HttpProxy.excuteRequest(requestTag, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			// getList runs whatever the result, including null when the request threw.
			getList(json);
		}

	}
	/*
	查找控件
	*/
	@SuppressWarnings("unchecked")
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}

	@Override
	public void onBottom() {
		imglist.setBottomFlag(true);
	}
}
