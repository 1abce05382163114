/*
 * Tests MainActivity's login area on the "me" tab and the automatic login at start, against
 * StandInServer. setUp creates a fresh member and logs out, so each test has a known mobile whose
 * password is abc123 but no active login. One test walks empty, wrong and right credentials, then
 * the logout confirmation; the other writes saved credentials into LoginManager's preferences with
 * a chosen login time and checks that start renews only a recent one.
 */
package com.example.yatu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.example.yatu.MainActivity;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The "me" tab's login and logout, and the automatic login at start. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

	private String mobile;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
		mobile = Screens.newMember();
		// newMember leaves the member logged in, so a second logout is needed.
		LoginManager.logout();
	}

	private static MainActivity start() {
		// Settling after setup lets startup work such as the automatic login finish before the
		// caller asserts.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Screens.settle();
		return activity;
	}

	private static void login(MainActivity activity, String phone, String password) {
		((EditText) activity.findViewById(R.id.yonghu_tx)).setText(phone);
		((EditText) activity.findViewById(R.id.mima_tx)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		Screens.settle();
	}

	@Test
	public void logsInOnTheMeTabThenOut() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.main_rdo_me).performClick();
		Screens.settle();
		// The phone field comes prefilled with the last member's mobile.
		assertEquals(mobile, ((EditText) activity.findViewById(R.id.yonghu_tx)).getText().toString());
		login(activity, "", "abc123");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		login(activity, mobile, "abc124");
		assertEquals("手机号码或密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		Screens.newMember(); // someone logged in behind the tab's back
		// The wrong password still fails while LoginManager holds another login, so the tab checks
		// the typed credentials.
		login(activity, mobile, "abc124");
		assertEquals("手机号码或密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		login(activity, mobile, "abc123");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.me_nickname).isShown());

		activity.findViewById(R.id.me_btn_login).performClick();
		// Logout goes through a confirmation dialog; only its OK button ends the login.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		Screens.settle();
		assertFalse(LoginManager.isLogin());
		assertTrue(activity.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void aLoginOfTheLastSevenDaysIsRenewedAtStart() {
		// Times are in seconds: six days back is 518400 s, inside seven days; eight days back is
		// 691200 s, outside.
		long now = System.currentTimeMillis() / 1000;
		saved(now - 6 * 86400);
		start();
		assertTrue(LoginManager.isLogin());
		assertEquals(mobile, LoginManager.getMobile());

		LoginManager.logout();
		saved(now - 8 * 86400);
		start();
		assertFalse(LoginManager.isLogin());
	}

	/** What a login at that time left on the phone. */
	private void saved(long loginTime) {
		// commit writes synchronously, so the values are stored before start reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences(LoginManager.TAG, Context.MODE_PRIVATE).edit().putString("mobile", mobile)
				.putString("password", "abc123").putLong("logintime", loginTime).commit();
	}
}
