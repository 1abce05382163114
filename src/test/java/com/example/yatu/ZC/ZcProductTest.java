package com.example.yatu.ZC;

import static com.example.yatu.Screens.open;
import static com.example.yatu.ZC.ZcSectionsTest.follow;
import static com.example.yatu.ZC.ZcSectionsTest.row;
import static com.example.yatu.ZC.ZcSectionsTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.SecondCar.Sc_home;
import com.example.yatu.Screens;
import com.example.yatu.mode.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;
import standin.StandInServer;

/** Product crowdfunding: categories, goods, zones, draws, purchase and my crowdfunding. */
@RunWith(RobolectricTestRunner.class)
public class ZcProductTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
		Billing.setPaidForTest(false);
	}

	@After
	public void tearDown() {
		// Resets the payment switch again so a test that turned it on leaves no paid state to
		// later tests.
		Billing.setPaidForTest(false);
	}

	/** The visible texts under v, in order. */
	private static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		// Only the view's own visibility is checked; the recursion below still descends into a
		// hidden group, so texts under it are collected. Buttons count too, being TextViews.
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return texts;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The first text of each row. */
	private static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built anew from the adapter, so rows that would be scrolled out of sight
			// are included; a row with no visible text would make get(0) throw.
			names.add(texts(list.getAdapter().getView(i, null, list)).get(0).trim());
		}
		return names;
	}

	private static Intent category(String gcId) {
		// A fixed digital category intent; only gc_id varies between tests.
		return new Intent().putExtra("title", "数码").putExtra("url1", "act=appsearch&op=appimgListAnd&cid=17").putExtra("gc_id", gcId);
	}

	private static Intent goods(int id, int target) {
		return new Intent().putExtra("goods_id", id).putExtra("goods_target", target);
	}

	/** Supports the goods with num shares; returns the detail screen. */
	private static Cp_Xq support(int id, int target, int num) {
		Cp_Xq detail = open(Cp_Xq.class, goods(id, target));
		detail.findViewById(R.id.zc_support).performClick();
		// The share count starts at 1, so num-1 taps on add reach num shares; num 3 means two
		// taps.
		for (int i = 1; i < num; i++) {
			detail.findViewById(R.id.bt_add).performClick();
		}
		detail.findViewById(R.id.support_sure).performClick();
		// Settling lets the order and payment replies arrive before the caller checks the outcome.
		Screens.settle();
		return detail;
	}

	private static List<String> myOrders() {
		// The list is opened afresh on each call so it reflects orders made since; each row
		// becomes its texts joined with "|".
		ListView list = open(MyZcActivity.class, new Intent()).findViewById(R.id.zc_listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	@Test
	public void productHomeOpensItsHelpAndCategories() throws Exception {
		ChanPing_ZC home = open(ChanPing_ZC.class, new Intent());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.good_content_group_point)).getChildCount());
		home.findViewById(R.id.help).performClick();
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals("帮助说明", help.getStringExtra("pagetitle"));
		assertTrue(help.getStringExtra("weburl").endsWith("act=apparticle&op=yatu&ar_id=89"));
		// Tile 0 of the product home leads to the digital category, whose grid and two-dot banner
		// are then checked.
		tile(home, 0);
		Cp_ZC_xiangqing digital = (Cp_ZC_xiangqing) follow(home);
		assertEquals(2, ((ViewGroup) digital.findViewById(R.id.good_content_group_point)).getChildCount());
		assertEquals(Arrays.asList("iPad mini 4", "iPhone 6s", "蓝牙音箱", "移动电源"), names(digital.findViewById(R.id.gridview)));
	}

	@Test
	public void categoryGridSortsAndOpensGoodsZonesAndDraws() throws Exception {
		Cp_ZC_xiangqing page = open(Cp_ZC_xiangqing.class, category("1401"));
		AdapterView<?> grid = page.findViewById(R.id.gridview);
		page.findViewById(R.id.btn_0).performClick();
		assertEquals(Arrays.asList("iPhone 6s", "iPad mini 4", "移动电源", "蓝牙音箱"), names(grid));
		page.findViewById(R.id.btn_1).performClick();
		assertEquals(Arrays.asList("iPhone 6s", "iPad mini 4", "蓝牙音箱", "移动电源"), names(grid));
		page.findViewById(R.id.btn_2).performClick();
		assertEquals(Arrays.asList("移动电源", "蓝牙音箱", "iPad mini 4", "iPhone 6s"), names(grid));
		// After the last sort the grid reads 移动电源, 蓝牙音箱, …, so position 1 is 蓝牙音箱, which is goods
		// 203 with target 40.
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(203, detail.getIntExtra("goods_id", 0));
		assertEquals(40, detail.getIntExtra("goods_target", 0));

		tile(page, 1);
		Cp_list zone = (Cp_list) follow(page);
		assertEquals(Arrays.asList("蓝牙音箱"), names(zone.findViewById(R.id.zc_listview)));
		tile(page, 0);
		Cp_list one = (Cp_list) follow(page);
		assertEquals(Arrays.asList("iPad mini 4", "移动电源"), names(one.findViewById(R.id.zc_listview)));
		// Row 1 of this zone is 移动电源, expected to open goods 204.
		row(one.findViewById(R.id.zc_listview), 1);
		assertEquals(204, shadowOf(one).getNextStartedActivity().getIntExtra("goods_id", 0));

		tile(page, 3);
		ListView draws = follow(page).findViewById(R.id.zc_listview);
		assertEquals(3, draws.getAdapter().getCount());
		// Row 0 of the draws list shows the goods, period, winning number, masked winner,
		// participants and draw time, in that order.
		assertEquals(Arrays.asList("iPad mini 4", "期号:  14", "中奖号码:  100088", "获奖者:  139****5678", "本期参与人次:  2888", "开奖时间:  2016-06-01 20:00"),
				texts(draws.getAdapter().getView(0, null, draws)));

		String ticker = texts(page.findViewById(R.id.textview_auto_roll)).get(0);
		// Sleeping 3.5 s of real time and then settling moves both the wall clock and the looper
		// clock forward, so the rolling text is expected to have moved on.
		Thread.sleep(3500);
		Screens.settle();
		assertNotEquals(ticker, texts(page.findViewById(R.id.textview_auto_roll)).get(0));
	}

	@Test
	public void purchaseStaysUnpaidWhenThePaymentDoesNotGoThrough() throws Exception {
		Screens.newMember();
		Cp_Xq detail = open(Cp_Xq.class, goods(203, 40));
		assertEquals(Arrays.asList("蓝牙音箱", "5.00", "199.00", "90%"),
				Arrays.asList(text(detail, R.id.textView2), text(detail, R.id.tv1), text(detail, R.id.tv2), text(detail, R.id.tv4)));
		detail.findViewById(R.id.zc_support).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_mysupport).getVisibility());
		// Decreasing at 1 leaves the count at 1; two adds then give 3 shares at 5.00, which the
		// total shows as ¥15.0 and Billing receives as 15.0.
		detail.findViewById(R.id.bt_descrise).performClick();
		assertEquals("1", text(detail, R.id.bt_num));
		detail.findViewById(R.id.bt_add).performClick();
		detail.findViewById(R.id.bt_add).performClick();
		assertEquals("  ¥15.0", text(detail, R.id.tv_price_num));
		detail.findViewById(R.id.support_sure).performClick();
		Screens.settle();
		assertEquals("15.0", Billing.getLastAmount());
		// With payment left off, the screen stays open and no order is recorded.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		assertEquals(0, myOrders().size());
	}

	@Test
	public void paidSharesAreListedAndDrawnWhenThePeriodIsFull() throws Exception {
		// Payment is switched on before buying so the purchase completes and the detail screen
		// closes.
		Billing.setPaidForTest(true);
		Screens.newMember();
		assertTrue(support(209, 72, 1).isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		List<String> orders = myOrders();
		assertEquals(1, orders.size());
		assertTrue(orders.get(0), orders.get(0).matches("四件套\\|待开奖\\|5\\.00元\\|众筹号码:  \\d+"));

		int sold = HttpProxy.excuteRequest("act=appgoods&op=zindex&goods_id=209", null, false).getJSONObject("goods_info").getInt("people_num");
		support(209, 72, 72 - sold);
		orders = myOrders();
		assertEquals(2, orders.size());
		// The winning number is taken from the first order; every order of the period must show
		// the same one and a win-or-lose line.
		String number = orders.get(0).replaceAll(".*中奖号码:  (\\d+).*", "$1");
		for (String order : orders) {
			assertTrue(order, order.matches("四件套\\|已开奖\\|\\d+\\.00元\\|众筹号码:  \\d+\\|中奖号码:  " + number + "\\|(恭喜你中奖啦!|很遗憾你没有中奖!)"));
		}
		ListView draws = open(Zc_Cp_ChouJiang.class, new Intent().putExtra("gc_id", "1405")).findViewById(R.id.zc_listview);
		List<String> draw = texts(draws.getAdapter().getView(0, null, draws));
		// Entry 3 of the draw row is not checked; the participants entry must show the full period
		// of 72.
		assertEquals(Arrays.asList("四件套", "期号:  6", "中奖号码:  " + number), draw.subList(0, 3));
		assertEquals("本期参与人次:  72", draw.get(4));
		// Once the period is drawn, the goods' progress is expected back at 0%.
		assertEquals("0%", text(open(Cp_Xq.class, goods(209, 72)), R.id.tv4));
	}

	@Test
	public void failedRepliesShowTheirMessageAndAskNoPayment() throws Exception {
		Screens.newMember();
		// Every reply on the three routes listed at the end becomes a failure status carrying the
		// message, for as long as the callable runs.
		Screens.rerouted(api -> r -> StandInServer.status(false, "服务暂停"), () -> {
			String paid = Billing.getLastPaySn();
			Cp_Xq detail = support(204, 99, 1);
			// An unchanged pay serial shows no payment was asked for after the failed order step.
			assertEquals(paid, Billing.getLastPaySn());
			assertEquals("服务暂停", ShadowToast.getTextOfLatestToast());
			assertFalse(detail.isFinishing());
			Class<?>[] screens = { MyZcActivity.class, Zc_Cp_ChouJiang.class };
			for (Class<?> screen : screens) {
				// Clearing earlier toasts makes the read below belong to the screen just opened.
				ShadowToast.reset();
				Activity activity = open(screen.asSubclass(Activity.class), new Intent().putExtra("gc_id", "1401"));
				assertEquals("服务暂停", ShadowToast.getTextOfLatestToast());
				// A failed list reply leaves the list without an adapter.
				assertEquals(null, ((ListView) activity.findViewById(R.id.zc_listview)).getAdapter());
			}
			return null;
		}, "appbuy/zgobuy_step2", "appmember_order/zapporder", "appsearch/zjlist");
	}

	/** Opens screen and taps the views ids while the reply to key is held back, then lets it arrive. */
	private static <T extends Activity> T tappedBeforeReply(String key, Class<T> screen, Intent intent, int... ids) throws Exception {
		// The screen is built directly rather than with open, since open settles, and settling
		// waits on background tasks that may be stuck on the held reply; holding itself releases
		// the reply and settles after the taps.
		return Screens.holding(() -> {
			T activity = Robolectric.buildActivity(screen, intent).setup().get();
			for (int id : ids) {
				activity.findViewById(id).performClick();
			}
			return activity;
		}, key);
	}

	@Test
	public void tapsBeforeTheRepliesArriveTakeEffectWhenTheyDo() throws Exception {
		Cp_Xq detail = tappedBeforeReply("appgoods/zindex", Cp_Xq.class, goods(203, 40), R.id.zc_support, R.id.bt_add);
		// Taps made before the goods reply still leave one share at ¥5.00 once it arrives.
		assertEquals(Arrays.asList("1", "  ¥5.00"), Arrays.asList(text(detail, R.id.bt_num), text(detail, R.id.tv_price_num)));
		Cp_ZC_xiangqing page = tappedBeforeReply("appsearch/appzhongchou", Cp_ZC_xiangqing.class, category("1401"), R.id.btn_0);
		// A sort tapped before the grid data arrived is applied to the data when it comes,
		// matching the order the same button gives with data present.
		assertEquals(Arrays.asList("iPhone 6s", "iPad mini 4", "移动电源", "蓝牙音箱"), names(page.findViewById(R.id.gridview)));
	}

	@Test
	public void bannersWithoutPicturesShowNoDots() throws Exception {
		// Every banner request gets a bare success status, and each listed home, including the
		// second-hand car home, must then build no dots.
		Screens.rerouted(api -> r -> StandInServer.status(true, ""), () -> {
			assertEquals(0, ((ViewGroup) open(ChanPing_ZC.class, new Intent()).findViewById(R.id.good_content_group_point)).getChildCount());
			assertEquals(0, ((ViewGroup) open(Cp_ZC_xiangqing.class, category("1401")).findViewById(R.id.good_content_group_point)).getChildCount());
			for (Class<?> home : new Class<?>[] { ZC_home.class, XiangMu_ZC.class, GuQuan_ZC.class, Sc_home.class }) {
				assertEquals(0, ((ViewGroup) open(home.asSubclass(Activity.class), new Intent()).findViewById(R.id.good_content_group_point)).getChildCount());
			}
			return null;
		}, "appsearch/appimgListAnd");
	}
}
