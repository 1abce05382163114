/*
 * Checks that ModifyUserInfoActivity refuses an empty nickname, saves a new one and finishes, and
 * that after logging in again the user has the new name and the female flag is still false.
 */
package com.example.yatu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoActivityTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
	}

	@Test
	public void changesTheNicknameAndNothingElse() throws Exception {
		String mobile = Screens.newMember();
		ModifyUserInfoActivity activity = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
		// Pressing OK while the nickname is empty shows the nickname_does_not_allow_nulls string
		// from resources.
		activity.findViewById(R.id.modifyuser_btn_ok).performClick();
		Screens.settle();
		assertEquals(activity.getString(R.string.nickname_does_not_allow_nulls), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.modifyuser_txt_nickname)).setText("小李");
		activity.findViewById(R.id.modifyuser_btn_ok).performClick();
		Screens.settle();
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// The saved values are read after a fresh login rather than from the screen.
		LoginManager.logout();
		LoginManager.login(mobile, "abc123");
		assertEquals("小李", LoginManager.getUser().getName());
		assertFalse(LoginManager.getUser().isFemale());
	}
}
