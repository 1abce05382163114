/*
 * Fills list rows for Message items that come through a NetMemManager, which the NetmemAdapter
 * base class handles. Each row shows the item's subject as the title and its content as the
 * subtitle.
 */
package com.example.yatu.xinxi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralronia.android.util.AdapterUtils;
import com.example.yatu.R;
import com.example.yatu.mode.NetMemManager;
import com.example.yatu.ui.NetmemAdapter;

public class SubjectAdapter extends NetmemAdapter<Message> {
	private Context mContext;
	public SubjectAdapter(Context context,NetMemManager<Message> dataMemManager,
			NetmemAdapter.OnAdapterLoadListener listener) {
		super(dataMemManager, listener);
		mContext=context;
	}
	
	@Override
	public View makeConverView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and a new one is inflated only when there is none.
		// AdapterUtils.getHolerItem then finds the text views inside that row.
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.wsh_itm_feedback, null);
		}
		Message feedback=getItem(position);
		TextView itmTitle = AdapterUtils.getHolerItem(convertView, R.id.itm_title);
		itmTitle.setText(feedback.getSubject());
		TextView itmSubTitle = AdapterUtils.getHolerItem(convertView, R.id.itm_subtitle);
		itmSubTitle.setText(feedback.getContent());
		return convertView;
	}
}
