/*
 * Shows the same b_wanshan layout as the vehicle form but only switches between two panels, and
 * either visible button opens Cz_me. Checking radio0 shows la1 and btn1, and radio1 shows la2 and
 * btn2; other ids leave the views as they are. No input is read or sent.
 */
package com.example.yatu.quickcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

public class Cz_bianji extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	ImageButton img1;
	ImageButton img2;
	RadioGroup rd;
	LinearLayout layout1;
	LinearLayout layout2;
	LinearLayout choose_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_wanshan);
		setPageBackButtonEvent(null);
		img1 = (ImageButton) findViewById(R.id.btn1);
		rd = (RadioGroup) findViewById(R.id.radioGroup1);
		img2 = (ImageButton) findViewById(R.id.btn2);
		layout1 = (LinearLayout) findViewById(R.id.la1);
		layout2 = (LinearLayout) findViewById(R.id.la2);
		// Both buttons open Cz_me with no extras, so which panel was shown is not passed on.
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Cz_bianji.this, Cz_me.class);
				startActivity(intent);
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Cz_bianji.this, Cz_me.class);
				startActivity(intent);
			}
		});
		// Panels keep their layout-defined visibility until a radio button is checked.
		rd.setOnCheckedChangeListener(this);
	}
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		RadioButton contentID = (RadioButton) findViewById(checkedId);
		// Unlike Cz_Wanshan, radio0 here shows la1 and radio1 shows la2, and la3 is never touched.
		switch (checkedId) {
		case R.id.radio0:
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.INVISIBLE);
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.INVISIBLE);
			break;
		case R.id.radio1:
			layout1.setVisibility(View.INVISIBLE);
			layout2.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img1.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
}
