/*
 * Sends a verification code to a phone number or e-mail address and then runs the resend countdown
 * for it. A send method checks the input format, then SendVevifyCodeTask calls CaptchaSender off
 * the UI thread. On success, onPostExecute stores a deadline one minute ahead with the account and
 * the returned value, and tryStartingResendTimer starts posting this object to mTimeHandler once a
 * second. Each run reports the remaining whole seconds through OnResendStateChangeListener until
 * the deadline passes, when stopResendTimer clears it.
 */
package com.example.yatu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;

import com.ralronia.android.util.Utils;
import com.example.yatu.mode.CaptchaSender;
import com.example.yatu.ui.GCAsyncTask;
import com.example.yatu.ui.NetmemAdapter;

import java.util.Date;

/**
 * Drives a one-minute resend countdown whose deadline and account live in SharedPreferences under
 * mTAG (the code slot stays empty: the code goes to the phone only), so the countdown outlives this
 * object and resumes when a new sender with the same TAG calls onResume.
 */
public class VCodeSender implements Runnable 
{
	private Context mContext;
	private NetmemAdapter.OnAdapterLoadListener mOnAdapterLoadListener;
	private Handler mTimeHandler = new Handler();
	private OnResendStateChangeListener mListener;
	
	private static final String KEY_RESEND_TIME = "kResendTime";
	private static final String KEY_ACCOUNT = "kAccount";
	private static final String KEY_VCODE = "kVCode"; 
	
	/**
	 * Passed unchanged to CaptchaSender with every request.
	 */
	private String mForWhat;
	
	/**
	 * Name of the SharedPreferences file; senders with different tags keep separate countdowns.
	 */
	private String mTAG;
	
	public VCodeSender(Context context,String TAG,String forWhat,NetmemAdapter.OnAdapterLoadListener onAdapterLoadListener) 
	{
		mContext = context;
		mTAG = TAG;
		mForWhat = forWhat;
		mOnAdapterLoadListener = onAdapterLoadListener;
	}
	
	public void setOnStateChangeListener(OnResendStateChangeListener listener) 
	{
		mListener = listener;
	}
	
	public void sendVcode(String account) 
	{
		// Accepts either an 11-digit mobile number or an e-mail address; on a mismatch
		// checkAccountFormat shows a message and nothing is sent.
		if (ValidityChecker.checkAccountFormat(mContext, account) == false) 
		{
			return;
		}

		new SendVevifyCodeTask(account).execute();
	}
	
	public void sendMobileVCode(String mobile) 
	{
		if(ValidityChecker.checkMoblieFormat(mContext, mobile))
		{
			new SendVevifyCodeTask(mobile).execute();
		}	
	}

	public void sentEmailVCode(String email) 
	{
		if(ValidityChecker.checkEmailFormat(mContext, email))
		{
			new SendVevifyCodeTask(email).execute();
		}	
	}
	
	private class SendVevifyCodeTask extends GCAsyncTask< Void ,Void , Exception >
	{
		private String mAccount;
		private String mVCode;
		public  SendVevifyCodeTask(String account) 
		{
			super(mContext, mOnAdapterLoadListener);
			mAccount = account;
		}
		
		@Override
		protected Exception doInBackground(Void... params) {
			try 
			{
				// The channel is chosen again from the account itself: a mobile-shaped value goes
				// to sendMobileVCode, anything else to sendEmailVCode.
				if(ValidityChecker.checkMoblieFormat(mAccount))
				{
					mVCode = CaptchaSender.sendMobileVCode(mAccount, mForWhat);
				}
				else
				{
					mVCode = CaptchaSender.sendEmailVCode(mAccount, mForWhat);
				}
			} 
			catch (Exception e) 
			{	
				// The exception is returned rather than thrown, so onPostExecute can report it on
				// the UI thread.
				return e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Exception result) 
		{
			super.onPostExecute(result);
			if(result == null)
			{
				// the code may be requested again after one minute
				long time = System.currentTimeMillis() + 60 * 1000;
				saveResendTime(time , mAccount , mVCode);
				
				tryStartingResendTimer();
			}
			else if(result instanceof MyException)
			{
				// MyException text is shown as it is; other failures get a generic message.
				Utils.showMessage(mContext, result.toString());
			}
			else
			{
				Utils.showMessage(mContext, "发送验证码失败");
			}
		}
		
		
		
	}
	
	public boolean onResume() 
	{
		// Returns true only when an unexpired countdown for a stored account was rescheduled.
		return tryStartingResendTimer();
	}
	
	public void stopResendTimer() 
	{
		SharedPreferences preferences = mContext.getSharedPreferences(mTAG, Context.MODE_PRIVATE);
		Editor e = preferences.edit();
		// Zero equals getResendTime's default, so a stopped countdown reads as never started; the
		// stored account is kept.
		e.putLong(KEY_RESEND_TIME, 0).commit();
		
		mTimeHandler.removeCallbacks(this);
		if (mListener != null) 
		{
			mListener.onResendTimerStop();
		}
		
	}
	
	private boolean tryStartingResendTimer() 
	{
		boolean started = false;
		
		// Needs both a deadline not yet passed and a non-empty stored account; after
		// stopResendTimer the deadline is 0, so this fails.
		if (System.currentTimeMillis() <= getResendTime()) 
		{
			String preAccount = getPreAccount();
			if(!Utils.isEmpty(preAccount))
			{
				if (mListener != null) 
				{
					mListener.onResendTimerStart();
					// Integer division truncates: 45,800 ms left reports 45.
					long s = (getResendTime() - (new Date()).getTime()) / 1000;
					mListener.onResendTimerChange(s);
				}
				// The timer is scheduled even with no listener, so started can be true without any
				// callbacks.
				mTimeHandler.postDelayed(this, 1000);
				started = true;
			}
		}

		
		return started;
	}
	 
	public void run() 
	{
		if ((new Date()).getTime() < getResendTime()) 
		{
			long s = (getResendTime() - (new Date()).getTime()) / 1000;
			// A listener returning false stops the ticking without clearing the deadline, so a
			// later onResume can pick the countdown up again.
			if (mListener == null || mListener.onResendTimerChange(s)) 
			{
				mTimeHandler.postDelayed(this, 1000);
			} else 
			{
				mTimeHandler.removeCallbacks(this);
			}
		} else 
		{
			// Once the deadline is reached, the stored time is reset and the stop callback runs.
			stopResendTimer();
			if(mListener != null)
			{
				mListener.onResendTimerStop();
			}			
		}
	}
	
	public void saveResendTime(long time, String account , String vcode) 
	{
		SharedPreferences preferences = mContext.getSharedPreferences(mTAG, Context.MODE_PRIVATE);
		Editor e = preferences.edit();
		// All three values go in one synchronous commit, so a reader sees them together.
		e.putLong(KEY_RESEND_TIME, time).putString(KEY_ACCOUNT, account)
         .putString(KEY_VCODE, vcode).commit();
	}
	
	private long getResendTime() 
	{
		SharedPreferences preferences = mContext.getSharedPreferences(mTAG, Context.MODE_PRIVATE);
		return preferences.getLong(KEY_RESEND_TIME, 0);
	}
	
	public String getPreAccount() 
	{
		SharedPreferences preferences = mContext.getSharedPreferences(mTAG, Context.MODE_PRIVATE);
		// Returns an empty string when nothing was saved.
		return preferences.getString(KEY_ACCOUNT, "");
	}
	
	public String getPreVCode() 
	{
		SharedPreferences preferences = mContext.getSharedPreferences(mTAG, Context.MODE_PRIVATE);
		return preferences.getString(KEY_VCODE, "");
	}
	
	public interface OnResendStateChangeListener 
	{
		public void onResendTimerStart();
		public void onResendTimerStop();
		/**
		 * Return true to keep receiving ticks, false to halt them.
		 */
		public boolean onResendTimerChange(long timer);
	}
}
