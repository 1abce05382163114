package com.example.yatu.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	private static int next = 0;
	private final String mobile = "1390000" + String.format("%04d", ++next + (int) (System.nanoTime() % 5000));

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
	}

	@Test
	public void registerWithTheSentCodeLogsTheMemberIn() throws Exception {
		String code = CaptchaSender.sendMobileVCode(mobile, CaptchaSender.SEND_TYPE_REGISTER);
		LoginManager.register(mobile, "abc123", "abc123", code);
		assertTrue(LoginManager.isLogin());
		assertEquals(mobile, LoginManager.getMobile());
		int uid = LoginManager.getUser().getUid();
		assertNotEquals(0, uid);

		LoginManager.logout();
		assertFalse(LoginManager.isLogin());
		LoginManager.login(mobile, "abc123");
		assertEquals(uid, LoginManager.getUser().getUid());
		assertEquals(mobile, LoginManager.getcacheMobile());
	}

	@Test
	public void wrongPasswordAndWrongCodeAreRefused() throws Exception {
		String code = CaptchaSender.sendMobileVCode(mobile, CaptchaSender.SEND_TYPE_REGISTER);
		String wrong = code.equals("111111") ? "222222" : "111111";
		try {
			LoginManager.register(mobile, "abc123", "abc123", wrong);
			fail("registered with a wrong code");
		} catch (Exception expected) {
		}
		assertFalse(LoginManager.isLogin());

		LoginManager.register(mobile, "abc123", "abc123", code);
		LoginManager.logout();
		try {
			LoginManager.login(mobile, "abc124");
			fail("logged in with a wrong password");
		} catch (Exception expected) {
		}
		assertFalse(LoginManager.isLogin());
	}

	@Test
	public void findPasswordSetsTheNewOne() throws Exception {
		LoginManager.register(mobile, "abc123", "abc123", CaptchaSender.sendMobileVCode(mobile, "1"));
		LoginManager.logout();
		String code = CaptchaSender.sendMobileVCode(mobile, CaptchaSender.SEND_TYPE_FORGET_PWD);
		assertEquals(1, LoginManager.findPassword(mobile, "xyz789", "xyz789", code).getInt("status"));
		LoginManager.login(mobile, "xyz789");
		assertTrue(LoginManager.isLogin());
		LoginManager.logout();
		try {
			LoginManager.login(mobile, "abc123");
			fail("the old password still works");
		} catch (Exception expected) {
		}
	}
}
