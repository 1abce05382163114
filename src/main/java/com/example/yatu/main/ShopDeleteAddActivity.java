/*
 * Runs only BaseActivity's creation step and sets no layout or behaviour of its own.
 */
package com.example.yatu.main;

import android.os.Bundle;

import com.example.yatu.ui.BaseActivity;

public class ShopDeleteAddActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
