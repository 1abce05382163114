/*
 * Shows the user's saved addresses, one row each, and lets the user edit, delete or make an
 * address the default. Edit opens AddressConentActivity for a result, carrying the row's
 * AddressMode. Delete runs AutoAddressDelTask and the radio button runs AutoAddressCheckTask. Each
 * task sends member_id and address_id through HttpProxy off the main thread, then changes the
 * shared list on success and calls notifyDataSetChanged to redraw. Drawing a default row reports
 * its details to the listener, so OnAddressChange must be called before any default row is drawn.
 */
package com.example.yatu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.AddressMode;
import com.example.yatu.order.OnAddressChangeListener;
import com.example.yatu.xinxi.AddressConentActivity;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ViewHolder")
public class AddressAdapter extends BaseAdapter {
	/**
	 * The caller's own list, not a copy; both tasks change it in place, so the caller sees their
	 * edits.
	 */
	private ArrayList<AddressMode> list;

	private Activity mActivity;

	/**
	 * Receives name, phone and address of the default row each time that row is drawn, which
	 * includes every redraw after notifyDataSetChanged.
	 */
	private OnAddressChangeListener listener;
	
	public void OnAddressChange(OnAddressChangeListener listener) {
		this.listener = listener;
	}

	public AddressAdapter(Activity mActivity, ArrayList<AddressMode> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddressMode getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int positions = position;
		// A new row is inflated on every call and convertView is never reused, so each view's
		// listeners are bound only to its own position.
		View view = View.inflate(mActivity, R.layout.wsh_itm_address_block, null);

		TextView name = (TextView) view.findViewById(R.id.name_txt);
		name.setText(list.get(position).true_name);

		TextView moblie = (TextView) view.findViewById(R.id.moblie_txt);
		moblie.setText(list.get(position).mob_phone);

		TextView address = (TextView) view.findViewById(R.id.address_txt);
		// The two parts are joined with no separator between them.
		address.setText(list.get(position).address + list.get(position).area_info);

		TextView edt = (TextView) view.findViewById(R.id.edt_txt);
		edt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressMode model = list.get(positions);
				Intent intent = new Intent(mActivity, AddressConentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("line", model);
				intent.putExtras(bundle);
				// The reply comes back to the activity's own onActivityResult under request code
				// 1001, not to this adapter.
				mActivity.startActivityForResult(intent, 1001);
			}
		});
		TextView del = (TextView) view.findViewById(R.id.del_txt);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressMode model = list.get(positions);
				// The task keeps the address itself, not its position, which an earlier reply can shift.
				new AutoAddressDelTask(model).execute(model.member_id, model.address_id);
			}
		});
		final RadioButton btn = (RadioButton) view.findViewById(R.id.check_btn);
		// Only the value 1 counts as default here; any other value draws an unchecked "set as
		// default" button.
		if (list.get(position).is_default == 1) {
			btn.setChecked(true);
			btn.setText("默认地址");
			listener.onAddressMessage(list.get(position).true_name, list.get(position).mob_phone,
					list.get(position).address);
		} else {
			btn.setChecked(false);
			btn.setText("设为默认");
		}
		// The listener is attached after setChecked, so setting the initial state does not send a
		// request.
		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AddressMode model = list.get(positions);
				// A tap on the row that is already default sends nothing; only a row with
				// is_default 0 asks the server.
				if (model.is_default == 0) {
					new AutoAddressCheckTask(model).execute(model.member_id, model.address_id);
				}
			}
		});
		return view;
	}

	private class AutoAddressCheckTask extends AsyncTask<String, Void, JSONObject> {
		private String msg = "";

		private AddressMode model;

		AutoAddressCheckTask(AddressMode model) {
			this.model = model;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String requestTag = "act=appmember_order&op=appaddress_def";
			try {
				JSONObject myJSON = new JSONObject();
				// key1/key2 name the fields and value1/value2 carry their values; on a new key
				// accumulate stores a plain value, the same as put.
				myJSON.put("key1", "member_id");
				myJSON.put("key2", "address_id");
				myJSON.accumulate("value1", params[0]);
				myJSON.accumulate("value2", params[1]);
				return HttpProxy.excuteRequest(requestTag, myJSON, false);
			} catch (Exception e) {
				// A MyException keeps its own text and any other failure gets a no-network
				// message; the task then returns null.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// optString gives "" for a missing status, so a reply without it counts as failure and
			// changes nothing.
			if (result != null
					&& result.optString("status").equals("true")) {
				// All flags are cleared before the chosen one is set, so exactly one row stays
				// default. Example: A is default and B is tapped; A becomes 0, B becomes 1, and
				// the redraw checks B and reports B to the listener.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).is_default = 0;
				}
				model.is_default = 1;
				notifyDataSetChanged();
			}
		}
	}

	private class AutoAddressDelTask extends AsyncTask<String, Void, JSONObject> {
		private String msg = "";

		private AddressMode model;

		AutoAddressDelTask(AddressMode model) {
			this.model = model;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String requestTag = "act=appmember_order&op=appdeladdress";
			try {
				JSONObject myJSON = new JSONObject();
				myJSON.put("key1", "member_id");
				myJSON.put("key2", "address_id");
				myJSON.accumulate("value1", params[0]);
				myJSON.accumulate("value2", params[1]);
				return HttpProxy.excuteRequest(requestTag, myJSON, false);
			} catch (Exception e) {
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result means doInBackground caught an exception, so msg holds the reason
			// shown in the toast. A reply whose status is not "true" is ignored.
			if (result == null) {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			} else if (result.optString("status").equals("true")) {
				// Removes the first element equal to model. If the list no longer holds it,
				// nothing is removed.
				list.remove(model);
				notifyDataSetChanged();
			}
		}
	}
}
