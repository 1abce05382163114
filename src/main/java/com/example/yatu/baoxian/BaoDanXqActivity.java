/*
 * Shows the details of one insurance policy for the logged-in member. onCreate reads the position
 * index from the intent, binds the fourteen text views, then runs a background request to the
 * get_step endpoint. onPostExecute either toasts an error message or fills the views from the
 * order_list entry at that index. The insurer name saved from that entry later decides which terms
 * page the terms row opens and which hotline the phone row offers to dial.
 */
package com.example.yatu.baoxian;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.OkCancelDialog;
import com.example.yatu.webview.WebViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaoDanXqActivity extends BaseActivity implements View.OnClickListener  {
	/**
	 * Index into the response's order_list; it is 0 when the intent carries no "tag" extra.
	 */
	private int tag;
	private TextView txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8,txt9,txt10,txt11,txt12,txt13,txt14;
	private  LinearLayout lay_tiaokuan;
	/**
	 * Set only once the request succeeds, so a terms tap before loading sees null and opens the
	 * second terms page.
	 */
	private String bxname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoxian_baodan_detail);
		setPageBackButtonEvent(null);
		setPageTitle("保单详情");
		tag =getIntent().getIntExtra("tag", 0);
		initview();
		AsynLoginTask task=new AsynLoginTask();
		task.execute();
	}
	
	private void initview() {
		txt1=$(R.id.txt1);
		txt2=$(R.id.txt2);
		txt3=$(R.id.txt3);
		txt4=$(R.id.txt4);
		txt5=$(R.id.txt5);
		txt6=$(R.id.txt6);
		txt7=$(R.id.txt7);
		txt8=$(R.id.txt8);
		txt9=$(R.id.txt9);
		txt10=$(R.id.txt10);
		txt11=$(R.id.txt11);
		txt12=$(R.id.txt12);
		txt13=$(R.id.txt13);
		txt14=$(R.id.txt14);
		lay_tiaokuan=$(R.id.lay_tiaokuan);
		lay_tiaokuan.setOnClickListener(this);
		txt14.setOnClickListener(this);
	}

	/**
	 * Generic findViewById wrapper whose return type is inferred at each call site, so no casts
	 * are needed.
	 */
	protected <T extends View> T $(int id) {
		return super.findViewById(id);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_tiaokuan:
			String url;
			// The constant comes first in equals so a null bxname takes the else branch instead of
			// throwing.
			if ("泰山保险".equals(bxname)) {
				url="http://www.shop.example/shop/index.php?act=apparticle&op=art&ar_id=81";
				WebViewActivity.startNewActivity(this, url, "泰山保险", null);
			}else{
				url="http://www.shop.example/shop/index.php?act=apparticle&op=art&ar_id=82";
				WebViewActivity.startNewActivity(this, url, "太平洋保险", null);
			}
			break;
		case R.id.txt14:
			OkCancelDialog dlg = new OkCancelDialog(this);
			dlg.setOkButtonText("呼叫");
			dlg.setMessage(txt14.getText().toString());
			dlg.setOnOKClickedListener(mCallListener);
			dlg.show();
			break;
		}
	}
	
	/**
	 * Dials whatever number txt14 shows when OK is pressed. ACTION_CALL places the call directly
	 * rather than opening the dialer, which requires the CALL_PHONE permission.
	 */
	private OkCancelDialog.OnOKClickedListener mCallListener = new OkCancelDialog.OnOKClickedListener() {
		
		@Override
		public void onOKClicked() {
			final String number=txt14.getText().toString();
			Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
			startActivity(dialIntent);
		}
	};
	
	private class AsynLoginTask extends AsyncTask<Integer, Void, JSONObject> {

		private String msg = "";
		private int index = 0;

		public AsynLoginTask() {
		}

		@Override
		protected JSONObject doInBackground(Integer... params) {
			JSONObject post = null;
			String requestTag = "act=appinsurance&op=get_step";
			try {
				JSONObject myJSON = new JSONObject();
				// The request body names the member_id key and carries the user's uid. accumulate
				// on a key not yet present behaves like put.
				myJSON.put("key1", "member_id");
				myJSON.accumulate("value1", LoginManager.getUser().getUid());
				post = HttpProxy.excuteRequest(requestTag, myJSON, false);
				post.put("index", index);
			} catch (Exception e) {
				// A MyException's text is shown as is, and any other failure shows the generic
				// no-network message. Returning null is what tells onPostExecute to toast instead
				// of filling the views.
				if (e instanceof MyException)
					msg = e.toString();
				else
					msg = "暂无网络，请检测网络连接";
				e.printStackTrace();
				post = null;
			}
			return post;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(BaoDanXqActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				onLogin(result);
			}
		}
		
			private void onLogin(JSONObject result) {
				// Precondition: order_list must exist and hold an entry at index tag. The opt
				// methods return null when either is missing, and the lines below dereference the
				// result.
				JSONArray array = result.optJSONArray("order_list");
				JSONObject object=array.optJSONObject(tag);
				txt1.setText(object.optString("baoxianKind"));
				txt2.setText(object.optString("cardno"));
				txt3.setText(object.optString("modelno"));
				txt4.setText(object.optString("vehicleno"));
				txt5.setText(object.optString("machineno"));
				txt6.setText(object.optString("username"));
				txt7.setText(object.optString("bxname"));
				txt8.setText(object.optString("ordernum"));
				txt9.setText(object.optString("coverage"));
				SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
				// createtime is in seconds, so multiplying by 1000 gives epoch milliseconds, e.g.
				// 1500000000 becomes 1500000000000. The result is formatted in the device's
				// default time zone.
				Long time = new Long(object.optLong("createtime") * 1000);   
				String d = sdr.format(time);   
				txt10.setText(d);
				txt11.setText(object.optString("baoxiannx")+"年");
				// Only status 0 reads as invalid. A missing field also yields 0 from optInt and
				// therefore shows 无效.
				if(object.optInt("baodanzt")==0){
					txt12.setText("无效");
				}else{
					txt12.setText("有效");
				}
				// expiry date: creation time plus the policy term in years
				Calendar cd = Calendar.getInstance();
				try {
					// The expiry is built by parsing the formatted creation string back, so it
					// keeps second precision. A term of 3 adds three to the year and keeps month,
					// day and time. If parsing fails, d still holds the creation time and txt13
					// shows that.
					cd.setTime(sdr.parse(d));
					cd.add(Calendar.YEAR, object.optInt("baoxiannx"));
					 d = sdr.format(cd.getTime());
				} catch (ParseException e) {
				
					e.printStackTrace();
				}
				txt13.setText(d);
				 bxname=object.optString("bxname");
				// Picks the hotline shown in txt14. The 泰山保险 insurer gets its own number, and
				// every other insurer name gets the second number.
				if(object.optString("bxname").equals("泰山保险")){
					txt14.setText("4006077777");
				}else{
					txt14.setText("95500");
				}
			}
		
		
	}

}
