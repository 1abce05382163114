/*
 * Shows a fixed list of phone numbers and places a call to one of them once the user confirms.
 * onCreate wraps each entry of tels in a JSONObject under the key "tel" and gives that list to the
 * adapter. A row tap stores the chosen number in the shared tel field and opens an OkCancelDialog.
 * The dialog's OK listener then calls whatever tel holds at that moment.
 */
package com.example.yatu.fuwu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.yatu.R;
import com.example.yatu.adapter.JinRongAdapter;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.OkCancelDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金融
 */
public class JinRongActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private JinRongAdapter mAdapter;
	private ArrayList<JSONObject> list;
	/**
	 * List rows are built from this array in order, so a row's position is also its index here.
	 */
	private String[] tels = {"95566", "95533", "95588", "95599", 
			"95559", "95580", "95568", "95555"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_wuliu);
		setPageTitle(getIntent().getStringExtra("title"));
		setPageBackButtonEvent(null);
		
		list = new ArrayList<JSONObject>();
		for (int i = 0; i < tels.length; i++) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("tel", tels[i]);
				list.add(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mAdapter = new JinRongAdapter(this, list);
		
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
	 * Holds the number from the last row tap. mCallListener reads it when OK is pressed, so each
	 * dialog calls the number set just before it was shown.
	 */
	private String tel = "95338";
	private OkCancelDialog.OnOKClickedListener mCallListener = new OkCancelDialog.OnOKClickedListener() {

		@Override
		public void onOKClicked() {
			// ACTION_CALL starts the call without the dialer asking first, which is why the
			// confirmation dialog comes before it. It needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
	         startActivity(intent);
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Indexing tels by position works because the adapter list has one entry per tels element,
		// in the same order.
		tel = tels[position];
		OkCancelDialog dlg = new OkCancelDialog(JinRongActivity.this);
		dlg.setOkButtonText("呼叫");
		dlg.setMessage(tel);
		dlg.setOnOKClickedListener(mCallListener);
		dlg.show();
	}
}
