/*
 * Shows one contact's name and number, taken from the "name" and "phonenumber" intent extras that
 * both contact lists send, and lets the user call or text that number. onCreate reads the extras,
 * binds the views in initview, fills the two text views and registers this activity as click
 * listener on the call and message icons. onClick then picks the action by view id.
 */
package com.example.yatu.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

/**
 * 联系人信息
 */
public class PhoneConMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvname, tvphone;// 姓名，号码
	private ImageView imgphone, imgmessage;// 电话
	private ImageView page_img_button;// 编辑

	private String PhoneName;// 获取传过来的姓名
	private String PhoneNumber;// 获取传过来的号码

	private TelephonyManager tManager;// 电话管理器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_yatu_phone_xq);
		setPageTitle("联系人详情");
		setPageBackButtonEvent(null);

		PhoneName = getIntent().getStringExtra("name");
		PhoneNumber = getIntent().getStringExtra("phonenumber");

		initview();
		tvname.setText(PhoneName);
		tvphone.setText(PhoneNumber);

		imgphone.setOnClickListener(this);
		imgmessage.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initview() {
		tvname = findViewByResId(R.id.phone_name);
		tvphone = findViewByResId(R.id.phone_number);
		imgphone = findViewByResId(R.id.phone_img_phone);
		imgmessage = findViewByResId(R.id.phone_img_message);
		page_img_button = findViewByResId(R.id.page_img_button);
	}

	/**
	 * The unchecked generic cast lets callers assign the view without a cast; a mismatched target
	 * type fails with ClassCastException at the assignment.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewByResId(int id) {
		return (T) super.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_img_phone:
			// ACTION_CALL places the call straight away rather than opening the dialer; if the
			// extra was missing, string concatenation yields "tel:null".
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PhoneNumber)));
			break;
		case R.id.phone_img_message:
			// 发短信
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the messaging app with this contact as the recipient.
			intent.setType("vnd.android-dir/mms-sms");
			intent.putExtra("address", PhoneNumber);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
