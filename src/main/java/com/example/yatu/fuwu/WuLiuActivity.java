/*
 * Shows a fixed list of named phone numbers and places a call to one after the user confirms.
 * onCreate pairs names[i] with tels[i] into a JSONObject with "name" and "tel" keys and passes the
 * list to the adapter. A row tap copies tels[position] into the shared tel field and shows an
 * OkCancelDialog. Its OK listener calls that number.
 */
package com.example.yatu.fuwu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.yatu.R;
import com.example.yatu.adapter.WuLiuAdapter;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.OkCancelDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流
 */
public class WuLiuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private WuLiuAdapter mAdapter;
	private ArrayList<JSONObject> list;
	private String[] names = {"顺丰速运" , "中通速运", "申通快递", "圆通速递",
	 "天天快递", "全峰快递", "百世汇通" , "韵达速递", "快捷快递",
	 "中国邮政（EMS快递物流热线）", "包裹信件", "宅急送", "德邦物流", "如风达快递",
	 "中铁物流"};
	/**
	 * Must match names in length and order, because onCreate reads tels[i] for every i below
	 * names.length. A shorter tels throws ArrayIndexOutOfBoundsException, and extra numbers are
	 * never listed. Both arrays have 15 entries.
	 */
	private String[] tels = {"95338", "95311", "95543", "95544", 
			"4001888888", "4001000001", "4009565656", "95546",
			"4008333666", "11183", "11185", "4006789000", "95353",
			"4000106660", "4000005566"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_wuliu);
		setPageTitle(getIntent().getStringExtra("title"));
		setPageBackButtonEvent(null);
		
		list = new ArrayList<JSONObject>();
		// The loop is bounded by names, not tels, so names decides how many rows appear.
		for (int i = 0; i < names.length; i++) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("name", names[i]);
				obj.put("tel", tels[i]);
				list.add(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mAdapter = new WuLiuAdapter(this, list);
		
		ListView listview = (ListView)findViewById(R.id.wuliu_list);
		listview.setOnItemClickListener(this);
		listview.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	/**
	 * Set by onItemClick before each dialog opens and read by mCallListener when OK is pressed.
	 */
	private String tel = "95338";
	private OkCancelDialog.OnOKClickedListener mCallListener = new OkCancelDialog.OnOKClickedListener() {

		@Override
		public void onOKClicked() {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
	         startActivity(intent);
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position lines up with tels because row i was built from names[i] and tels[i].
		tel = tels[position];
		OkCancelDialog dlg = new OkCancelDialog(WuLiuActivity.this);
		dlg.setOkButtonText("呼叫");
		dlg.setMessage(tel);
		dlg.setOnOKClickedListener(mCallListener);
		dlg.show();
	}
}
