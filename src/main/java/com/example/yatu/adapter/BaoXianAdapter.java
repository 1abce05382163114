/*
 * Shows rows built from JSON objects: an image chosen by name, the "name" text and the "tel"
 * number. Tapping the number opens a confirm dialog, and pressing OK dials that number through
 * mCallListener.
 */
package com.example.yatu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.ui.OkCancelDialog;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("ViewHolder")
public class BaoXianAdapter extends BaseAdapter {
	private List<JSONObject> list;

	private Activity mActivity;

	public BaoXianAdapter(Activity mActivity, List<JSONObject> line) {
		this.mActivity = mActivity;
		this.list = line;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int positions=position;
		View view = View.inflate(mActivity, R.layout.wsh_itm_baoxian_block, null);
		// 图片
		ImageView img = (ImageView) view.findViewById(R.id.itm_image_1);
		String drawableName = "bx" + list.get(position).optString("tel");
		// The drawable is found by name at runtime. For tel "12345" it looks up "bx12345", and
		// getIdentifier returns 0 when no such drawable exists, which leaves the row with no
		// background.
		int Did = mActivity.getResources().getIdentifier(drawableName, "drawable", mActivity.getPackageName());
		img.setBackgroundResource(Did);

		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(list.get(position).optString("name"));

		TextView text1 = (TextView) view.findViewById(R.id.tel_text);
		text1.setText(list.get(position).optString("tel"));
		text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in the shared field read by mCallListener, so only the last tapped
				// number is dialed.
				tel= list.get(positions).optString("tel");
				OkCancelDialog dlg = new OkCancelDialog(mActivity);
				dlg.setOkButtonText("呼叫");
				dlg.setMessage(tel);
				dlg.setOnOKClickedListener(mCallListener);
				dlg.show();
			}
		});
		return view;
	}
	
	private OkCancelDialog.OnOKClickedListener mCallListener = new OkCancelDialog.OnOKClickedListener() {
		@Override
		public void onOKClicked() {
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
			mActivity.startActivity(intent);
		}
	};

	/**
	 * Holds this value until the first tap on a number.
	 */
	private String tel="95500";
}
