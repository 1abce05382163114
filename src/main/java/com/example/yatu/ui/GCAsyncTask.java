/*
 * AsyncTask base that tells an optional load listener when work starts and ends, both on the UI
 * thread, and owns a ProgressDialog that it dismisses after the result arrives unless
 * setDialogShow(true) was called. The dialog is created but not shown here; its context also
 * serves the toasts and getTaskContent.
 */
package com.example.yatu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.example.yatu.R;

public abstract class GCAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private Dialog mProgressDialog;
	private NetmemAdapter.OnAdapterLoadListener listener = null;
	private Boolean dialogShow = false;
	private View dlgProgressBar;

	public GCAsyncTask(Context context,
			NetmemAdapter.OnAdapterLoadListener listener) {
		mProgressDialog = new ProgressDialog(context);
		dlgProgressBar = mProgressDialog.findViewById(R.id.dlg_progressbar);
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null)
			listener.onAdapterLoadStart(null);
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onAdapterLoadComplete(null);
		}
		// With setDialogShow(true) the dialog stays open past completion until setDialogDisMiss
		// closes it.
		if(!dialogShow)
			mProgressDialog.dismiss();
	}

	public void setDialogShow(Boolean show) {
		this.dialogShow = show;
	}
	
	public void setDialogDisMiss() {
		mProgressDialog.dismiss();
	}
	public Context getTaskContent() {
		return mProgressDialog.getContext();
	}
	public void toastMessage(String msg) {
		Toast.makeText(mProgressDialog.getContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}
}
