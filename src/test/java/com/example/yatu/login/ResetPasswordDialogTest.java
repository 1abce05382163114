/*
 * Logs a new member in with a texted code, then feeds a "setpwd" block into ModeDispatcher from
 * the settings screen and expects ResetPasswordDialog. Mismatched passwords give a toast and keep
 * the dialog; matching ones set the password and close it. Dispatching the block again must not
 * open a new dialog, and a logout followed by a password login shows the server kept the new
 * password.
 */
package com.example.yatu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.main.ModeDispatcher;
import com.example.yatu.main.SettingsActivity;
import com.example.yatu.mode.BlockContent;
import com.example.yatu.mode.CaptchaSender;
import com.example.yatu.mode.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A member who logged in with a code sets a password through the "setpwd" block. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordDialogTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
	}

	/**
	 * Types both password fields and taps OK, settling so the toast and server reply are in place.
	 */
	private static void typeAndTap(Dialog dialog, String password, String password2) {
		((TextView) dialog.findViewById(R.id.register_txt_password)).setText(password);
		((TextView) dialog.findViewById(R.id.register_txt_password2)).setText(password2);
		dialog.findViewById(R.id.register_btn_ok).performClick();
		Screens.settle();
	}

	@Test
	public void setsThePasswordOfAMemberWhoHasNone() throws Exception {
		// A distinct prefix and random digits keep this account apart from numbers other tests
		// create.
		String mobile = "1394" + String.format("%07d", (int) (Math.random() * 1e7));
		CaptchaSender.sendMobileVCode(mobile, CaptchaSender.SEND_TYPE_OPERATION);
		// The code must be sent first; loginMobile uses the one StandInServer recorded for that
		// send.
		assertTrue(LoginManager.loginMobile(mobile, standin.Members.lastCode));
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The block is built straight from JSON, with the idtype and flag that ModeDispatcher is
		// expected to route to the dialog.
		BlockContent setpwd = BlockContent.makeInstance(new JSONObject().put("idtype", 99).put("flag", "setpwd"));
		ModeDispatcher.processMode(activity, setpwd);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ResetPasswordDialog);
		typeAndTap(dialog, "pwd111", "pwd112");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		typeAndTap(dialog, "pwd111", "pwd111");
		assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		ModeDispatcher.processMode(activity, setpwd);
		// The latest dialog is still the same object, so the second dispatch opened nothing new.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		LoginManager.logout();
		// Logging in with the new password proves it reached the server.
		LoginManager.login(mobile, "pwd111");
		assertTrue(LoginManager.isLogin());
	}
}
