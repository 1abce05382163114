/*
 * Logs in on LoginActivity through the login helper, which types the mobile and password, taps,
 * settles and returns the latest toast, so each attempt's outcome is one string.
 */
package com.example.yatu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static String login(LoginActivity activity, String mobile, String password) {
		((EditText) activity.findViewById(R.id.yonghu_tx)).setText(mobile);
		((EditText) activity.findViewById(R.id.mima_tx)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		Screens.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logsInWithThePhonePrefilledFromTheLastLogin() throws Exception {
		String mobile = Screens.newMember();
		LoginManager.logout();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The mobile of the member logged in last by newMember is prefilled.
		assertEquals(mobile, ((EditText) activity.findViewById(R.id.yonghu_tx)).getText().toString());
		assertEquals("请输入手机号码", login(activity, "", "abc123"));
		assertEquals("手机号码或密码错误，请重新输入！", login(activity, mobile, "abc124"));
		assertFalse(LoginManager.isLogin());
		// someone registers from this screen and comes back to it, logged in
		Screens.newMember();
		assertEquals("手机号码或密码错误，请重新输入！", login(activity, mobile, "abc124"));
		assertFalse(activity.isFinishing());

		// The right password closes the screen and switches the login to this mobile.
		assertEquals("登录成功", login(activity, mobile, "abc123"));
		assertTrue(activity.isFinishing());
		assertEquals(mobile, LoginManager.getMobile());
	}
}
