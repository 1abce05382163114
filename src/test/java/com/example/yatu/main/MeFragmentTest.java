/*
 * Drives the "me" tab of MainActivity under Robolectric. Each test starts the server, registers a
 * new member, opens the tab and checks what it shows and which screens it starts. Orders are
 * placed directly with the gobuy_step2 request before the tab is built, so the unpaid-order badge
 * counts them. The logout test walks the confirm dialog both ways. The last test calls loginShow
 * directly on a reply that has status 0 and no message.
 */
package com.example.yatu.main;

import static com.example.yatu.order.GoodsTest.click;
import static com.example.yatu.order.GoodsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yatu.MainActivity;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.webview.WebViewActivity;
import com.example.yatu.xinxi.MessageActivity;
import com.example.yatu.xinxi.OwnXinXiActivity;
import com.example.yatu.yijian.YiJianActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

	/**
	 * Phone number returned by Screens.newMember; the tab must show it as the nickname.
	 */
	private String mobile;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		mobile = Screens.newMember();
	}

	/**
	 * Builds MainActivity from an ACTION_MAIN intent and settles startup work. It then taps the me
	 * radio button, and click settles again, so the tab's replies are applied before any assertion
	 * reads it.
	 */
	private static MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Screens.settle();
		click(main, R.id.main_rdo_me);
		return main;
	}

	/**
	 * Looks up the order-count view inside child slot of me_order_layout. Slot 0 carries the
	 * unpaid count here, and slot 1 must stay hidden because no order reaches it.
	 */
	private static View badge(MainActivity main, int slot) {
		return ((ViewGroup) main.findViewById(R.id.me_order_layout)).getChildAt(slot).findViewById(R.id.me_order_mun);
	}

	@Test
	public void theTabShowsTheMemberAndUnpaidOrdersAndOpensEachRow() throws Exception {
		// Two one-item orders of goods 102 for the current member, placed before the tab loads, so
		// badge 0 reads "2" rather than 1.
		for (int i = 0; i < 2; i++) {
			post("act=appbuy&op=gobuy_step2", "member_id", LoginManager.getUser().getUid(), "goods_list", "[{goods_id:102,number:1}]");
		}
		MainActivity main = meTab();
		assertEquals(mobile, ((TextView) main.findViewById(R.id.me_nickname)).getText().toString());
		assertEquals("2", ((TextView) badge(main, 0)).getText().toString());
		assertTrue(badge(main, 0).isShown());
		assertFalse(badge(main, 1).isShown());

		// Child i of me_block_layout must start opened[i]. getNextStartedActivity consumes each
		// intent, so every loop pass sees only the screen its own tap started.
		ViewGroup rows = main.findViewById(R.id.me_block_layout);
		Class<?>[] opened = { OwnXinXiActivity.class, SettingsActivity.class, YiJianActivity.class, WebViewActivity.class };
		for (int i = 0; i < opened.length; i++) {
			rows.getChildAt(i).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(opened[i].getName(), next.getComponent().getClassName());
		}
		click(main, R.id.me_msg);
		assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggingOutAsksFirstAndLeavesNoNetworkToast() {
		MainActivity main = meTab();
		// The first tap is cancelled and must leave the member logged in; only the second,
		// confirmed, tap logs out.
		click(main, R.id.me_btn_login);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出登录吗？", ((TextView) ask.findViewById(R.id.dlg_tv_msg)).getText().toString());
		ask.findViewById(R.id.dlg_cancel).performClick();
		assertTrue(LoginManager.isLogin());

		click(main, R.id.me_btn_login);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		Screens.settle();
		assertFalse(LoginManager.isLogin());
		// After confirming, the login button replaces the member view and no toast at all has been
		// shown.
		assertTrue(main.findViewById(R.id.btn_login).isShown());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aFailingReplyWithoutAMessageIsAFailure() throws Exception {
		// A reply with status 0 and no message key must make loginShow return false rather than
		// throw.
		assertFalse(new MeFragment().loginShow(new JSONObject().put("status", 0)));
	}
}
