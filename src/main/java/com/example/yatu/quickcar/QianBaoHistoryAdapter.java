/*
 * List adapter over a list of withdrawal records that the caller owns. Each row is inflated once
 * and then reused, and it is refilled from the record at its position with fixed prefixes for the
 * amount and the account.
 */
package com.example.yatu.quickcar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yatu.R;

import java.util.List;

/**
 * 司机钱包的提现记录列表：每行显示金额、状态、时间和提现到的支付宝账号。
 */
public class QianBaoHistoryAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to the list show after notifyDataSetChanged.
	 */
	private List<QianBaoHistoryModel> list;
	private Activity mActivity;

	public QianBaoHistoryAdapter(List<QianBaoHistoryModel> list, Activity activity) {
		this.list = list;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public QianBaoHistoryModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(mActivity, R.layout.b_me_qianbao_listview, null);
		}
		QianBaoHistoryModel model = getItem(position);
		// There is no view holder, so every bind runs four findViewById lookups.
		TextView money = (TextView) view.findViewById(R.id.qb_money);
		TextView state = (TextView) view.findViewById(R.id.qb_state);
		TextView time = (TextView) view.findViewById(R.id.qb_time);
		TextView zhifubao = (TextView) view.findViewById(R.id.qb_zhifubao);
		// For example, a money value of "50" shows as "提现 ￥50", and a null value shows "null"
		// after the prefix.
		money.setText("提现 ￥" + model.getMoney());
		state.setText(model.getState());
		time.setText(model.getTime());
		zhifubao.setText("支付宝：" + model.getZhifubao());
		return view;
	}
}
