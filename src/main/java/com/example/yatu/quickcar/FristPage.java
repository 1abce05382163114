package com.example.yatu.quickcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yatu.R;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;

/**
 * 快车首页（首页的快车格子打开）：乘客填出发城市作起点，点目的地一栏到 Ck_end 在该城市里选目的地；
 * 另有“我的行程”（Ck_history）、“成为司机”（Cz_bianji）和“司机中心”（Cz_me），未登录时先去登录。
 */
public class FristPage extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_END = 1;

	private EditText startEdit;
	private TextView endText;
	private TextView endaddText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fristpage);
		setPageTitle("快车");
		setPageBackButtonEvent(null);

		startEdit = (EditText) findViewById(R.id.frist_start);
		endText = (TextView) findViewById(R.id.frist_end);
		endaddText = (TextView) findViewById(R.id.frist_endadd);
		endText.setOnClickListener(this);
		findViewById(R.id.frist_history).setOnClickListener(this);
		findViewById(R.id.frist_bianji).setOnClickListener(this);
		findViewById(R.id.frist_me).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frist_end: // 选目的地
			String city = Ck_end.checkEditText(startEdit);
			if (city.equals("")) {
				Toast.makeText(this, "请先填写出发城市", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, Ck_end.class);
				intent.putExtra("city", city);
				startActivityForResult(intent, REQUEST_END);
			}
			break;
		case R.id.frist_history: // 我的行程
			startLoggedIn(Ck_history.class);
			break;
		case R.id.frist_bianji: // 成为司机
			startLoggedIn(Cz_bianji.class);
			break;
		case R.id.frist_me: // 司机中心
			startLoggedIn(Cz_me.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 行程和司机页面都按当前用户请求，未登录时改去登录页。
	 */
	private void startLoggedIn(Class<?> screen) {
		if (LoginManager.isLogin()) {
			startActivity(new Intent(this, screen));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * Ck_end 以 setResult(0, intent) 交回所选地点，所以这里只看有没有数据，不看 resultCode。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_END && data != null && data.hasExtra("end")) {
			endText.setText(data.getStringExtra("end"));
			endaddText.setText(data.getStringExtra("endadd"));
			endaddText.setVisibility(View.VISIBLE);
		}
	}
}
