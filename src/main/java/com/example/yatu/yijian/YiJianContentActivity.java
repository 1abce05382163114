/*
 * Screen where the user types feedback and sends it to a server. onCreate wires the back image and
 * the submit button to onClick. Submit trims the text field and, if anything is left, starts
 * AutoAdviceTask with it. The task sends the text through HttpProxy off the main thread, and
 * onPostExecute shows a toast for the outcome and closes the screen after a positive status.
 */
package com.example.yatu.yijian;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ralronia.android.util.Utils;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

import org.json.JSONObject;

//意见反馈
public class YiJianContentActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_yijian_content);
		setPageTitle("提意见");
		findViewById(R.id.page_back_button_img).setOnClickListener(this);
		findViewById(R.id.yjtj_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_back_button_img:
			backFinish();
			break;
		case R.id.yjtj_btn:
			EditText et = (EditText) findViewById(R.id.text);
			// Whitespace-only text counts as empty, so nothing is sent; the trimmed text is what
			// gets submitted.
			if (Utils.isEmpty(et.getText().toString().trim())) {
				Toast.makeText(this, "请先填写意见在提交", Toast.LENGTH_SHORT).show();
				return;
			}
			new AutoAdviceTask().execute(et.getText().toString().trim());
			break;
		}
	}

	/**
	 * Hides the soft keyboard using the window token of the currently focused view, then closes
	 * the activity.
	 */
	private void backFinish() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		this.finish();
	}

	// 建议
	private class AutoAdviceTask extends AsyncTask<String, Void, JSONObject> {

		/**
		 * Error text set in doInBackground and shown by onPostExecute when the result is null.
		 */
		private String msg = "";

		@Override
		protected JSONObject doInBackground(String... str) {
			JSONObject myJSON = null;
			String requestTag = "act=appmember_order&op=appAdvice";
			try {
				myJSON = new JSONObject();
				// The request body pairs key1 with the name advice and value1 with the trimmed
				// feedback text.
				myJSON.put("key1", "advice");
				myJSON.accumulate("value1", str[0]);
				myJSON = HttpProxy.excuteRequest(requestTag, myJSON, false);
			} catch (Exception e) {
				// The text of a MyException is shown to the user; any other exception is reported
				// as a network problem.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
				myJSON = null;
			}
			return myJSON;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(YiJianContentActivity.this, msg, Toast.LENGTH_SHORT).show();
			} else {
				// A missing status reads as 0 through optInt and counts as a failure.
				if (result.optInt("status") > 0) {
					Toast.makeText(YiJianContentActivity.this, "意见提交成功", Toast.LENGTH_SHORT).show();
					backFinish();
				} else {
					Toast.makeText(YiJianContentActivity.this, "意见提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
