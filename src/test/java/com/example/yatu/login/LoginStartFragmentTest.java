/*
 * Hosts LoginStartFragment on a bare FragmentActivity and drives its password login, its links,
 * its password visibility switch and its texted-code login. type and tap act on the top child of
 * the content view through view(), which other test classes reuse, and loginBroadcast looks only
 * at the last broadcast the application sent. In the login tests another member is logged in first
 * with Screens.newMember(), so a failed attempt must leave that member's mobile in LoginManager.
 */
package com.example.yatu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.CaptchaSender;
import com.example.yatu.mode.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Members;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginStartFragmentTest {

	/**
	 * Each test sets this through host before calling type or tap, which read it.
	 */
	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
	}

	/** Shows the fragment on a screen, as nothing in the app does. */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		Screens.settle();
		return activity;
	}

	/** The view of the fragment on top. */
	static View view(FragmentActivity activity, int id) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The last child is the one added most recently, so a fragment added over an existing
		// layout, as on MainActivity, is searched instead of the layout under it.
		return content.getChildAt(content.getChildCount() - 1).findViewById(id);
	}

	private void type(int id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	private void tap(int id) {
		view(activity, id).performClick();
		Screens.settle();
	}

	private boolean loginBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// False when nothing was sent; any later broadcast after a login hides it, since only the
		// last one is compared.
		return !sent.isEmpty() && "com.example.yatu.action.Login".equals(sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void logsInWithAUnicomAccountAndPassword() throws Exception {
		// This 1301 number is accepted while the number from newMember is refused with the unicom
		// toast.
		String mobile = "1301" + String.format("%07d", (int) (Math.random() * 1e7));
		CaptchaSender.sendMobileVCode(mobile, CaptchaSender.SEND_TYPE_REGISTER);
		LoginManager.register(mobile, "abc123", "abc123", Members.lastCode);
		String other = Screens.newMember();
		activity = host(new LoginStartFragment());
		type(R.id.login_txt_account, other);
		type(R.id.login_txt_password, "abc123");
		tap(R.id.login_btn_login);
		assertEquals("请输入联通手机号码！", ShadowToast.getTextOfLatestToast());
		assertFalse(loginBroadcast());
		type(R.id.login_txt_account, mobile);
		type(R.id.login_txt_password, "abc124");
		tap(R.id.login_btn_login);
		// A wrong password sends no broadcast and leaves the earlier member logged in.
		assertFalse(loginBroadcast());
		assertEquals(other, LoginManager.getMobile());
		type(R.id.login_txt_password, "abc123");
		tap(R.id.login_btn_login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(loginBroadcast());
		assertEquals(mobile, LoginManager.getMobile());
		// After a successful login the stored password preference is the empty string.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences(LoginManager.TAG, Context.MODE_PRIVATE).getString("password", null));
	}

	@Test
	public void theLinksOpenTheirScreensAndThePasswordCanBeShown() {
		activity = host(new LoginStartFragment());
		CheckBox hide = (CheckBox) view(activity, R.id.login_chk_switch);
		// Checking and then unchecking the switch leaves the password field as visible-password
		// text.
		hide.setChecked(true);
		hide.setChecked(false);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((TextView) view(activity, R.id.login_txt_password)).getInputType());
		int[] links = { R.id.login_register_btn, R.id.login_forget_password, R.id.fastlogin_register_btn, R.id.fastlogin_forget_password };
		// Even entries open RegisterActivity, odd ones ForgetPwdAcitvity; after the second link
		// the fragment switches to code login, which brings the fastlogin links into view.
		for (int i = 0; i < links.length; i++) {
			tap(links[i]);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(i % 2 == 0 ? RegisterActivity.class.getName() : ForgetPwdAcitvity.class.getName(), started.getComponent().getClassName());
			if (i == 1) {
				tap(R.id.login_unicom_login);
			}
		}
		// Switching back removes the code-login button from the view tree and shows the password
		// login button again.
		tap(R.id.fastlogin_unicom_login);
		assertNull(view(activity, R.id.fastlogin_unicom_login));
		assertTrue(view(activity, R.id.login_btn_login).isShown());
	}

	@Test
	public void logsInWithATextedCodeFromTheStartScreen() throws Exception {
		activity = host(new LoginStartFragment());
		// Opens code login before newMember, so the fragment is already on that form when the
		// other member logs in.
		tap(R.id.login_unicom_login);
		String other = Screens.newMember();
		tap(R.id.register_btn_ok);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		String mobile = "1392" + String.format("%07d", (int) (Math.random() * 1e7));
		type(R.id.login_txt_account, mobile);
		tap(R.id.login_btn_resend);
		// Typing whichever of the two codes differs from the real one makes this attempt fail.
		type(R.id.login_txt_captcha, Members.lastCode.equals("111111") ? "222222" : "111111");
		tap(R.id.register_btn_ok);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(loginBroadcast());
		assertEquals(other, LoginManager.getMobile());

		type(R.id.login_txt_captcha, Members.lastCode);
		tap(R.id.register_btn_ok);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(loginBroadcast());
		assertEquals(mobile, LoginManager.getMobile());
		// A login by texted code leaves isPassword at 0.
		assertEquals(0, LoginManager.isPassword());
	}
}
