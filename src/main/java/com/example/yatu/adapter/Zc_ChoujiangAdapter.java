/*
 * Renders one draw-result row per ChouJiangModel. getView inflates zc_cp_choujiang and loads the
 * goods image by URL. It sets a small badge from the price tier and fills six text views with
 * labelled values. The count and items come straight from the list passed to the constructor, and
 * every getView call inflates a new row.
 */
package com.example.yatu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;
import com.example.yatu.mode.ChouJiangModel;

import java.util.ArrayList;

public class Zc_ChoujiangAdapter extends BaseAdapter {
	Activity mActivity;
	ArrayList<ChouJiangModel> list;
	Context mContext;

	public Zc_ChoujiangAdapter(Activity mActivity, ArrayList<ChouJiangModel> list) {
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
		View view=View.inflate(mActivity, R.layout.zc_cp_choujiang, null);
		ImageView img=(ImageView) view.findViewById(R.id.goods_img);
		ImageCache.displayImage(list.get(position).imgurl, img, R.drawable.img_error);
		TextView goods_name=(TextView) view.findViewById(R.id.goods_name);
		TextView win_number=(TextView) view.findViewById(R.id.win_number);
		TextView number=(TextView) view.findViewById(R.id.number);
		TextView winner=(TextView) view.findViewById(R.id.winner);
		TextView join_people=(TextView) view.findViewById(R.id.join_people);
		TextView time=(TextView) view.findViewById(R.id.time);
		ImageView small=(ImageView) view.findViewById(R.id.cp_img_small);
		// The price picks the badge drawable: 1 gives zc_cp_xq1, 5 gives zc_cp_xq2 and 10 gives
		// zc_cp_xq3. Any other price leaves the small image as the layout inflated it.
		if (list.get(position).getPrice()==1) {
			ImageCache.displayImage(null, small, R.drawable.zc_cp_xq1);
		}else if (list.get(position).getPrice()==5){
			ImageCache.displayImage(null, small, R.drawable.zc_cp_xq2);
			}else if (list.get(position).getPrice()==10) {
				ImageCache.displayImage(null, small, R.drawable.zc_cp_xq3);
			}
		goods_name.setText(list.get(position).goods_name);
		// Each line joins a fixed label prefix to the model value, so issue number 12 shows as
		// "期号:  12".
		win_number.setText("期号:  "+list.get(position).getWin_number());
		number.setText("中奖号码:  "+list.get(position).getNumber());
		winner.setText("获奖者:  "+list.get(position).getWinner());
		join_people.setText("本期参与人次:  "+list.get(position).getJoin_people());
		time.setText("开奖时间:  "+list.get(position).getTime());
		return view;
	}
}
