/*
 * Drives the quick-car screens end to end under Robolectric against StandInServer. It covers
 * passengers calling and paying for rides, drivers grabbing and ending them, the vehicle profile,
 * trip lists and wallet withdrawals. The static helpers send requests straight to the server
 * through HttpProxy in the key1/value1 form the screens use, so a test can set up rides, drivers
 * and payments without the UI and then check what a screen shows. The login held by LoginManager
 * is shared state: newMember and login switch the current user, and uid, ride and drive act for
 * whoever is logged in when they run, so the order of calls in each test matters.
 */
package com.example.yatu.quickcar;

import static com.example.yatu.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuickCarTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test. The rest of setUp clears the login and marks billing unpaid, so
		// each test starts logged out and with payments that do not complete.
		StandInServer.start();
		LoginManager.logout();
		Billing.setPaidForTest(false);
		// FristPage reads this simulated GPS fix, and the first test expects its pick-up text and
		// the picker's city to follow from these coordinates.
		Location here = new Location(LocationManager.GPS_PROVIDER); // 天安门
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** A request to the server, as the screens send it: key1/value1, ... */
	static JSONObject ask(String op, Object... pairs) throws Exception {
		// pairs alternate name and value, and pair n becomes keyn and valuen. For example,
		// ask("x", "member_id", 7, "order_id", 9) sends key1=member_id, value1=7, key2=order_id,
		// value2=9. An odd number of arguments throws ArrayIndexOutOfBoundsException when pairs[i
		// + 1] is read for the last name.
		JSONObject data = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			data.put("key" + (i / 2 + 1), pairs[i]).put("value" + (i / 2 + 1), pairs[i + 1]);
		}
		return HttpProxy.excuteRequest("act=apporderdetails&op=" + op, data, false);
	}

	static int uid() {
		// Reads the id of whoever is logged in at this moment, so the value changes as soon as
		// newMember or login switches users.
		return LoginManager.getUser().getUid();
	}

	/** The logged-in passenger orders a ride from 天安门广场 to 北京西站 (18 yuan). */
	static int ride() throws Exception {
		// Posts addOrder for the current user with fixed start and end coordinates and returns the
		// new order_id. The tests rely on this trip being estimated at 18 yuan.
		return ask("addOrder", "member_id", uid(), "lnitialground", "天安门广场 北京市东城区东长安街", "destination", "北京西站 北京市丰台区莲花池东路118号",
				"lat1", 39.903179, "lng1", 116.397755, "lat2", 39.894910, "lng2", 116.321250).getInt("order_id");
	}

	/**
	 * A new driver with a vehicle, logged in (password abc185, whose MD5 begins with two zeros),
	 * grabs the ride and ends it with the extra fee (when not null).
	 */
	static void drive(int ride, String extra) throws Exception {
		// Leaves the new driver logged in, so uid() here and in the caller gives the driver's id
		// until the caller logs the passenger back in.
		Screens.newMember("abc185");
		// Saves a plate and phone for the driver through appexpress xiugai. A driver without this
		// vehicle info is refused by the grab screen, as the grab test shows with its toast.
		HttpProxy.excuteRequest("act=appexpress&op=xiugai", new JSONObject().put("key1", "member_id").put("value1", uid())
				.put("key2", "member_carno").put("value2", "京B54321").put("key3", "member_haoma").put("value3", "13912345678"), false);
		// The driver lists the waiting orders, then sets the ride to state 1 to grab it. State 3
		// with othermoney ends the ride and stores the extra fee, which later tests read back as
		// singlestate 3 and othermoney.
		ask("getNewOrder", "member_id", uid());
		ask("changeOrder", "order_state", "1", "order_id", ride);
		// A null extra leaves the ride grabbed but not ended, still at state 1.
		if (extra != null) {
			ask("changeOrder", "order_state", "3", "order_id", ride, "othermoney", extra);
		}
	}

	static JSONObject rideOf(int passenger, int ride) throws Exception {
		// Searches the passenger's own order list for the id, so the result is null when the ride
		// belongs to someone else or does not exist.
		JSONObject list = ask("getMemberOrderList", "member_id", passenger);
		for (int i = 0; i < list.getJSONArray("order_list").length(); i++) {
			if (list.getJSONArray("order_list").getJSONObject(i).getInt("id") == ride) {
				return list.getJSONArray("order_list").getJSONObject(i);
			}
		}
		return null;
	}

	static void click(ListView list, int row) {
		// performItemClick needs the row's view and id. getChildAt counts only laid-out rows, so
		// the row must be on screen. settle then runs queued work, such as server replies, before
		// the caller asserts.
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		Screens.settle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aPassengerCallsARideFromWhereThePhoneIsToAPickedTip() throws Exception {
		FristPage frist = open(FristPage.class, new Intent());
		assertEquals("上车地点：天安门广场 北京市东城区东长安街", text(frist, R.id.frist_start));
		frist.findViewById(R.id.frist_call).performClick();
		// While logged out, calling a ride starts LoginActivity instead of placing an order.
		assertEquals(LoginActivity.class.getName(), shadowOf(frist).getNextStartedActivity().getComponent().getClassName());

		Screens.newMember();
		frist.findViewById(R.id.frist_call).performClick();
		// Once logged in, a call without a destination is refused with a toast and nothing is
		// ordered.
		assertEquals("请先选择目的地", ShadowToast.getTextOfLatestToast());
		frist.findViewById(R.id.frist_end).performClick();
		Intent pick = shadowOf(frist).getNextStartedActivity();
		// The destination picker is opened with the city of the simulated location.
		assertEquals("北京市", pick.getStringExtra("city"));
		Ck_end end = open(Ck_end.class, pick);
		((EditText) end.findViewById(R.id.searchkey)).setText("1路"); // a bus line's tip has no point to go to
		Screens.settle();
		assertEquals(0, ((ListView) end.findViewById(R.id.show_search_content)).getCount());
		((EditText) end.findViewById(R.id.searchkey)).setText("北京西");
		Screens.settle();
		click((ListView) end.findViewById(R.id.show_search_content), 0);
		// Picking a tip finishes the picker without starting another screen. Its result is passed
		// back by hand with receiveResult, because the two activities were built separately and
		// Robolectric does not link them.
		assertTrue(end.isFinishing());
		assertNull(shadowOf(end).getNextStartedActivity());
		shadowOf(frist).receiveResult(pick, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());
		assertEquals("北京西站 北京市丰台区莲花池东路118号", text(frist, R.id.frist_endadd));

		frist.findViewById(R.id.frist_call).performClick();
		Screens.settle();
		// The route's fare estimate is 18.0. The new order is the first in the passenger's list
		// and has singlestate 0, waiting for a driver.
		assertEquals("叫车成功，车费约18.0元，请等待司机接单", ShadowToast.getTextOfLatestToast());
		JSONObject ride = ask("getMemberOrderList", "member_id", uid()).getJSONArray("order_list").getJSONObject(0);
		assertEquals("天安门广场 北京市东城区东长安街", ride.getString("lnitialground"));
		assertEquals(0, ride.getInt("singlestate"));
	}

	@Test
	public void tripsShowEachRideByItsStateAndOpenPayOrTheFinishedOrder() throws Exception {
		// Creates three rides. done is ended with no extra fee and paid 18 through receivables,
		// toPay is ended with 5.5 extra and left unpaid, and the third still waits. drive switches
		// users, so the passenger logs back in before the screen opens.
		String passenger = Screens.newMember();
		int done = ride(), toPay = ride();
		ride();
		drive(done, "0");
		ask("receivables", "order_id", done, "Money", 18.0);
		drive(toPay, "5.5");
		LoginManager.login(passenger, "abc123");

		Ck_history trips = open(Ck_history.class, new Intent());
		ListView list = trips.findViewById(R.id.listview);
		// The rows are newest first: row 0 is the waiting third ride, row 1 is toPay and row 2 is
		// done.
		assertEquals(3, list.getCount());
		assertEquals("进行中", ((TextView) list.getChildAt(0).findViewById(R.id.zhifu)).getText().toString());
		click(list, 0);
		assertEquals("正在等待接单", ShadowToast.getTextOfLatestToast());
		click(list, 1);
		// An ended, unpaid ride opens Kc_Pay with its id as a string and the extra fee as a
		// double.
		Intent pay = shadowOf(trips).getNextStartedActivity();
		assertEquals(Kc_Pay.class.getName(), pay.getComponent().getClassName());
		assertEquals(String.valueOf(toPay), pay.getStringExtra("order_id"));
		assertEquals(5.5, pay.getDoubleExtra("othermoney", 0), 0);
		click(list, 2);
		Intent finished = shadowOf(trips).getNextStartedActivity();
		assertEquals(String.valueOf(done), finished.getStringExtra("order_id"));
		// A paid ride opens Kc_Finish, which shows the amount paid through receivables.
		assertEquals("18.0", text(open(Kc_Finish.class, finished), R.id.txt_money));
	}

	@Test
	public void aRideCountsAsPaidOnlyOnceTheBillingServicePaysIt() throws Exception {
		String passenger = Screens.newMember();
		// The driver's id is read right after drive, before login switches back, because uid()
		// follows the current user.
		int passengerId = uid(), toPay = ride();
		drive(toPay, "5");
		int driver = uid();
		LoginManager.login(passenger, "abc123");
		Intent intent = new Intent().putExtra("order_id", String.valueOf(toPay)).putExtra("money", 18.0).putExtra("othermoney", 5.0);
		Kc_Pay pay = open(Kc_Pay.class, intent);
		// The fare shown is money plus othermoney: 18.0 + 5.0 = 23.0.
		assertEquals("本次车费:23.0元", text(pay, R.id.money3));

		pay.findViewById(R.id.zhifuBtn).performClick();
		Screens.settle();
		// While billing reports unpaid, the screen stays open and the ride stays at state 3.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals(3, rideOf(passengerId, toPay).getInt("singlestate"));

		Billing.setPaidForTest(true);
		pay.findViewById(R.id.zhifuBtn).performClick();
		Screens.settle();
		assertTrue(pay.isFinishing());
		// Once billing pays, it records the order id as the last pay serial and the ride moves to
		// state 4. The driver's balance holds the full 23.00, extra fee included.
		assertEquals(String.valueOf(toPay), Billing.getLastPaySn());
		assertEquals(4, rideOf(passengerId, toPay).getInt("singlestate"));
		assertEquals("23.00", ask("driverMoney", "member_id", driver).getString("money"));
	}

	@Test
	public void theVehicleProfileIsSavedOnlyForAPlateThatPassesTheCheck() throws Exception {
		Screens.newMember();
		Cz_Wanshan profile = open(Cz_Wanshan.class, new Intent());
		profile.findViewById(R.id.radio0).performClick(); // a permit typed in another group is not saved
		int[] other = { R.id.edx1, R.id.edx2, R.id.edx3, R.id.edx4, R.id.edx6 };
		for (int i = 0; i < other.length; i++) {
			((EditText) profile.findViewById(other[i])).setText(new String[] { "YY123456", "EN123456", "京A1234", "白色", "13912345678" }[i]);
		}
		// btn2 submits the radio0 group, and its short plate is rejected before anything is saved.
		profile.findViewById(R.id.btn2).performClick();
		Screens.settle();
		assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
		profile.findViewById(R.id.radio1).performClick();
		int[] fields = { R.id.edt1, R.id.edt2, R.id.edt3, R.id.edt4, R.id.edt5 };
		// Each row holds a plate, an engine number and the expected toast. The rows try a plate
		// one digit short, a plate with the letter I, a short engine number, and then a valid
		// pair. The identity number, colour and phone stay the same in every try.
		String[][] tries = { { "京A1234", "EN123456", "车牌号格式不正确" }, { "京I12345", "EN123456", "车牌号格式不正确" },
				{ "京A12345", "EN1", "发动机号应为6到20位字母或数字" }, { "京A12345", "EN123456", "提交成功" } };
		for (String[] t : tries) {
			String[] values = { "110101199001011234", t[1], t[0], "白色", "13912345678" };
			for (int i = 0; i < fields.length; i++) {
				((EditText) profile.findViewById(fields[i])).setText(values[i]);
			}
			profile.findViewById(R.id.btn1).performClick();
			Screens.settle();
			// The assertion message names the plate and engine number, so a mismatch shows which
			// try failed.
			assertEquals(t[0] + " " + t[1], t[2], ShadowToast.getTextOfLatestToast());
		}
		// Reads the driver record straight from the server. member_operational is empty, so the
		// radio0 fields typed earlier never reached it.
		JSONObject saved = HttpProxy.excuteRequest("act=appexpress&op=driver", new JSONObject().put("key1", "member_id").put("value1", uid()), false);
		assertEquals("", saved.getJSONArray("driver").getJSONObject(0).getString("member_operational"));
		// Cz_me shows the saved plate and colour, and tapping tv2 passes the saved phone on as the
		// zhifu extra.
		Cz_me me = open(Cz_me.class, new Intent());
		assertEquals("京A12345", text(me, R.id.tx2));
		assertEquals("白色", text(me, R.id.tx3));
		me.findViewById(R.id.tv2).performClick();
		assertEquals("13912345678", shadowOf(me).getNextStartedActivity().getStringExtra("zhifu"));
	}

	@Test
	public void aDriverGrabsThePassengersRideAndEndsItWithAnExtraFee() throws Exception {
		String passenger = Screens.newMember();
		int passengerId = uid(), ride = ride();
		Screens.newMember();
		// The member just created has no vehicle info, so opening the grab screen only shows a
		// toast. passengerId was read before this switch.
		open(Cz_jiedan.class, new Intent());
		assertEquals("请先完善车辆信息", ShadowToast.getTextOfLatestToast());

		drive(ride(), null); // a newer ride, grabbed by another driver: ride is the newest waiting one
		Screens.newMember();
		HttpProxy.excuteRequest("act=appexpress&op=xiugai", new JSONObject().put("key1", "member_id").put("value1", uid())
				.put("key2", "member_carno").put("value2", "京C11111").put("key3", "member_haoma").put("value3", "13912345678"), false);
		Cz_jiedan grab = open(Cz_jiedan.class, new Intent());
		ListView list = grab.findViewById(R.id.order_listview);
		// The grab counter starts at zero for a driver who has taken no orders.
		assertEquals("共接: 0单", text(grab, R.id.number));
		list.getChildAt(1).findViewById(R.id.jiedan).performClick();
		Screens.settle();
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		Intent pickUp = shadowOf(grab).getNextStartedActivity();
		// A successful grab starts the pick-up screen with the order id and the passenger's
		// mobile, and the server now shows the ride at state 1.
		assertEquals(ride, pickUp.getIntExtra("orderid", 0));
		assertEquals(passenger, pickUp.getStringExtra("phone"));
		assertEquals(1, rideOf(passengerId, ride).getInt("singlestate"));
		list.getChildAt(1).findViewById(R.id.jiedan).performClick(); // taken now: the pick-up screen stays shut
		Screens.settle();
		assertEquals("订单已被抢走或已结束", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(grab).getNextStartedActivity());

		// Ending the trip asks for the extra fee in a dialog. An empty amount is refused, while
		// 6.5 ends the ride at state 3, stores othermoney 6.5 and closes the screen.
		Cz_jieke jieke = open(Cz_jieke.class, pickUp);
		jieke.findViewById(R.id.jieke_finish).performClick();
		Dialog fee = ShadowDialog.getLatestDialog();
		((EditText) fee.findViewById(R.id.getpsd_et1)).setText("");
		fee.findViewById(R.id.btn2).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		((EditText) fee.findViewById(R.id.getpsd_et1)).setText("6.5");
		fee.findViewById(R.id.btn2).performClick();
		Screens.settle();
		assertEquals("行程已结束，等待乘客付款", ShadowToast.getTextOfLatestToast());
		assertTrue(jieke.isFinishing());
		assertEquals(3, rideOf(passengerId, ride).getInt("singlestate"));
		assertEquals(6.5, rideOf(passengerId, ride).getDouble("othermoney"), 0);
		// Trying to grab the ended ride again is answered with state "0".
		assertEquals("0", ask("changeOrder", "order_state", "1", "order_id", ride).getString("state"));
	}

	@Test
	public void aDriversTripsOpenTheirDetail() throws Exception {
		Screens.newMember();
		int ride = ride();
		// The same member orders the ride, then drive makes a new driver who grabs it and ends it
		// with 2 extra. The trips screen belongs to that driver because drive leaves them logged
		// in.
		drive(ride, "2");
		Cz_me_XingCheng trips = open(Cz_me_XingCheng.class, new Intent());
		click((ListView) trips.findViewById(R.id.listview), 0);
		Cz_history_xq detail = open(Cz_history_xq.class, shadowOf(trips).getNextStartedActivity());
		assertEquals("未付款", text(detail, R.id.xq_payment));
		assertEquals("终点：北京西站 北京市丰台区莲花池东路118号", text(detail, R.id.xq_end));
		// The detail shows the ride as unpaid and the fare as 18 + 2 = 20.0.
		assertEquals("车费：20.0元", text(detail, R.id.xq_money));
	}

	@Test
	public void withdrawingTakesThePayPasswordAndNoMoreThanTheBalance() throws Exception {
		Screens.newMember();
		int ride = ride();
		drive(ride, "0");
		// Pays the driver 18, so the wallet opens showing 18.00.
		ask("receivables", "order_id", ride, "Money", 18);
		// The zhifu extra carries the payout phone, which the withdraw screen masks to its first
		// three and last four digits.
		Cz_me_QianBao wallet = open(Cz_me_QianBao.class, new Intent().putExtra("zhifu", "13912345678"));
		assertEquals("18.00", text(wallet, R.id.tx1));
		wallet.findViewById(R.id.btn1).performClick();
		Cz_TiXian withdraw = open(Cz_TiXian.class, shadowOf(wallet).getNextStartedActivity());
		assertEquals("(139....5678)", text(withdraw, R.id.tx1));
		EditText amount = withdraw.findViewById(R.id.etx1);
		// A lone dot counts as no amount. 18.5 is more than the 18.0 balance and is refused with
		// the maximum allowed.
		amount.setText(".");
		withdraw.findViewById(R.id.tx2).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		amount.setText("18.5");
		withdraw.findViewById(R.id.tx2).performClick();
		assertEquals("您最多可以提现18.0元", ShadowToast.getTextOfLatestToast());

		amount.setText("10");
		// The first try uses a wrong pay password, which shows an error and starts nothing. The
		// second uses abc185, the password drive gave this driver, which opens the success screen.
		for (String password : new String[] { "abc124", "abc185" }) {
			withdraw.findViewById(R.id.tx2).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.getpsd_et1)).setText(password);
			dialog.findViewById(R.id.btn2).performClick();
			Screens.settle();
			if (password.equals("abc124")) {
				assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
				assertNull(shadowOf(withdraw).getNextStartedActivity());
			}
		}
		// Only the correct try started an activity, so this is the success intent, carrying the
		// amount as typed.
		Intent ok = shadowOf(withdraw).getNextStartedActivity();
		assertEquals("10", ok.getStringExtra("money"));
		assertEquals("￥10.0", text(open(CZ_tx_ok.class, ok), R.id.tixian2));
		// Reopening the wallet shows 18.00 - 10 = 8.00 and a single withdrawal record still in
		// progress.
		wallet = open(Cz_me_QianBao.class, new Intent().putExtra("zhifu", "13912345678"));
		assertEquals("8.00", text(wallet, R.id.tx1));
		ListView log = wallet.findViewById(R.id.listview1);
		assertEquals(1, log.getCount());
		assertEquals("进行中", ((TextView) log.getChildAt(0).findViewById(R.id.qb_state)).getText().toString());
	}
}
