/*
 * Tests the cart tab of MainActivity. Goods are added with the appaddcart request, the tab is
 * opened, and settling is followed through the payment-method dialog. Cancelling keeps both the
 * cart and the activity, while confirming places the orders and shows the empty-cart view. The
 * second test covers the logged-out redirect to LoginActivity and the reload the tab does when the
 * member switches tabs away and back.
 */
package com.example.yatu.main;

import static com.example.yatu.order.GoodsTest.orders;
import static com.example.yatu.order.GoodsTest.post;
import static com.example.yatu.order.GoodsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.yatu.MainActivity;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		Screens.newMember();
	}

	/**
	 * The cart lives behind main_rdo_settings. This helper calls performClick directly rather than
	 * the click helper, so it settles explicitly afterwards.
	 */
	private static MainActivity cartTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Screens.settle();
		main.findViewById(R.id.main_rdo_settings).performClick();
		Screens.settle();
		return main;
	}

	@Test
	public void settlingTheSelectedGoodsPlacesOrdersAndEmptiesTheCart() throws Exception {
		int member = LoginManager.getUser().getUid();
		// Two different goods at quantity 2 each end up as two groups in the cart.
		for (int goods : new int[] { 101, 103 }) {
			post("act=appgoods&op=appaddcart", "goods_id", goods, "quantity", 2, "member_id", member);
		}
		MainActivity main = cartTab();
		ExpandableListView cart = main.findViewById(R.id.expandableListView);
		assertEquals(2, cart.getExpandableListAdapter().getGroupCount());
		// Selecting all makes the total cover both goods.
		click(main, R.id.ivSelectAll);
		assertEquals("合计：￥4116.00", ((TextView) main.findViewById(R.id.tvCountMoney)).getText().toString());

		click(main, R.id.btnSettle);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("支付方式", ((TextView) dialog.findViewById(R.id.dlg_tv_title)).getText().toString());
		// Cancelling closes the dialog without finishing the activity and leaves both groups in
		// the cart.
		dialog.findViewById(R.id.dlg_cancel).performClick();
		Screens.settle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertEquals(2, cart.getExpandableListAdapter().getGroupCount());

		click(main, R.id.btnSettle);
		dialog = ShadowDialog.getLatestDialog();
		// Confirming places the orders: the success toast shows, the empty view appears, and the
		// member then has two new orders.
		dialog.findViewById(R.id.dlg_ok).performClick();
		Screens.settle();
		assertEquals("下单成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertTrue(main.findViewById(R.id.rlShoppingCartEmpty).isShown());
		assertEquals(2, orders("state_new").length());
	}

	@Test
	public void loggedOutTheCartAsksForLoginThenAnEmptyCartShowsSo() throws Exception {
		LoginManager.logout();
		MainActivity main = cartTab();
		// While logged out, opening the cart tab starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Screens.newMember();
		// Switching to home and back makes the tab load again for the newly created member, whose
		// cart is empty.
		click(main, R.id.main_rdo_home);
		click(main, R.id.main_rdo_settings);
		assertTrue(main.findViewById(R.id.rlShoppingCartEmpty).isShown());

		// The same switch after adding one goods reloads the tab, and the empty view is gone.
		post("act=appgoods&op=appaddcart", "goods_id", 102, "quantity", 1, "member_id", LoginManager.getUser().getUid());
		click(main, R.id.main_rdo_home);
		click(main, R.id.main_rdo_settings);
		assertFalse(main.findViewById(R.id.rlShoppingCartEmpty).isShown());
		// Nothing is selected, so settling only shows the "choose goods" toast.
		click(main, R.id.btnSettle);
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
	}
}
