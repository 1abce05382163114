/*
 * Shows the personal-center screen: it loads the dc_me layout, sets the page title and hooks up
 * the standard back button from BaseActivity.
 */
package com.example.yatu.danche;

import android.os.Bundle;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

public class Dc_me extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 this.setContentView(R.layout.dc_me);
		 setPageTitle("个人中心");
	        setPageBackButtonEvent(null);
	}
}
