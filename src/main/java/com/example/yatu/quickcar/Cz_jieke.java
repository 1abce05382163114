package com.example.yatu.quickcar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

/**
 * 司机端 接客：司机在接单列表（OrderlistAdpter）抢到的订单，显示订单号、起点、终点和乘客电话，点电话拨号。
 */
public class Cz_jieke extends BaseActivity {

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_jieke);
		setPageTitle("接客");
		setPageBackButtonEvent(null);

		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		((TextView) findViewById(R.id.jieke_orderid)).setText("订单号：" + intent.getIntExtra("orderid", 0));
		((TextView) findViewById(R.id.jieke_start)).setText("起点：" + intent.getStringExtra("start"));
		((TextView) findViewById(R.id.jieke_end)).setText("终点：" + intent.getStringExtra("end"));
		TextView phoneText = (TextView) findViewById(R.id.jieke_phone);
		phoneText.setText("乘客电话：" + phone);
		phoneText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
	}
}
