/* Stand-in for the zxing QR-code scanner (CaptureActivity), written from this app's calls; not the library's code. */
package com.zxing.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the zxing QR-code scanner activity. There is no camera here, so it only says so;
 * nothing is ever scanned, and closing it (back) returns RESULT_CANCELED with no data.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(Color.BLACK);
		text.setTextColor(Color.WHITE);
		text.setTextSize(16);
		text.setText("没有可用的摄像头，无法扫描二维码");
		setContentView(text);
		// 没有扫描结果：关闭时返回 RESULT_CANCELED
		setResult(RESULT_CANCELED);
	}
}
