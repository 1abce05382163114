/*
 * Dialog that inflates its layout in onCreate. On confirm it dismisses itself and hands the
 * non-empty entered text to the listener.
 */
package com.example.yatu.quickcar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.yatu.R;

/**
 * 提现时输入支付密码的对话框（Cz_TiXian）：布局由构造参数给出，需有 getpsd_et1 输入框和 btn2 确定按钮；
 * 确定后把密码交给 OnPassChange 设置的监听器并关闭。
 */
public class tx_dialog extends Dialog {

	private int layoutRes;
	private EditText et1;
	private OnPassWordChageListener mlChageListener;

	public tx_dialog(Context context, int theme, int resLayout) {
		super(context, theme);
		// The layout id is only stored here; it is inflated in onCreate, when the dialog is first
		// shown.
		this.layoutRes = resLayout;
	}

	/**
	 * Must be set before the user confirms, because the click handler calls the listener without a
	 * null check.
	 */
	public void OnPassChange(OnPassWordChageListener mlChageListener) {
		this.mlChageListener = mlChageListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		et1 = (EditText) findViewById(R.id.getpsd_et1);
		Button btn2 = (Button) findViewById(R.id.btn2);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String psd = et1.getText().toString();
				// Only empty text is rejected; spaces count as a password and are passed on as
				// typed.
				if (psd.equals("")) {
					Toast.makeText(getContext(), "请输入支付密码", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is dismissed before the callback, so it is already closed by the
					// time the listener runs.
					dismiss();
					mlChageListener.OnPassword(psd);
				}
			}
		});
	}
}
