/*
 * Exercises RegisterActivity against StandInServer: each test types the account, taps resend,
 * reads the code the server recorded in Members.lastCode, then types the code and both passwords
 * and taps OK. A random mobile keeps accounts distinct between tests that share the server.
 * Success must finish the activity and leave the new account logged in; each validation failure
 * must show its own toast and leave any earlier login as it was.
 */
package com.example.yatu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Members;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * A four digit prefix plus seven random zero-padded digits gives eleven digits; for example
	 * 0.0042 * 1e7 = 42000 becomes "0042000".
	 */
	private final String mobile = "1391" + String.format("%07d", (int) (Math.random() * 1e7));
	private RegisterActivity activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Settles after the click so toasts and server replies are in place before the caller asserts.
	 */
	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Screens.settle();
	}

	/** Asks for a code for the account and returns the one texted. */
	private String code(String account) {
		type(activity, R.id.register_txt_account, account);
		tap(activity, R.id.register_btn_resend);
		// Only valid after the tap has settled, since the server records the code while handling
		// the resend request.
		return Members.lastCode;
	}

	private void register(String code, String password, String password2) {
		type(activity, R.id.register_txt_captcha, code);
		type(activity, R.id.register_txt_password, password);
		type(activity, R.id.register_txt_password2, password2);
		tap(activity, R.id.register_btn_ok);
	}

	@Test
	public void registersWithTheTextedCodeAndLogsIn() {
		register(code(mobile), "abc123", "abc123");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(mobile, LoginManager.getMobile());
	}

	@Test
	public void anEMailAccountGetsARegistrationCode() {
		register(code(mobile + "@mail.example"), "abc123", "abc123");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(LoginManager.isLogin());
		// An e-mail account logs in but leaves the mobile empty.
		assertEquals("", LoginManager.getMobile());
	}

	@Test
	public void eachMistakeIsShown() throws Exception {
		// Logging another member in first lets the last assertion show that failed registrations
		// do not replace the current login.
		String other = Screens.newMember();
		String code = code(mobile);
		register("", "abc123", "abc123");
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		register(code, "abc123", "abc124");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// A six digit code chosen to differ from the texted one, so only the code is wrong.
		register(code.equals("111111") ? "222222" : "111111", "abc123", "abc123");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(other, LoginManager.getMobile());
	}
}
