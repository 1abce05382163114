/*
 * Shows a withdrawal confirmation screen: one text view holds the account string, another holds
 * the amount, and the button closes the screen.
 */
package com.example.yatu.quickcar;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

public class CZ_tx_ok extends BaseActivity{

	private TextView tixian1;
	private TextView tixian2;
	private Button bt1;
	private String money;
	private String zfbhm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_tixian_xq);
		setPageTitle("提现详情");
		this.setbbEvent(null);
		money=getIntent().getStringExtra("money");
		// The amount is parsed to a double, so it is shown in Java's double form; for example "20"
		// is displayed as "￥20.0".
		double m=Double.parseDouble(money);
		zfbhm = getIntent().getStringExtra("haoma");
		tixian1=(TextView)findViewById(R.id.tixian1);
		tixian2=(TextView)findViewById(R.id.tixian2);
		tixian1.setText(zfbhm);
		bt1=(Button)findViewById(R.id.btn);
		tixian2.setText("￥"+m);
	
	bt1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CZ_tx_ok.this.finish();
		}
	});
	
	}
}
