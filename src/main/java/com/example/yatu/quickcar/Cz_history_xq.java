/*
 * Shows one driver trip from Intent extras. Each text view is filled once in onCreate from a named
 * string extra, with a label prefix for the places, the passenger and the fare.
 */
package com.example.yatu.quickcar;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

/**
 * 司机端 行程详情：Cz_me_XingCheng 点中的一条行程，显示时间、起点、终点、乘客、车费和付款状态。
 */
public class Cz_history_xq extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_me_xingcheng_xq);
		setPageTitle("行程详情");
		setPageBackButtonEvent(null);

		// Every extra is read with getStringExtra, so money must arrive as a String extra. A
		// missing extra shows up as "null" after the label prefixes, e.g. "车费：null元".
		Intent intent = getIntent();
		((TextView) findViewById(R.id.xq_time)).setText(intent.getStringExtra("time"));
		((TextView) findViewById(R.id.xq_payment)).setText(intent.getStringExtra("payment"));
		((TextView) findViewById(R.id.xq_start)).setText("起点：" + intent.getStringExtra("lnitialground"));
		((TextView) findViewById(R.id.xq_end)).setText("终点：" + intent.getStringExtra("destination"));
		((TextView) findViewById(R.id.xq_username)).setText("乘客：" + intent.getStringExtra("username"));
		((TextView) findViewById(R.id.xq_money)).setText("车费：" + intent.getStringExtra("money") + "元");
	}
}
