package com.example.yatu.login;

import android.os.Bundle;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

public class BindMobileActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wsh_acty_bind_mobile);

		// commitAllowingStateLoss lets the fragment be added even if state has already been saved;
		// a recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.acty_root_layout, new BindMobileFragment())
					.commitAllowingStateLoss();

		changeSkin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void changeSkin() {
		setNewBackgroudColor(findViewById(R.id.acty_root_layout));
	}
}
