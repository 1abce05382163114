/*
 * Hosts the main screen. A bottom radio group swaps six reusable fragments in and out of one
 * container by hiding and showing them. One broadcast receiver handles app-wide actions: logout,
 * double back-press to exit, showing the home page after loading, the login switch and view URLs.
 * It also starts a specific package when that package is installed. A launch counter and an on/off
 * flag in the "rateinfo" preferences decide when the rating prompt appears. Every touch event is
 * also copied to registered listeners before normal dispatch.
 */
package com.example.yatu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.ralronia.android.util.Utils;
import com.example.yatu.main.ModeDispatcher;
import com.example.yatu.main.BaozhangFragment;
import com.example.yatu.main.FuWuFragment;
import com.example.yatu.main.HomeFragment;
import com.example.yatu.main.LoadingDialog;
import com.example.yatu.main.LoginFragment;
import com.example.yatu.main.MeFragment;
import com.example.yatu.main.ShopFragment;
import com.example.yatu.mode.BusCardManager;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.BaseFragment;
import com.example.yatu.ui.OkCancelDialog;
import com.example.yatu.ui.OkCancelDialog.OnCancelClickedListener;
import com.example.yatu.ui.OkCancelDialog.OnOKClickedListener;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements OnCheckedChangeListener {
	
	public static String EXTRA_AAAAA = "aaaaa";
	
	/**
	 * Each fragment is created once and reused. displayFragment adds a fragment only the first
	 * time it is shown.
	 */
	private BaseFragment homeFragment = new HomeFragment();
	private BaseFragment bzFragment = new BaozhangFragment();
	private BaseFragment fwFragment = new FuWuFragment();
	private BaseFragment loginFragment = new LoginFragment();
	private BaseFragment meFragment = new MeFragment();
	private BaseFragment shopFragment = new ShopFragment();
	private RadioGroup group;
	
	/**
	 * While true, the back key goes to the default handling and no exit broadcast is sent.
	 */
	public boolean searchShow = false;
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		// Set by the first exit request and cleared 2000 ms later, so a second request inside that
		// window exits.
		private boolean mCanExitApplication = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
					|| Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {
				// The package name is the scheme-specific part of the package: URI.
				String packageName = intent.getData().getSchemeSpecificPart();
				if ("com.unicom.ptcard".equals(packageName)) {
					BusCardManager.startBusCardApk(MainActivity.this);
				}
			} else if ("com.example.yatu.action.WillLogout".equals(intent.getAction())) {
				LoginManager.logout();
				displayFragment(loginFragment);
				sendBroadcast(new Intent("com.example.yatu.action.Logout"));
			} else if ("com.example.yatu.action.WillExitApplication".equals(intent.getAction())) {
				if (mCanExitApplication) {
					sendBroadcast(new Intent("com.example.yatu.action.ExitApplication"));
				} else {
					mCanExitApplication = true;
					Toast.makeText(MainActivity.this, 
							"再按一次退出！", Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {
					    public void run() {
					        mCanExitApplication = false;
					    }
					}, 2000);
				}
			} else if ("com.example.yatu.action.LOADING_WILL_DISMISS".equals(intent.getAction())) {
				displayFragment(homeFragment);
			} else if ("com.example.yatu.action.URL_SHOW".equals(intent.getAction())) {
				// Parses the activity's stored intent, not the broadcast intent.
				parseUrlFromBrowse(getIntent());
			} else if ("com.example.yatu.action.Login".equals(intent.getAction())) {
				displayFragment(meFragment);
			} else if ("com.example.yatu.action.APPRAISE_SHOW".equals(intent.getAction())) {
				new Handler().postDelayed(new Runnable() {  
				    public void run() { 
				    }
				}, 2000);
			}
		}
	};
	
	
	private OnOKClickedListener mRateListener = new OnOKClickedListener() {

		@Override
		public void onOKClicked() {
			try {
		    	Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("market://details?id=" + getPackageName()));
		        startActivity(i);
		        
		        /*状态初始化*/
		        SharedPreferences share = getSharedPreferences("rateinfo", MODE_PRIVATE);
				// The counter is written back unchanged. Only rate_open changes, to 0, which makes
				// isShowRateinfo return early from then on.
				int rate_num = (int) share.getLong("rate_num", 1);
				long rate_open = share.getLong("rate_open", 1);
				rate_open = 0;	
				getSharedPreferences("rateinfo", MODE_PRIVATE).edit()
				.putLong("rate_num", rate_num)
				.putLong("rate_open", rate_open)
				.commit();

		    } catch (Exception e) {
		    }
			
		}
		
	};
	
	private OnOKClickedListener mSetPwdListener = new OnOKClickedListener() {

		@Override
		public void onOKClicked() {
			resetPassword();
		}
	};
	
	private OnCancelClickedListener mSetPwdCancelListener = new OnCancelClickedListener() {

		@Override
		public void onCancelClicked() {
		
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onCreate adds no fragment. The home fragment appears when the LOADING_WILL_DISMISS
		// broadcast arrives.
		LoadingDialog dlg = new LoadingDialog(this);
		dlg.show();
		
		setContentView(R.layout.wsh_acty_main);
		setPageTitle("首页");
		changeTitleSkin();
		
		group = (RadioGroup) findViewById(R.id.main_group_bottom);
		group.setOnCheckedChangeListener(this);
		
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: URI and only match a filter with that scheme. The
		// app's own actions carry no data, so they need the second filter.
		packageFilter.addDataScheme("package");
		registerReceiver(mReceiver, packageFilter);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.yatu.action.WillLogout");
		filter.addAction("com.example.yatu.action.WillExitApplication");
		filter.addAction("com.example.yatu.action.LOADING_WILL_DISMISS");
		filter.addAction("com.example.yatu.action.Login");
		filter.addAction("com.example.yatu.action.APPRAISE_SHOW");
		filter.addAction("com.example.yatu.action.URL_SHOW");
		// The same receiver is registered twice. The single unregisterReceiver in onDestroy
		// removes both registrations.
		registerReceiver(mReceiver, filter);

		/* 开启评分 */	
		SharedPreferences share = getSharedPreferences("rateinfo", MODE_PRIVATE);
		int rate_num = (int) share.getLong("rate_num", 0);
		int rate_open = (int) share.getLong("rate_open", 1);
		// Counts launches. The first launch stores 1, because the counter defaults to 0 and
		// rate_open defaults to 1.
		rate_num++;
		getSharedPreferences("rateinfo", MODE_PRIVATE).edit()
				.putLong("rate_num", rate_num).putLong("rate_open", rate_open)
				.commit();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.main_rdo_home:
				displayFragment(homeFragment);
				break;
			case R.id.main_rdo_fuwu:
				displayFragment(fwFragment);
				break;
			case R.id.main_rdo_discovery:
				displayFragment(bzFragment);
				break;
			case R.id.main_rdo_me:
				// The Me tab shows the login fragment until the user is logged in.
				if (LoginManager.isLogin()) {
					displayFragment(meFragment);
				} else {
					displayFragment(loginFragment);
				}
				break;
			case R.id.main_rdo_settings:
				displayFragment(shopFragment);
				break;
		}
	}
	
	private void displayFragment(BaseFragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		// Every added fragment is hidden in the same transaction before the target is shown, so
		// only one is visible at a time.
		FragmentTransaction trans = manager.beginTransaction();
		hideFragment(trans, homeFragment);
		hideFragment(trans, bzFragment);
		hideFragment(trans, fwFragment);
		hideFragment(trans, loginFragment);
		hideFragment(trans, meFragment);
		hideFragment(trans, shopFragment);
		if (fragment.isAdded()) {
			trans.show(fragment);
		} else {
			trans.add(R.id.main_stage_layout, fragment);
			BaseFragment.setFragment(fragment);
		}
		// Allowing state loss lets the switch run from the receiver even after the state has been
		// saved, instead of throwing IllegalStateException.
		trans.commitAllowingStateLoss();
	}
	
	private void hideFragment(FragmentTransaction trans, Fragment fragment) {
		if (fragment != null && fragment.isAdded()) {
			trans.hide(fragment);
		}
	}
	
	/**
	 * 判断是否需要弹出评分框
	 */
	private void isShowRateinfo() {
		boolean need_update = UpdateHelper.isUpdateInfo();
		// When an update is available, the counters are reset and the prompt is shown regardless
		// of the counter.
		if (need_update) {/*如果需要更新*/
			/*数据初始化*/
			getSharedPreferences("rateinfo", MODE_PRIVATE).edit()
					.putLong("rate_num", 0).putLong("rate_open", 1).commit();
			onShowRateinfo();
			return;
		}
		SharedPreferences share = getSharedPreferences("rateinfo", MODE_PRIVATE);
		int rate_num = (int) share.getLong("rate_num", 1);
		int rate_open = (int) share.getLong("rate_open", 1);
		if(rate_open==0){
			return;
		}
		// rate_per_num must be non-zero, and optInt gives 0 when the key is missing. The prompt
		// shows when the launch count is a multiple of it: with 5, launches 5 and 10 show it and 7
		// does not.
		int rate_per_num = AppConfig.getRateinfoJson().optInt("rate_per_num");	
		if (rate_num % rate_per_num != 0) { /* 余数不为0的不弹出 */
			return;
		}
		onShowRateinfo();
	}

	
	  /* 显示评分信息 */
	private void onShowRateinfo(){
	
		String rate_title = AppConfig.getRateinfoJson().optString("rate_title");
		String rate_content = AppConfig.getRateinfoJson()
				.optString("rate_content");
		
		OkCancelDialog dlg = new OkCancelDialog(this);
		// Only the OK button has a listener. Cancel just closes the dialog and leaves the counters
		// as they are.
		dlg.setOnOKClickedListener(mRateListener);
		dlg.setTitle(rate_title);
		dlg.setMessage(rate_content);
		dlg.setOkButtonText("去评价");
		dlg.setCancelButtonText("忽略");
		dlg.show();
	}
	


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parseUrlFromBrowse(intent);
	}
	
	private void parseUrlFromBrowse(Intent intent) {
		String action = intent.getAction();
		String urlString = intent.getDataString();
		if (Intent.ACTION_VIEW.equals(action)) {
			if (!Utils.isEmpty(urlString)) {
				ModeDispatcher.parseUrlReturnString(MainActivity.this, urlString);
				// Clearing the stored intent's data stops a later URL_SHOW broadcast, which
				// re-reads getIntent(), from dispatching the same URL again.
				getIntent().setData(null);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a completed, uncancelled back press is turned into an exit request. The receiver
		// then applies the double-press rule.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()&&!searchShow) {
			Intent intent = new Intent("com.example.yatu.action.WillExitApplication");
			sendBroadcast(intent);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
		// The process is killed after normal teardown, so no static state survives into the next
		// launch.
		Process.killProcess(Process.myPid());
	}

	@Override
	public void changeSkin() {
		setBaseLayoutDrawable();
		
		setNewDrawable(findViewById(R.id.main_group_bottom));
		int mun = group.getChildCount();
		for (int i = 0; i < mun; i ++) {
			// Every child of the group must be a RadioButton, or this cast throws.
			RadioButton btn = (RadioButton) group.getChildAt(i);
			setNewDrawable(btn);
		}
		
	}
	
	
	/**
	 * Listeners must not register or unregister from inside onTouchEvent, because
	 * dispatchTouchEvent iterates this list directly.
	 */
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MainActivity.MyTouchListener>();
	
	/**
	*处理分发滑动事件
	*/
	public interface MyTouchListener{
	    public void onTouchEvent(MotionEvent event);
	}
	
	/**
	*提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
	* @param listener
	*/
	public void registerMyTouchListener(MyTouchListener listener) {
	    myTouchListeners.add(listener);
	}
	
	/**
	*提供给Fragment通过getActivity()方法来反注册自己的触摸事件的方法
	* @param listener
	*/
	public void unRegisterMyTouchListener(MyTouchListener listener) {
	    myTouchListeners.remove(listener);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Listeners only observe the event. They cannot consume it, and it always goes on to the
	    // normal dispatch.
	    for (MyTouchListener listener : myTouchListeners) {
	        listener.onTouchEvent(ev);
	    }
	    return super.dispatchTouchEvent(ev);
	}
}
