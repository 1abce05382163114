/*
 * Shows the glass sign layout and sets the page back button with a null event.
 */
package com.example.yatu.glass;

import android.os.Bundle;
import android.widget.EditText;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

public class GlassSignActivity extends BaseActivity {
	private EditText sureEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_glass_sign);
		setPageBackButtonEvent(null);
	}

}
