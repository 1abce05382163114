package com.example.yatu;

import android.app.Application;

import com.example.yatu.mode.HomeBlockManager;
import com.example.yatu.mode.LoginManager;

/**
 * Starts the app's managers, which hold the application context.
 */
public class YatuApplication extends Application {

	@Override
	public void onCreate() {
		// Application.onCreate runs before any activity, so these managers hold the context before
		// any screen uses them.
		super.onCreate();
		HttpProxy.init(this);
		LoginManager.init(this);
		HomeBlockManager.init(this);
	}
}
