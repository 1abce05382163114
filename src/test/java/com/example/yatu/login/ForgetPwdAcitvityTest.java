/*
 * Resets a member's password on ForgetPwdAcitvity: a wrong captcha is refused and the screen stays
 * open, the texted code sets the new password and closes it, and logging in with the new password
 * shows the change took.
 */
package com.example.yatu.login;

import static com.example.yatu.login.RegisterActivityTest.tap;
import static com.example.yatu.login.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class ForgetPwdAcitvityTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
	}

	@Test
	public void setsANewPasswordWithTheTextedCode() throws Exception {
		// newMember leaves its member logged in, so the logout lets the screen be used as a
		// visitor.
		String mobile = Screens.newMember();
		LoginManager.logout();
		ForgetPwdAcitvity activity = Robolectric.buildActivity(ForgetPwdAcitvity.class).setup().get();
		type(activity, R.id.forgetpwd_txt_account, mobile);
		tap(activity, R.id.forgetpwd_btn_resend);
		String code = Members.lastCode;
		type(activity, R.id.forgetpwd_txt_password, "xyz789");
		type(activity, R.id.forgetpwd_txt_password2, "xyz789");
		// Picks whichever of the two codes differs from the real one, so the first attempt always
		// fails.
		type(activity, R.id.forgetpwd_txt_captcha, code.equals("111111") ? "222222" : "111111");
		tap(activity, R.id.forgetpwd_btn_ok);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		type(activity, R.id.forgetpwd_txt_captcha, code);
		tap(activity, R.id.forgetpwd_btn_ok);
		assertEquals("密码已找回!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		LoginManager.login(mobile, "xyz789");
		assertTrue(LoginManager.isLogin());
	}
}
