/*
 * Checks that NetworkUtils tells Wi-Fi from mobile data by reading the state of the NetworkInfo
 * registered for each type in the shadow ConnectivityManager.
 */
package com.ralronia.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

	@Test
	public void wifiAndMobileAreToldApart() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the detailed state, the network type, subtype 0, available set to
		// true, and the connection state.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED);
		// Registered by type, so lookups for TYPE_WIFI and TYPE_MOBILE get these objects.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		assertTrue(NetworkUtils.isWifiConnected(context));
		assertFalse(NetworkUtils.isMobileConnected(context));

		// Changing the state on the same objects flips both answers without registering them
		// again, so each call reads the current state.
		shadowOf(wifi).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		shadowOf(mobile).setConnectionStatus(NetworkInfo.State.CONNECTED);
		assertFalse(NetworkUtils.isWifiConnected(context));
		assertTrue(NetworkUtils.isMobileConnected(context));
	}
}
