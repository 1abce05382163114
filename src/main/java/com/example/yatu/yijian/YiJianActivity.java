/*
 * Opening screen for feedback: it sets up the header and opens YiJianContentActivity when the
 * write text is tapped.
 */
package com.example.yatu.yijian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

/**
 * “提意见”入口：点“我要提意见”打开填写意见的页面
 */
public class YiJianActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_yijian);
		setPageTitle("提意见");
		// With a null listener, BaseActivity makes the back button close this screen.
		setPageBackButtonEvent(null);
		findViewById(R.id.yijian_write_txt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yijian_write_txt:
			startActivity(new Intent(this, YiJianContentActivity.class));
			break;
		default:
			break;
		}
	}
}
