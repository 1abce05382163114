/*
 * An order-confirmation dialog with OK and Cancel buttons and a group of three radio buttons, each
 * of which sets the public type field to 0, 1 or 2. OK calls its listener if one is set; otherwise
 * zhifu acts on type. Type 0 shows a toast, finishes the host activity and closes the dialog; type
 * 1 only shows the progress bar. Cancel always closes the dialog. A background task posts to the
 * order-pay endpoint and hands the JSON reply to onLogin, which uses loginShow to toast the
 * message and closes everything only when status is 1.
 */
package com.example.yatu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.util.Utils;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaDanOkCancelDialog implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	/**
	 * Set by onCheckedChanged and read by zhifu; it starts at 0.
	 */
	public int type = 0;
	private Dialog mDialog;
	private BaseActivity mActivty;
	private int mOrderId;
	private OnOKClickedListener mOkClickedListener;
	private OnCancelClickedListener mCancelClickedListener;

	public XiaDanOkCancelDialog(Context context, FragmentActivity fa,int orderId) {
		mDialog = new Dialog(context, R.style.theme_dialog);
		mDialog.setContentView(R.layout.wsh_dlg_xiadan_ok_cancel);
		mOrderId =orderId;
		// The activity passed in must be a BaseActivity, or this cast throws ClassCastException.
		mActivty= (BaseActivity) fa;
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;

		mDialog.getWindow().setAttributes(params);
		mDialog.setCancelable(true);

		mDialog.findViewById(R.id.dlg_ok).setOnClickListener(this);
		mDialog.findViewById(R.id.dlg_cancel).setOnClickListener(this);
		RadioGroup group = (RadioGroup) findViewById(R.id.main_group_bottom);
		group.setOnCheckedChangeListener(this);
		// The bar starts hidden; zhifu with type 1 shows it, and onLogin hides it.
		setProgressBarVisibility(View.INVISIBLE);
	}

	public void setOnOKClickedListener(OnOKClickedListener listener) {
		mOkClickedListener = listener;
	}

	public void setOnCancelClickedListener(OnCancelClickedListener listener) {
		mCancelClickedListener = listener;
	}

	/**
	 * 隐藏取消按钮
	 */
	public void hideCancelButton(boolean hide) {
		if (hide) {
			findViewById(R.id.dlg_cancel).setVisibility(View.GONE);
			findViewById(R.id.dlg_line_between2).setVisibility(View.GONE);

		} else {
			findViewById(R.id.dlg_cancel).setVisibility(View.VISIBLE);
			findViewById(R.id.dlg_line_between2).setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dlg_ok) {
			// When a listener is set, OK does not close the dialog; the caller can close it with
			// dismiss.
			if (mOkClickedListener != null) {
				mOkClickedListener.onOKClicked();
			}else{
				zhifu();
				
			}
		} else {
			// Cancel closes the dialog whether or not a listener is set.
			if (mCancelClickedListener != null) {
				mCancelClickedListener.onCancelClicked();
				mDialog.dismiss();
			} else {
				mDialog.dismiss();
			}
		}
	}

	public void setTitle(String title) {
		TextView text = (TextView) findViewById(R.id.dlg_tv_title);
		text.setVisibility(View.VISIBLE);
		text.setText(title);
	}

	public void setMessage(String msg) {
		TextView text = (TextView) findViewById(R.id.dlg_tv_msg);
		text.setText(msg);
	}

	public void setOkButtonText(String text) {
		TextView tv = (TextView) findViewById(R.id.dlg_ok);
		tv.setText(text);
	}

	public void setCancelButtonText(String text) {
		TextView tv = (TextView) findViewById(R.id.dlg_cancel);
		tv.setText(text);
	}

	private View findViewById(int id) {
		return mDialog.findViewById(id);
	}

	public void hidefristRbtn() {
			
		RadioButton btn = (RadioButton) findViewById(R.id.xiadan_dlg_rtn_1);
		btn.setVisibility(View.GONE);
		
	}
	
	/**
	 * Relabels the first radio button; it does not change its visibility.
	 */
	public void hidefristRbtnTxt(String txt) {
		
		RadioButton btn = (RadioButton) findViewById(R.id.xiadan_dlg_rtn_1);
		btn.setText(txt);
	}
	
	public void show() {
		mDialog.show();
	}

	public interface OnOKClickedListener {
		public void onOKClicked();
	}

	public interface OnCancelClickedListener {
		public void onCancelClicked();
	}
	
	public void dismiss(){
		mDialog.dismiss();
	}
	
	private class AsyngetLoginTask extends AsyncTask<JSONObject, Void, JSONObject>{

		private List<NameValuePair> mRequestParams;
		
		public AsyngetLoginTask(List<NameValuePair>params){
			mRequestParams = params;
		}
		
		
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject  joresult = null;
			try {
				// Any exception leaves the result null, which loginShow reports as a network
				// failure.
				joresult = HttpProxy.excuteRequest("AppMainController/appOrderPay/", null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return joresult;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A reply with status 1 gets its msg replaced by a success text, so loginShow shows
			// that text.
			if (result != null && result.optInt("status") == 1) {
				try {
					result.put("msg", "下单成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			onLogin(result);
		}
	}
	private void onLogin(JSONObject jsonObject) {

		setProgressBarVisibility(View.INVISIBLE);
		// On failure the dialog and the activity stay open so the user can try again.
		if(! loginShow(jsonObject)) {	return ;}
		mActivty.finish();
		mDialog.dismiss();
		sendOrderSms();
	}
	private void sendOrderSms(){
				
	}
	
	
	public Boolean loginShow(JSONObject jsonObject) {
		
		if (jsonObject == null) {
			Toast.makeText(mDialog.getContext(), "网络连接失败，请稍后再次尝试！！！", Toast.LENGTH_SHORT).show();
			return false;
		}
		try {
			// getString and getInt throw when a key is absent; the catch below then falls through
			// to return true. For example, a reply without "msg" counts as a success.
			if (!Utils.isEmpty(jsonObject.getString("msg"))) {
				String msg = jsonObject.getString("msg");
				Toast.makeText(mDialog.getContext(), msg, Toast.LENGTH_SHORT).show();
			}
			// Any status other than 1 returns false after the message has been shown.
			if (jsonObject.getInt("status") != 1) {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	private void zhifu(){
		// Type 2 matches neither branch, so OK then has no effect.
		if(type == 0){
		    Toast.makeText(mDialog.getContext(), "下单成功！", Toast.LENGTH_SHORT).show();
			mActivty.finish();
			mDialog.dismiss();
			sendOrderSms();

		}else if(type == 1){
			setProgressBarVisibility(View.VISIBLE);
		}
		
	}
	
	public void setProgressBarVisibility(int visibility) {
		final View progbar = mDialog.findViewById(R.id.dlg_progressbar);
		// Checked for null, since the call has no effect if the layout has no such view.
		if (progbar != null) {
			progbar.setVisibility(visibility);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than these three leave type unchanged.
		switch (checkedId) {
		case R.id.xiadan_dlg_rtn_1:	
			type = 0;				
			break;
		case R.id.xiadan_dlg_rtn_2:
			type =1;			
			break;

		case R.id.xiadan_dlg_rtn_3:
			type = 2;
			break;
		}		
	}
}
