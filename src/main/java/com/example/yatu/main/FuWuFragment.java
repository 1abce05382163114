/*
 * Shows the service page: a list backed by FuWuAdapter where tapping row 1 opens HotlineActivity.
 * It also has skin-change hooks that recolor the title, base layout and divider lines when
 * Constants.COLORID differs from the fragment's current style.
 */
package com.example.yatu.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.yatu.Constants;
import com.example.yatu.R;
import com.example.yatu.adapter.FuWuAdapter;
import com.example.yatu.ui.BaseFragment;

public class FuWuFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private FuWuAdapter adapter;
	private ListView listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fg_fuwu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setPageTitle("服务");
		listview=(ListView) findViewById(R.id.fuwu_list);
		listview.setOnItemClickListener(this);
		adapter=new FuWuAdapter(getActivity(), 2);
		listview.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void changeStyle() {
		setFragment(this);
		// Registers this fragment with setFragment, then repaints only when the stored style
		// differs from Constants.COLORID, so repeated calls with the same color do nothing.
		if (getStyle() != Constants.COLORID) {
			setStyle(Constants.COLORID);
			changeTitleSkin();
			changeSkin();
		}
	}
	
	public void itmtitleChangeSkin(View view) {
		setNewStyles(view.findViewById(R.id.base_layout));
	}

	/**
	 * Applies the current background color to the three separator lines inside one list row view.
	 */
	public void itmChangeSkin(View view) {
		setNewBackgroudColor(view.findViewById(R.id.itm_stroe_line1));
		setNewBackgroudColor(view.findViewById(R.id.itm_stroe_line2));
		setNewBackgroudColor(view.findViewById(R.id.itm_stroe_line3));
	}
	
	public void changeSkin() {
		setBaseLayoutDrawable();
		setNewBackgroudColor(findViewById(R.id.store_line1));
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View container, int index,
			long id) {
		// Only index 1 acts; index 0 and all other rows are ignored.
		switch (index) {
		case 1:
			getActivity().startActivity(new Intent(getActivity(), HotlineActivity.class));
		break;
		case 0:
		break;
		default:
			break;
		}
	}
}
