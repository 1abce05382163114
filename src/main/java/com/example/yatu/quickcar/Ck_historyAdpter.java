/*
 * Adapts a list of Ck_historyModel into trip rows, each showing the status label, the time, and
 * the first word of the start and the destination.
 */
package com.example.yatu.quickcar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yatu.R;

import java.util.List;

public class Ck_historyAdpter extends BaseAdapter
{
	private Activity mActivity;
	public Ck_historyAdpter(Activity activity, List<Ck_historyModel> list) {
		mActivity=activity;
		this.list=list;
	}
	private List<Ck_historyModel> list;
	
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Ck_historyModel getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		View view=View.inflate(mActivity, R.layout.a_history_list, null);
		
		Ck_historyModel model = getItem(position);
		TextView time=(TextView)view.findViewById(R.id.time);
		TextView zhifu=(TextView)view.findViewById(R.id.zhifu);
		TextView star=(TextView)view.findViewById(R.id.star);
		TextView end=(TextView)view.findViewById(R.id.end);
		
		zhifu.setText(model.getZhifu());
		time.setText(model.getTime());
		// split(" ")[0] keeps the text before the first space; for example "Station A" shows
		// "Station", and a string with no space is shown whole.
		star.setText(model.getLnitialground().split(" ")[0]);
		end.setText(model.getDestination().split(" ")[0]);
		return view;
	}

}
