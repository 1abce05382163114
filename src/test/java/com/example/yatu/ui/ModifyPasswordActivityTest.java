/*
 * Tests ModifyPasswordActivity both when reached from the settings screen and when opened on its
 * own, against StandInServer. The change helper types the old and new passwords, presses OK and
 * settles, so each call is one full round trip to the server. Each test starts logged out and
 * creates a member who logs in with abc123.
 */
package com.example.yatu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.main.SettingsActivity;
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
public class ModifyPasswordActivityTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
	}

	private static void change(ModifyPasswordActivity activity, String old, String password) {
		((TextView) activity.findViewById(R.id.modifypwd_txt_password_old)).setText(old);
		((TextView) activity.findViewById(R.id.modifypwd_txt_password)).setText(password);
		activity.findViewById(R.id.modifypwd_btn_ok).performClick();
		Screens.settle();
	}

	@Test
	public void changesThePasswordFromTheSettingsThenLogsOut() throws Exception {
		String mobile = Screens.newMember();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Settings rows are found by their tag rather than an id, so this lookup depends on the
		// row's tag text.
		View row = settings.findViewById(R.id.settings_block_layout).findViewWithTag("修改密码");
		row.performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, started).setup().get();

		// The checks run in order: a wrong old password, then an empty new one, then a valid
		// change. Only the last one finishes the screen.
		change(activity, "abc124", "xyz789");
		assertEquals("你输入的原密码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		change(activity, "abc123", "");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		change(activity, "abc123", "xyz789");
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The successful change broadcasts WillLogout, so the test reads the last broadcast the
		// application sent.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.example.yatu.action.WillLogout", sent.get(sent.size() - 1).getAction());

		// Logging in with the new password shows the server stored it.
		LoginManager.logout();
		LoginManager.login(mobile, "xyz789");
		assertTrue(LoginManager.isLogin());
	}

	@Test
	public void theServerChecksTheOldPasswordAfterAChangeOnAnotherPhone() throws Exception {
		String mobile = Screens.newMember();
		// Resets the password to abc125 through the forgot-password flow, using the last code the
		// server issued, while this session stays logged in.
		CaptchaSender.sendMobileVCode(mobile, CaptchaSender.SEND_TYPE_FORGET_PWD);
		LoginManager.findPassword(mobile, "abc125", "abc125", Members.lastCode);
		ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		// The old password typed here is now out of date, so the server refuses the change and the
		// screen stays open. abc125 still logs in afterwards.
		change(activity, "abc123", "xyz789");
		assertEquals("修改密码失败", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		LoginManager.logout();
		LoginManager.login(mobile, "abc125");
		assertTrue(LoginManager.isLogin());
	}
}
