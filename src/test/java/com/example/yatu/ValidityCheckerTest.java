/*
 * Exercises the input checks, most in two forms: the one taking a context is expected to fail and
 * show a toast, whose text is compared with the string resource, and the one without a context
 * only returns the result. Each test feeds values just on either side of a rule so the boundaries
 * are pinned down.
 */
package com.example.yatu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValidityCheckerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Asserts the check rejected its input, then idles the main looper so any toast the check
	 * queued is shown before its text is read.
	 */
	private String toastAfter(boolean result) {
		assertFalse(result);
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordRules() {
		assertEquals(context.getString(R.string.password_does_not_allow_nulls), toastAfter(ValidityChecker.checkPwdLength(context, "")));
		// Four characters are too short and the nineteen-character value below too long, while the
		// six-character "abc123" passes.
		assertEquals(context.getString(R.string.password_length_illegal), toastAfter(ValidityChecker.checkPwdLength(context, "ab12")));
		assertFalse(ValidityChecker.checkPwdLength("abcdefghij123456789"));
		// Letters only and digits only each fail, and so does a value containing a space, even at
		// an allowed length.
		assertEquals(context.getString(R.string.password_length_illegal1), toastAfter(ValidityChecker.checkPwdLength(context, "abcdefg")));
		assertFalse(ValidityChecker.checkPwdLength("1234567"));
		assertFalse(ValidityChecker.checkPwdLength("abc 123"));
		assertTrue(ValidityChecker.checkPwdLength("abc123"));
	}

	@Test
	public void accountAndMobileFormats() {
		assertTrue(ValidityChecker.checkAccountFormat("13912345678"));
		assertTrue(ValidityChecker.checkAccountFormat("a.b@mail.example.com"));
		// Eleven digits starting with 2 are refused as an account, while eleven starting with 1
		// pass; ten digits fail as a mobile.
		assertEquals(context.getString(R.string.account_format_illegal), toastAfter(ValidityChecker.checkAccountFormat(context, "23912345678")));
		// An address without a dot after the @ is refused.
		assertFalse(ValidityChecker.checkAccountFormat("a@b"));
		assertTrue(ValidityChecker.checkMoblieFormat("13912345678"));
		assertFalse(ValidityChecker.checkMoblieFormat("1391234567"));
		assertEquals("请输入正确的邮箱", toastAfter(ValidityChecker.checkEmailFormat(context, "mail.example.com")));
		assertFalse(ValidityChecker.checkAccountLength(""));
	}

	@Test
	public void nicknameRules() {
		// Two Chinese characters pass while two Latin letters fail, so the length rule does not
		// treat all characters alike.
		assertTrue(ValidityChecker.checkNicknameLength("雅途"));
		assertFalse(ValidityChecker.checkNicknameLength("ab"));
		assertFalse(ValidityChecker.checkNicknameLength("一二三四五六七八九"));
		// All digits and an email address are both refused as nicknames; letters with a digit
		// pass.
		assertEquals(context.getString(R.string.nickname_format_illegal), toastAfter(ValidityChecker.checkNicknameFormat(context, "123456")));
		assertFalse(ValidityChecker.checkNicknameFormat("me@mail.example.com"));
		assertTrue(ValidityChecker.checkNicknameFormat("tom2"));
		// The "yfx-" prefix followed by eleven digits is refused, but the same prefix with ten
		// digits is accepted.
		assertFalse(ValidityChecker.checkNicknameFormat2("yfx-13912345678"));
		assertTrue(ValidityChecker.checkNicknameFormat2("yfx-1391234567"));
	}

	@Test
	public void textLengthsAndLoginStatus() {
		assertFalse(ValidityChecker.checkCommentLength("a"));
		assertTrue(ValidityChecker.checkCommentLength("ab"));
		// Builds a string of 141 'a' characters by replacing the zero chars of a fresh array, one
		// past what a comment may hold.
		assertFalse(ValidityChecker.checkCommentLength(new String(new char[141]).replace('\0', 'a')));
		assertFalse(ValidityChecker.checkFileBriefLength("a"));
		assertEquals(context.getString(R.string.feedback_length_illegal), toastAfter(ValidityChecker.checkFeedbackLength(context, "ab")));
		assertTrue(ValidityChecker.checkFeedbackLength("abc"));
		// Logging out first makes the login-status results depend on the code passed: 1 and 2 fail
		// while 0 passes.
		com.example.yatu.mode.LoginManager.logout();
		assertFalse(ValidityChecker.checkLoginStatus(context, 1));
		assertFalse(ValidityChecker.checkLoginStatus(context, 2));
		assertTrue(ValidityChecker.checkLoginStatus(context, 0));
	}
}
