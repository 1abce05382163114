/*
 * Main phone screen: it loads the device contacts and shows their names, sorted by
 * PinyinComparator, in a sticky-header list with a letter side bar. It also offers a dial pad grid
 * plus buttons for search, adding a contact, top-up and the system dialer. onCreate fetches
 * PhoneInfo entries into list, sorts them, then copies the names into data and from there into
 * dataList, which backs the adapter, so list and dataList share one order. onClick routes by view
 * id, onItemClick resolves a row's number by name, and onTouchingLetterChanged jumps to the first
 * row whose letter matches.
 */
package com.example.yatu.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.example.yatu.R;
import com.example.yatu.mode.PhoneInfo;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * 雅兔电话
 */
public class YatuPhoneActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener,
		View.OnClickListener {
	/** 输入电话界面 */
	private EditText inputTel;
	/** 拨号盘 */
	private ImageView imgview1;
	/** 加好友 */
	private Button phone_jia_btn;
	/** 话费充值 */
	private Button phone_fee_btn;
	/** 拨号键盘按钮 */
	private ImageView keyboard_phone;
	/** 拨号盘 */
	private LinearLayout phone_keyboard;

	/** 打开通话界面 */
	private ImageView online_memerary;

	/** 首页头像 */
	private ImageView pageheadView;

	/** 添加联系人 */
	private LinearLayout phone_add_person;

	/** 搜索按钮 */
	private Button home_srch;

	/** 排序后的联系人姓名 */
	private String[] data;
	/** 联系人列表 */
	private StickyListHeadersListView listview;
	/** 绘制首字母对话框 */
	private TextView show;
	/** 首字母索引条 */
	private SideBar sideBar;
	/** 仿写的adpter */
	private PhoneAdapter mAdapter;
	/**
	 * Contact entries, each a name plus a number; replaced in onCreate and kept in the same order
	 * as dataList.
	 */
	private ArrayList<PhoneInfo> list = new ArrayList<PhoneInfo>();
	private GetPhoneNumberFromMobile getPhoneNumberFromMobile;
	/**
	 * Sorted names shown in the list and handed to the search screen; row positions index into it.
	 */
	private ArrayList<String> dataList;
	/** 输入的电话号码 */
	private static String editnumber;
	private GridView phone_gv;
	private PhoneNumberAdapter gvAdapter;
	/** 拨号盘图片 */
	int[] imagesId = new int[] { R.drawable.dial_num_1_normal,
			R.drawable.dial_num_2_normal, R.drawable.dial_num_3_normal,
			R.drawable.dial_num_4_normal, R.drawable.dial_num_5_normal,
			R.drawable.dial_num_6_normal, R.drawable.dial_num_7_normal,
			R.drawable.dial_num_8_normal, R.drawable.dial_num_9_normal,
			R.drawable.dial_num_10_normal, R.drawable.dial_num_11_normal,
			R.drawable.dial_num_12_normal

	};
	/** 传给搜索框的值 */
	private ArrayList<String> phoneList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_yatu_phone);

		setPageTitle("雅兔电话");
		setPageBackButtonEvent(null);
		findById();

		getPhoneNumberFromMobile = new GetPhoneNumberFromMobile();

		// Each PhoneInfo pairs a name with a number; list is sorted as the names are, so list order
		// and dataList order are the same.
		list = getPhoneNumberFromMobile.getPhoneNumberFromMobile(this);
		// The lambda compares by name only, so list ends up in the same order as the name array
		// sorted with the same comparator below.
		Collections.sort(list, (a, b) -> new PinyinComparator().compare(a.getName(), b.getName()));
		dataList = new ArrayList<String>();

		data = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			data[i] = list.get(i).getName();

		}

		Arrays.sort(data, new PinyinComparator());

		setListener();

		for (int i = 0; i < data.length; i++) {
			dataList.add(data[i]);
		}
		// The adapter is given dataList, so a row position is an index into dataList and, through
		// the shared sort, into list.
		mAdapter = new PhoneAdapter(this, dataList);
		listview.setAdapter(mAdapter);

		// imagesId holds twelve key images, handed to PhoneNumberAdapter to fill the dial pad
		// grid.
		gvAdapter = new PhoneNumberAdapter(YatuPhoneActivity.this, imagesId);
		phone_gv.setAdapter(gvAdapter);
	}

	private void findById() {
		inputTel = findViewByResId(R.id.edit_phone_number);
		imgview1 = findViewByResId(R.id.image1);
		phone_gv = findViewByResId(R.id.phone_gv);
		phone_jia_btn = findViewByResId(R.id.phone_jia_btn);
		phone_fee_btn = findViewByResId(R.id.phone_fee_btn);
		pageheadView = findViewByResId(R.id.page_img_button);
		online_memerary = findViewByResId(R.id.online_memerary);
		keyboard_phone = findViewByResId(R.id.keyboard_phone);

		phone_add_person = findViewByResId(R.id.phone_add_person);

		show = findViewByResId(R.id.show);
		sideBar = findViewByResId(R.id.sideBar);
		listview = findViewByResId(R.id.list);
		home_srch = findViewByResId(R.id.personlist_srch);

		/** 拨号盘 */
		phone_keyboard = findViewByResId(R.id.phone_keyboard);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewByResId(int id) {
		return (T) super.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.page_img_button:
			phone_add_person.setVisibility(View.VISIBLE);
			break;
		case R.id.personlist_srch:
			// Numbers follow list order, which is sorted dataList order, as the search screen's
			// parallel lookup needs.
			phoneList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				phoneList.add(list.get(i).getNumber());
			}
			intent = new Intent(this, PhoneYatuSearch.class);
			intent.putExtra("personlist", dataList);
			intent.putExtra("phonelist", phoneList);
			startActivity(intent);

			break;
		case R.id.phone_jia_btn:
			// Opens the system contacts editor for a new, empty contact.
			intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			startActivity(intent);
			break;
		case R.id.phone_fee_btn:

			intent = new Intent(YatuPhoneActivity.this, YatuPhoneHuafee.class);
			startActivity(intent);
			break;
		case R.id.online_memerary:
			intent = new Intent();
			// CALL_BUTTON asks the system to show its call screen, as pressing a hardware call key
			// would.
			intent.setAction("android.intent.action.CALL_BUTTON");
			startActivity(intent);
			break;
		case R.id.keyboard_phone:
			// An empty tel: URI opens the dialer with no number filled in; NEW_TASK starts it in
			// its own task.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/** 需要加监听的控件都放在这里 */
	private void setListener() {

		home_srch.setOnClickListener(this);

		pageheadView.setOnClickListener(this);

		sideBar.setOnTouchingLetterChangedListener(this);

		online_memerary.setOnClickListener(this);

		keyboard_phone.setOnClickListener(this);

		listview.setOnItemClickListener(this);

		phone_jia_btn.setOnClickListener(this);
		phone_fee_btn.setOnClickListener(this);

	}

	/** listview 点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, PhoneConMessageActivity.class);
		String name = dataList.get(position);
		String phonenumber = null;

		// The loop scans every entry without breaking, so with duplicate names the last match's
		// number is used; if no name matches, null is sent.
		for (int i = 0; i < list.size(); i++) {
			if (dataList.get(position).equals(list.get(i).getName())) {
				phonenumber = list.get(i).getNumber();
			}
		}
		intent.putExtra("name", name);
		intent.putExtra("phonenumber", phonenumber);
		startActivity(intent);

	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (!"".equals(s) && s != null) {
			show.setVisibility(View.VISIBLE);
			show.setText(s);

			// Handler() binds to the calling thread's looper; the letter overlay is hidden 1500 ms
			// after this touch.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					show.setVisibility(View.GONE);
				}
			}, 1500);
			// 该字母首次出现的位置
			int position = alphaIndexer(s);
			// 0 is returned both for no match and for a match on the first row; in either case the
			// list stays where it is.
			if (position > 0) {
				listview.setSelection(position);
			}
		}
	}

	/**
	 * 首字母搜索
	 */
	public int alphaIndexer(String s) {
		// This is the result when no name matches or when dataList is null.
		int position = 0;
		if (dataList != null) {

			for (int i = 0; i < dataList.size(); i++) {
				String st = dataList.get(i).trim();

				if ("".equals(st) || st == null) {
					continue;
				}
				// For dataList ["Li", "Wang"] and s "W", index 1 is returned if getAlpha("Wang")
				// starts with "W". The break makes the first such index win, and empty trimmed
				// names are skipped before this point.
				String n = PinyinUtils.getInstance().getAlpha(st);

				if (n.startsWith(s)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

}
