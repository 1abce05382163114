/*
 * List adapter that shows trip history entries, one row per Cz_histoyModel in the given list. Each
 * row shows the time, the payment and the first word of the start and end places.
 */
package com.example.yatu.quickcar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yatu.R;

import java.util.List;

public class Cz_histoyAdpter extends BaseAdapter {
	private List<Cz_histoyModel> list;
	private Activity mActivity;
	public Cz_histoyAdpter(Activity activity, List<Cz_histoyModel> list) {
		mActivity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Cz_histoyModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call; convertView is not reused.
		View view = View.inflate(mActivity,
				R.layout.b_me_xingcheng_listview, null);
		Cz_histoyModel model = getItem(position);
		TextView time = (TextView) view.findViewById(R.id.tx1);
		TextView fuk = (TextView) view.findViewById(R.id.tx2);
		TextView star = (TextView) view.findViewById(R.id.tx3);
		TextView end = (TextView) view.findViewById(R.id.tx4);
		time.setText(model.getTime());
		fuk.setText(model.getPayment());
		// split(" ")[0] keeps the text before the first space, so "A B" gives "A"; text without a
		// space is kept whole.
		star.setText(model.getLnitialground().split(" ")[0]);
		end.setText(model.getDestination().split(" ")[0]);
		return view;
	}

}
