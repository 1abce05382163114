/*
 * Shows the user's crowdfunding entries: image, name, amount and entry number. Each row shows
 * whether the draw is still pending or done. For a finished draw it also shows the winning number
 * and whether this entry won.
 */
package com.example.yatu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;
import com.example.yatu.mode.MyZcModel;

import java.util.ArrayList;

public class MyZcAdapter extends BaseAdapter {
	Activity mActivity;
	ArrayList<MyZcModel> list;

	public MyZcAdapter(Activity mActivity, ArrayList<MyZcModel> list) {
		this.mActivity = mActivity;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mActivity, R.layout.zc_myzc, null);

		ImageView img = (ImageView) view.findViewById(R.id.goods_img);
		ImageCache.displayImage(list.get(position).getImgurl(), img, R.drawable.img_error_big);
		TextView name = (TextView) view.findViewById(R.id.goods_name);
		TextView money = (TextView) view.findViewById(R.id.money);
		TextView number = (TextView) view.findViewById(R.id.number);
		TextView state = (TextView) view.findViewById(R.id.state);
		TextView zj = (TextView) view.findViewById(R.id.jiangNum);
		TextView yn = (TextView) view.findViewById(R.id.jiang);
		name.setText(list.get(position).getName());
		number.setText("众筹号码:  " + list.get(position).getNumber());
		money.setText(list.get(position).getMoney() + "元");

		// Only the state "1" means pending; any other value is treated as drawn.
		if (list.get(position).getState().equals("1")) {
			state.setText("待开奖");
		} else {
			state.setText("已开奖");
		}
		// The choice rests on the label set just above, so it follows the same state test.
		if (state.getText().equals("待开奖")) {
			zj.setVisibility(View.GONE);
			yn.setVisibility(View.GONE);
		} else {
			zj.setText("中奖号码:  " + list.get(position).getJiangnum());
		}
		// The message is set even for pending rows, where it stays hidden. Example: number "0012"
		// with winning number "0012" shows the winning message, and any other value shows the grey
		// losing message.
		if (list.get(position).getNumber().equals(list.get(position).getJiangnum())) {
			yn.setText("恭喜你中奖啦!");
		} else {
			yn.setText("很遗憾你没有中奖!");
			yn.setTextColor(Color.parseColor("#B6BCCC"));
		}
		return view;
	}
}
