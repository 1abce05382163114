/*
 * Registers a fresh e-mail account in setUp, then follows it from CommonLoginFragment into
 * BindMobileActivity and through binding a mobile with the texted code. Each test instance draws a
 * random 1393 number and derives the e-mail from it, so the two tests use different accounts.
 */
package com.example.yatu.login;

import static com.example.yatu.login.RegisterActivityTest.tap;
import static com.example.yatu.login.RegisterActivityTest.type;
import static com.example.yatu.login.LoginStartFragmentTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.yatu.MainActivity;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.CaptchaSender;
import com.example.yatu.mode.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** An e-mail account logs in on the ordinary login screen, then binds a mobile. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

	/**
	 * "%07d" pads to seven digits, so 42 gives 13930000042, eleven digits in all.
	 */
	private final String mobile = "1393" + String.format("%07d", (int) (Math.random() * 1e7));
	private final String email = mobile + "@mail.example";

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
		// The register code is read from Members.lastCode just after sending; the final logout
		// makes each test start as a visitor.
		CaptchaSender.sendEmailVCode(email, CaptchaSender.SEND_TYPE_REGISTER);
		LoginManager.register(email, "abc123", "abc123", standin.Members.lastCode);
		LoginManager.logout();
	}

	@Test
	public void commonLoginWithoutAMobileLeadsToBindingAndStaysLoggedIn() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		// The fragment is added on top of MainActivity's content, and view() reads from that top
		// child.
		main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommonLoginFragment()).commit();
		Screens.settle();
		view(main.get(), R.id.login_btn_login).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) view(main.get(), R.id.login_txt_account)).setText(email);
		((EditText) view(main.get(), R.id.login_txt_password)).setText("abc123");
		view(main.get(), R.id.login_btn_login).performClick();
		Screens.settle();
		// An account without a mobile is sent to BindMobileActivity after logging in.
		assertEquals(BindMobileActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

		// Leaving the main screen and coming back must not drop the login made before the bind
		// screen opened.
		main.pause().stop().restart().resume();
		Screens.settle();
		assertTrue(LoginManager.isLogin());
	}

	@Test
	public void bindsTheMobileWithTheTextedCode() throws Exception {
		LoginManager.login(email, "abc123");
		ActivityController<BindMobileActivity> screen = Robolectric.buildActivity(BindMobileActivity.class).setup();
		Screens.settle();
		// Recreating the screen must not add its views a second time, so the child count is
		// compared across recreate.
		int views = ((ViewGroup) screen.get().findViewById(R.id.acty_root_layout)).getChildCount();
		screen.recreate();
		BindMobileActivity activity = screen.get();
		Screens.settle();
		assertEquals(views, ((ViewGroup) activity.findViewById(R.id.acty_root_layout)).getChildCount());
		assertNull(activity.findViewById(R.id.btn_login));
		// A seven-digit number is refused before any code is sent.
		type(activity, R.id.bind_txt_mobile, "1380000");
		tap(activity, R.id.bind_btn_get_captcha);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.bind_txt_mobile, mobile);
		tap(activity, R.id.bind_btn_get_captcha);
		String code = standin.Members.lastCode;
		// Whichever of 111111 and 222222 differs from the real code is typed, so this code is
		// always wrong.
		type(activity, R.id.bind_txt_captcha, code.equals("111111") ? "222222" : "111111");
		tap(activity, R.id.bind_btn_ok);
		assertEquals("绑定手机失败", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		type(activity, R.id.bind_txt_captcha, code);
		tap(activity, R.id.bind_btn_ok);
		assertTrue(activity.isFinishing());
		LoginManager.logout();
		// Logging in by the mobile with the same password shows the binding was stored.
		LoginManager.login(mobile, "abc123");
		assertEquals(mobile, LoginManager.getMobile());
	}
}
