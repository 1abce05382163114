/*
 * Tests the goods list, details, cart and deposit screens, and also holds the static helpers open,
 * post, orders and click that other test classes import. setUp starts the server, logs out and
 * clears the Billing paid flag, and tearDown clears the flag again so later tests start unpaid.
 * Billing.getLastAmount shows what amount was handed to payment, and orders reads the results back
 * from the server by state.
 */
package com.example.yatu.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
		Billing.setPaidForTest(false);
	}

	@After
	public void tearDown() {
		Billing.setPaidForTest(false);
	}

	/**
	 * extras alternate key and value. An Integer value becomes an int extra; any other value is
	 * cast to String, so other types throw ClassCastException. An odd-length array fails on its
	 * last key.
	 */
	public static <T extends Activity> T open(Class<T> screen, Object... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer)
				intent.putExtra((String) extras[i], (int) extras[i + 1]);
			else
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
		}
		return Screens.open(screen, intent);
	}

	/**
	 * Numbers the pairs from 1. For example, post(tag, "member_id", 7, "state_type", "state_new")
	 * sends key1=member_id, value1=7, key2=state_type, value2=state_new through
	 * HttpProxy.excuteRequest with false as its third argument.
	 */
	public static JSONObject post(String tag, Object... kv) throws Exception {
		JSONObject data = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			data.put("key" + (i / 2 + 1), kv[i]).put("value" + (i / 2 + 1), kv[i + 1]);
		}
		return HttpProxy.excuteRequest(tag, data, false);
	}

	/**
	 * Reads the logged-in member's order_list for one state_type, so a member must be logged in,
	 * since getUser is dereferenced.
	 */
	public static JSONArray orders(String state) throws Exception {
		return post("act=appmember_order&op=apporder2", "member_id", LoginManager.getUser().getUid(), "state_type", state).getJSONArray("order_list");
	}

	/**
	 * Settles after the tap so that any replies the tap triggers are applied before the caller
	 * asserts.
	 */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Screens.settle();
	}

	@Test
	public void aCategoryListsItsGoodsAndOpensTheirDetails() {
		GoodsOrderActivity list = open(GoodsOrderActivity.class, "title", "商品分类", "cate_id", 1339);
		ListView goods = list.findViewById(R.id.goods_listview);
		assertEquals(2, goods.getAdapter().getCount());
		// Tapping row 1 of category 1339 starts the details screen for goods 103.
		goods.performItemClick(goods.getChildAt(1), 1, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(103, next.getIntExtra("goods_id", 0));

		GoodContentActivity details = Robolectric.buildActivity(GoodContentActivity.class, next).setup().get();
		Screens.settle();
		assertEquals("车载充电器", ((TextView) details.findViewById(R.id.content_txt)).getText().toString());

		// Category 1358 has no goods; the list is empty and its empty view is shown.
		ListView none = open(GoodsOrderActivity.class, "title", "汽车配件", "cate_id", 1358).findViewById(R.id.goods_listview);
		assertEquals(0, none.getAdapter().getCount());
		assertTrue(none.getEmptyView().isShown());
	}

	@Test
	public void detailsAddToTheCartAndBuyUnpaidThenPaidButNotBeyondTheStock() throws Exception {
		GoodContentActivity details = open(GoodContentActivity.class, "goods_id", 102);
		// While logged out, adding to the cart starts LoginActivity instead.
		click(details, R.id.add_cart_btn);
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		Screens.newMember();
		// buyadd_txt raises the quantity to 2; the paid order later shows goods_num 2.
		click(details, R.id.buyadd_txt);
		click(details, R.id.add_cart_btn);
		assertEquals("加入购物车成功!", ShadowToast.getTextOfLatestToast());
		click(details, R.id.buy_btn);
		// An unpaid purchase still creates an order in state_new; two units were charged as
		// "1408.00".
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("1408.00", Billing.getLastAmount());
		assertEquals(1, orders("state_new").length());

		Billing.setPaidForTest(true);
		// With payment succeeding, the new order lands in state_pay and the earlier unpaid order
		// stays in state_new.
		click(details, R.id.buy_btn);
		assertEquals(1, orders("state_new").length());
		JSONArray paid = orders("state_pay");
		assertEquals(1, paid.length());
		assertEquals(2, paid.getJSONObject(0).getJSONArray("goods_list").getJSONObject(0).getInt("goods_num"));

		// Fourteen more taps take the quantity from 2 to 16. Both add-to-cart and buy are then
		// refused for stock, and no new order is created.
		for (int i = 0; i < 14; i++) {
			click(details, R.id.buyadd_txt);
		}
		click(details, R.id.add_cart_btn);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		click(details, R.id.buy_btn);
		assertEquals("儿童安全座椅库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(1, orders("state_new").length());
	}

	@Test
	public void theCartScreenGroupsByStoreAndSettlesTheChosenGoods() throws Exception {
		Screens.newMember();
		ShopCartActivity cart = open(ShopCartActivity.class);
		assertTrue(cart.findViewById(R.id.rlShoppingCartEmpty).isShown());

		// Adding goods 102, 103 and 104 from their details screens yields two store groups in the
		// cart.
		for (int goods : new int[] { 102, 103, 104 }) {
			click(open(GoodContentActivity.class, "goods_id", goods), R.id.add_cart_btn);
		}
		cart = open(ShopCartActivity.class);
		ExpandableListView list = cart.findViewById(R.id.expandableListView);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		click(cart, R.id.btnSettle);
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
		// findViewById returns the first cart_store_check, so only the first group is selected,
		// which shows a total of "699.00".
		list.findViewById(R.id.cart_store_check).performClick();
		Screens.settle();
		assertEquals("合计：￥699.00", ((TextView) cart.findViewById(R.id.tvCountMoney)).getText().toString());
		click(cart, R.id.btnSettle);
		// Settling hands "709.00" to payment. The settled group leaves the cart, while the
		// remaining group keeps its two goods, and one unpaid order exists.
		assertEquals("709.00", Billing.getLastAmount());
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, orders("state_new").length());
	}

	@Test
	public void aDepositOrderIsPlacedAndPaid() throws Exception {
		Screens.newMember();
		DingjinOrderActivity deposit = open(DingjinOrderActivity.class, "title", "定金购车", "cate_id", 1293);
		ListView cars = deposit.findViewById(R.id.goods_listview);
		assertEquals(1, cars.getAdapter().getCount());
		// The paid flag is set before the car row is tapped and confirmed, so the deposit order
		// goes straight to state_pay with order_amount "2000.00".
		Billing.setPaidForTest(true);
		cars.performItemClick(cars.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		Screens.settle();
		assertEquals("2000.00", Billing.getLastAmount());
		assertEquals(0, orders("state_new").length());
		assertEquals("2000.00", orders("state_pay").getJSONObject(0).getString("order_amount"));
	}
}
