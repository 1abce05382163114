/*
 * Dialog that asks for an amount and passes it to a listener registered through OnPassChange. When
 * the button is tapped, an empty field shows a prompt; otherwise the text goes to OnPassword and
 * the dialog closes. The layout is b_fujia_dialog by default, or the one given to the
 * three-argument constructor, which must contain btn2 and getpsd_et1.
 */
package com.example.yatu.quickcar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.yatu.R;

public class Cz_fujiaDialog extends Dialog implements
		DialogInterface.OnClickListener {

	private Context context;
	private int layoutRes;

	private Button btn2;
	private EditText edt1;
	private Dialog mDialog;

	private OnPassWordChageListener mlChageListener;

	/**
	 * Must be called before the button is tapped with a non-empty amount, since the tap handler
	 * calls OnPassword on this field.
	 */
	public void OnPassChange(OnPassWordChageListener mlChageListener) {
		this.mlChageListener = mlChageListener;
	}

	/**
	 * Shows the extra-fee layout, b_fujia_dialog.
	 */
	public Cz_fujiaDialog(Context context) {
		super(context);
		this.context = context;
		this.layoutRes = R.layout.b_fujia_dialog;
	}

	public Cz_fujiaDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		btn2 = $(R.id.btn2);
		edt1 = $(R.id.getpsd_et1);
		// Accepts digits and one decimal point but no sign, so the text is a non-negative decimal
		// such as "12.5".
		edt1.setKeyListener(new DigitsKeyListener(false, true));
		edt1.setSelection(0);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn2.setInputType(InputType.TYPE_CLASS_NUMBER);
				if (edt1.getText().toString().equals("")) {
					Toast.makeText(getContext(), "请输入金额", Toast.LENGTH_SHORT).show();
				} else {
					mlChageListener.OnPassword(edt1.getText().toString());
					
					dismiss();

				}

			}
		});
		initview();
		new OrderCustemerDialogListener() {

			public void onClick(View v) {

			}

		};

	}

	private void initview() {

	}

	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);
	}

	// 设置button的监听接口
	public interface OrderCustemerDialogListener {
		public void onClick(View v);
	}

	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
