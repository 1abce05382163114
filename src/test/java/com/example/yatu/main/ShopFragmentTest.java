package com.example.yatu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.yatu.HttpProxy;
import com.example.yatu.MainActivity;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.login.LoginActivity;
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

/** The cart tab: the cart by store, selecting, totals, and settling through XiaDanOkCancelDialog. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		Screens.newMember();
	}

	private static JSONObject post(String tag, Object... kv) throws Exception {
		JSONObject data = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			data.put("key" + (i / 2 + 1), kv[i]).put("value" + (i / 2 + 1), kv[i + 1]);
		}
		return HttpProxy.excuteRequest(tag, data, false);
	}

	private static MainActivity cartTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Screens.settle();
		main.findViewById(R.id.main_rdo_settings).performClick();
		Screens.settle();
		return main;
	}

	private static void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		Screens.settle();
	}

	@Test
	public void settlingTheSelectedGoodsPlacesOrdersAndEmptiesTheCart() throws Exception {
		int member = LoginManager.getUser().getUid();
		for (int goods : new int[] { 101, 103 }) {
			post("act=appgoods&op=appaddcart", "goods_id", goods, "quantity", 2, "member_id", member);
		}
		MainActivity main = cartTab();
		ExpandableListView cart = main.findViewById(R.id.expandableListView);
		assertEquals(2, cart.getExpandableListAdapter().getGroupCount());
		click(main, R.id.ivSelectAll);
		assertEquals("合计：￥4116.00", ((TextView) main.findViewById(R.id.tvCountMoney)).getText().toString());
		assertEquals("结算(4)", ((TextView) main.findViewById(R.id.btnSettle)).getText().toString());

		click(main, R.id.btnSettle);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("支付方式", ((TextView) dialog.findViewById(R.id.dlg_tv_title)).getText().toString());
		dialog.findViewById(R.id.dlg_cancel).performClick();
		Screens.settle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertEquals(2, cart.getExpandableListAdapter().getGroupCount());

		click(main, R.id.btnSettle);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dlg_ok).performClick();
		Screens.settle();
		assertEquals("下单成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertTrue(main.findViewById(R.id.rlShoppingCartEmpty).isShown());
		JSONObject orders = post("act=appmember_order&op=apporder2", "member_id", member, "state_type", "state_new");
		assertEquals(2, orders.getJSONArray("order_list").length());
	}

	@Test
	public void loggedOutTheCartAsksForLoginThenAnEmptyCartShowsSo() throws Exception {
		LoginManager.logout();
		MainActivity main = cartTab();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Screens.newMember();
		click(main, R.id.main_rdo_home);
		click(main, R.id.main_rdo_settings);
		assertTrue(main.findViewById(R.id.rlShoppingCartEmpty).isShown());
		assertFalse(main.findViewById(R.id.rlBottomBar).isShown());

		post("act=appgoods&op=appaddcart", "goods_id", 102, "quantity", 1, "member_id", LoginManager.getUser().getUid());
		click(main, R.id.main_rdo_home);
		click(main, R.id.main_rdo_settings);
		assertFalse(main.findViewById(R.id.rlShoppingCartEmpty).isShown());
		click(main, R.id.btnSettle);
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest == null || latest.findViewById(R.id.xiadan_dlg_rtn_1) == null);
	}
}
