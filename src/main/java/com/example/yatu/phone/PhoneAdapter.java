/*
 * Adapts a list of contact names for a sticky-header list. Each row's header id is the first
 * letter of its pinyin, so adjacent names with the same letter share one header.
 */
package com.example.yatu.phone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yatu.adapter.PhoneSearchAdpter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.ralronia.android.util.AdapterUtils;
import com.example.yatu.R;

import java.util.ArrayList;

/**
 * 通讯录列表：每行一个联系人姓名，按拼音首字母分组，每组上方是该字母的悬停标题。
 * 名字须已按 PinyinComparator 排好序。
 */
public class PhoneAdapter extends PhoneSearchAdpter implements StickyListHeadersAdapter {

	public PhoneAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.wsh_itm_phone_letter, null);
		}
		TextView letter = AdapterUtils.getHolerItem(convertView, R.id.phone_letter);
		// The header id is a char code, so casting it back gives the letter to show, e.g. 90 gives
		// 'Z'.
		letter.setText(String.valueOf((char) getHeaderId(position)));
		return convertView;
	}

	/** 拼音首字母（A-Z 或 '#'） */
	@Override
	public long getHeaderId(int position) {
		// getAlpha always returns at least one character ('#' for an empty name), so charAt(0)
		// always exists. For example, "张三" gives 'Z' and "110" gives '#'.
		return PinyinUtils.getInstance().getAlpha(list.get(position).trim()).charAt(0);
	}
}
