/*
 * Lets the user filter the contact names passed in and open the detail screen for a chosen one.
 * The caller supplies two parallel lists, names under "personlist" and numbers under "phonelist",
 * where index i of one belongs to index i of the other. Each edit of the search box rebuilds
 * searchlist and swaps in a fresh adapter. A tap maps the row back to its index in the full name
 * list to fetch the number.
 */
package com.example.yatu.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.yatu.R;
import com.example.yatu.adapter.PhoneSearchAdpter;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 通讯录搜索
 */
public class PhoneYatuSearch extends BaseActivity implements AdapterView.OnItemClickListener {
	private ArrayList<String> list, phonelist; // 所有的联系人
	private ArrayList<String> searchlist; // 搜索过程中用于保存的联系人
	private EditText searchText;
	private ListView listView;
	private PhoneSearchAdpter adpter;
	private PhoneSearchAdpter adpter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_phone_search);
		setPageBackButtonEvent(null);

		list = getIntent().getStringArrayListExtra("personlist");
		phonelist = getIntent().getStringArrayListExtra("phonelist");
		initview();

		adpter = new PhoneSearchAdpter(this, list);
		listView.setAdapter(adpter);

		/** 对搜索框文本进行监听 */
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The list is rebuilt from scratch on each edit, so deleting characters widens the
				// results again; String.contains is a case-sensitive substring test, and an empty
				// box matches every name.
				searchlist = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).contains(s)) {
						searchlist.add(list.get(i));
					}
				}
				adpter = new PhoneSearchAdpter(PhoneYatuSearch.this, searchlist);
				listView.setAdapter(adpter);
			}

		});
	}

	private void initview() {
		searchText = findViewByResId(R.id.home_srch);
		listView = findViewByResId(R.id.search_listvew);

		listView.setOnItemClickListener(this);

	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewByResId(int id) {
		return (T) super.findViewById(id);
	}

	/** listview 点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, PhoneConMessageActivity.class);
		// 搜索后列表显示的是过滤结果，需换算回完整列表中的位置
		ArrayList<String> shown = searchlist != null ? searchlist : list;
		// searchlist stays null until the first edit, so before any typing the rows are the full
		// list.
		String name = shown.get(position);
		// indexOf returns the first equal name, so with duplicate names the first one's number is
		// sent.
		int index = list.indexOf(name);
		intent.putExtra("name", name);
		intent.putExtra("phonenumber", phonelist.get(index));
		startActivity(intent);

	}
}
