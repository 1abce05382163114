/*
 * Full-screen, non-cancelable dialog that shows a circular progress bar and can fill it by itself.
 * startAutoAnim resets the bar and posts this Runnable on a Handler bound to the thread that built
 * the dialog; each run adds one step and reposts itself after 40 ms, and on reaching the maximum
 * the device vibrates and the dialog dismisses itself 1.5 s later.
 */
package com.example.yatu.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.WindowManager;

import com.ralronia.android.widget.CircleProgressBar;
import com.example.yatu.R;

public class CircleProgressDialog extends BaseDialog implements Runnable {

	private CircleProgressBar progbar;
	private Handler mHandler = new Handler();
	
	private Runnable mDismissRunnable = new Runnable(){

		@Override
		public void run() {
			CircleProgressDialog.this.dismiss();			
		}	
	};
	
	
	public CircleProgressDialog(Context context) {
		super(context, R.style.theme_dialog);
		setContentView(R.layout.wsh_dlg_circle_progressbar);
		changeSkin();
		
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		this.getWindow().setAttributes(lp);
		
		this.setCancelable(false);
		
		progbar = (CircleProgressBar)this.findViewById(R.id.dlg_circle_progressbar);
	}
	
	public void startAutoAnim() {
		progbar.setProgress(0);
		mHandler.post(this);
	}
	
	public void setProgress(int progress) {
		progbar.setProgress(progress);
	}
	
	@Override
	public void run() {
		
		// With a maximum of 100 the fill takes about 100 × 40 ms = 4 s; setProgress moves the same
		// bar this loop reads, so it shortens or lengthens the remaining run.
		if (progbar.getProgress() < progbar.getMaxProgress()) {
			progbar.setProgress(progbar.getProgress() + 1);
			mHandler.postDelayed(this, 40);		
		} else {
			Vibrator vibrator = 
					(Vibrator)this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(300);
			mHandler.postDelayed(mDismissRunnable, 1500);
		}
	}
	
	public void changeSkin() {
		setBaseLayoutColor();
		setNewDrawable(findViewById(R.id.circle_view));
	}
}
