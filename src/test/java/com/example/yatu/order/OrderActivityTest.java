/*
 * Tests OrderActivity across the orderType tabs 0, 1 and 4 for a new member, who already has one
 * unpaid order of goods 102 from setUp. Orders are paid either from the list's pay button, with
 * the outcome set by the Billing flag, or directly through the apppay request. Every outcome is
 * checked both on screen and through GoodsTest.orders. tearDown clears the paid flag so other
 * tests start unpaid.
 */
package com.example.yatu.order;

import static com.example.yatu.order.GoodsTest.open;
import static com.example.yatu.order.GoodsTest.orders;
import static com.example.yatu.order.GoodsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		Screens.newMember();
		Billing.setPaidForTest(false);
		// Every test starts with this one unpaid order.
		buy("[{goods_id:102,number:1}]");
	}

	/**
	 * goods is a goods_list string of goods_id and number entries, sent as one value.
	 */
	private static void buy(String goods) throws Exception {
		post("act=appbuy&op=gobuy_step2", "member_id", LoginManager.getUser().getUid(), "goods_list", goods);
	}

	@After
	public void tearDown() {
		Billing.setPaidForTest(false);
	}

	private static ExpandableListView list(Activity orders) {
		return orders.findViewById(R.id.order_expand_listview);
	}

	/**
	 * findViewById on the list returns the first matching view, so each tap acts on the first
	 * group or its first row.
	 */
	private static void tap(Activity orders, int id) {
		list(orders).findViewById(id).performClick();
		Screens.settle();
	}

	@Test
	public void anOrderOpensItsStoreAndGoodsAndIsCancelledWithAReason() throws Exception {
		// A second order with two goods makes two groups together with the setUp order.
		buy("[{goods_id:103,number:1},{goods_id:104,number:1}]");
		OrderActivity orders = open(OrderActivity.class, "orderType", 0);
		assertEquals(2, list(orders).getExpandableListAdapter().getGroupCount());
		// The unpaid tab hides the refund button.
		assertFalse(list(orders).findViewById(R.id.order_tui_btn).isShown());
		tap(orders, R.id.store_name);
		Intent store = shadowOf(orders).getNextStartedActivity();
		// The first group's store opens with store_id 2, and its goods row opens goods 102, the
		// setUp order.
		assertEquals(2, store.getIntExtra("store_id", 0));
		tap(orders, R.id.goods_name);
		assertEquals(102, shadowOf(orders).getNextStartedActivity().getIntExtra("goods_id", 0));

		tap(orders, R.id.order_clear_btn);
		Dialog reasons = ShadowDialog.getLatestDialog();
		// Reason 2 is chosen and confirmed, which cancels the first group and leaves one.
		reasons.findViewById(R.id.del_order_rbtn_2).performClick();
		reasons.findViewById(R.id.dlg_ok).performClick();
		Screens.settle();
		assertEquals(1, list(orders).getExpandableListAdapter().getGroupCount());
		boolean total = false;
		// The visible children are scanned because the row holding order_money has no fixed
		// position. Any shown "187.00" passes.
		for (int i = 0; i < list(orders).getChildCount(); i++) {
			TextView money = list(orders).getChildAt(i).findViewById(R.id.order_money);
			total |= money != null && money.isShown() && money.getText().toString().equals("187.00");
		}
		assertTrue(total);
		assertEquals(1, orders("state_new").length());
		// The cancelled order records the chosen reason "不想买了" as its state_info.
		assertEquals("不想买了", orders("cancel").getJSONObject(0).getString("state_info"));
	}

	@Test
	public void payingFromTheListMovesTheOrderOnOnlyWhenPaid() throws Exception {
		OrderActivity orders = open(OrderActivity.class, "orderType", 0);
		// An unpaid attempt shows "支付未完成", hands "709.00" to payment and leaves the order on tab
		// 0.
		tap(orders, R.id.order_pay_btn);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("709.00", Billing.getLastAmount());
		assertEquals(1, list(orders).getExpandableListAdapter().getGroupCount());

		Billing.setPaidForTest(true);
		// A paid attempt moves the order off tab 0; tab 1 then shows it as "待发货".
		tap(orders, R.id.order_pay_btn);
		assertEquals(0, list(orders).getExpandableListAdapter().getGroupCount());
		OrderActivity waiting = open(OrderActivity.class, "orderType", 1);
		assertEquals("待发货", ((TextView) list(waiting).findViewById(R.id.sell_state)).getText().toString());
	}

	@Test
	public void aPaidOrderIsRefundedIntoAfterSalesAndCannotBeCancelledThere() throws Exception {
		// Pays the setUp order directly by its pay_sn, so it starts on tab 1.
		post("act=appbuy&op=apppay", "pay_sn", orders("state_new").getJSONObject(0).getString("pay_sn"), "message", "9000");
		OrderActivity orders = open(OrderActivity.class, "orderType", 1);
		tap(orders, R.id.order_tui_btn);
		// The refund screen is started for a result with request code 1001 and is built from that
		// same intent.
		IntentForResult start = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(1001, start.requestCode);
		OrderTuiActivity tui = Robolectric.buildActivity(OrderTuiActivity.class, start.intent).setup().get();
		tui.findViewById(R.id.tui_submit_btn).performClick();
		// Submitting with no reason only shows a toast.
		assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
		((EditText) tui.findViewById(R.id.tui_reason_edt)).setText("尺寸不合适");
		tui.findViewById(R.id.tui_submit_btn).performClick();
		Screens.settle();
		assertTrue(tui.isFinishing());
		// Robolectric does not deliver the result on its own. receiveResult passes the refund
		// screen's result code back, and the list reloads without the order.
		shadowOf(orders).receiveResult(start.intent, shadowOf(tui).getResultCode(), null);
		Screens.settle();
		assertEquals(0, list(orders).getExpandableListAdapter().getGroupCount());

		OrderActivity after = open(OrderActivity.class, "orderType", 4);
		assertEquals("售后", ((TextView) list(after).findViewById(R.id.sell_state)).getText().toString());
		// A cancel confirmed from after-sales is refused by a toast, and the order stays listed.
		tap(after, R.id.order_clear_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		Screens.settle();
		assertEquals("订单当前状态不能取消", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(after).getExpandableListAdapter().getGroupCount());
	}
}
