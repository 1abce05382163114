/*
 * Drives the insurance screens under Robolectric: the home screen's banner, image buttons and
 * grid, the two buy forms, the policy list and the policy details. Each test starts StandInServer
 * and logs out in setUp, so a test that needs a member calls Screens.newMember() itself. The
 * static helpers chain together: fillAndSubmit fills and submits a buy form, then details opens My
 * Policies and follows a row into BaoDanXqActivity, whose text fields the tests read. Every tap
 * goes through click, so posted work settles before the next assertion.
 */
package com.example.yatu.baoxian;

import static com.example.yatu.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.webview.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// Each test starts as a visitor; the home test relies on this so that img5 first leads to
		// LoginActivity.
		LoginManager.logout();
	}

	/**
	 * Settling after the tap lets callbacks, toasts and started activities land before the caller
	 * checks them.
	 */
	static void click(View view) {
		view.performClick();
		Screens.settle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each call checks exactly
	 * one start, by class name and "title" extra.
	 */
	static void assertStarts(Activity from, Class<?> screen, String title) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(title, next.getStringExtra("title"));
	}

	/** Fills the form with the plate given (and a two-wheeler where none was chosen), confirms the start time, picks the radio and submits. */
	static void fillAndSubmit(Activity buy, String plate, int radio) {
		// A vehicle already chosen, as sanlun_car in the TaiShan test, is kept; only an empty
		// choice gets the two-wheeler from the car dialog.
		if (buy instanceof BuyTaiShanActivity && text(buy, R.id.choosecar_txt).isEmpty()) {
			click(buy.findViewById(R.id.layout_choose));
			click(ShadowDialog.getLatestDialog().findViewById(R.id.lialun_car));
		}
		// Fields and values pair up by index, so the two arrays must stay the same length.
		int[] fields = { R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5, R.id.edit6, R.id.edit7 };
		String[] values = { plate, "LV123456", "DJ778899", "张三", "110101199001011234", "13800138001", "北京市东城区东长安街1号" };
		for (int i = 0; i < fields.length; i++) {
			((TextView) buy.findViewById(fields[i])).setText(values[i]);
		}
		// Opening the time picker and confirming it at once sets the start to whatever the picker
		// holds, which is the current date unless a test changed it.
		click(buy.findViewById(R.id.layout_choose1));
		click(buy.findViewById(R.id.shijian_sure));
		// Passing 0 leaves the coverage unpicked, which the tests use to get the incomplete-form
		// toast.
		if (radio != 0) {
			click(buy.findViewById(radio));
		}
		click(buy.findViewById(R.id.submit));
	}

	/**
	 * Row 0 is the first listed policy; the click's started intent is handed to open to build the
	 * details screen.
	 */
	static BaoDanXqActivity details(int row) {
		MyBaodanActivity mine = open(MyBaodanActivity.class, new Intent().putExtra("title", "我的保单"));
		ListView list = mine.findViewById(R.id.order_listview);
		list.performItemClick(null, row, row);
		return open(BaoDanXqActivity.class, shadowOf(mine).getNextStartedActivity());
	}

	@Test
	public void theHomeShowsTheBannerAndOpensEachBuyScreenAndMyPoliciesAfterLogin() throws Exception {
		BaoXianActivity home = open(BaoXianActivity.class, new Intent().putExtra("title", "保险服务"));
		// Three indicator dots sit under the banner.
		assertEquals(3, ((RadioGroup) home.findViewById(R.id.home_group_point)).getChildCount());
		int[] images = { R.id.img1, R.id.img2, R.id.img3, R.id.img4 };
		Class<?>[] screens = { BuyTwoAndThreeActivity.class, BuyTwoAndThreeActivity.class, BuyTaiShanActivity.class, BuyTaiShanActivity.class };
		String[] titles = { "购买电动两轮车险", "购买电动三轮车险", "购买泰山保险", "购买太平洋保险" };
		for (int i = 0; i < 4; i++) {
			click(home.findViewById(images[i]));
			assertStarts(home, screens[i], titles[i]);
		}
		GridView grid = home.findViewById(R.id.gridview);
		// The grid lists the screens in a different order from the images: grid item 0 starts the
		// TaiShan screen of image 3, item 2 the two-wheeler screen of image 1.
		int[] order = { 2, 3, 0, 1 };
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(null, i, i);
			assertStarts(home, screens[order[i]], titles[order[i]]);
		}
		// Without a login img5 goes to LoginActivity; after Screens.newMember() the same tap
		// starts My Policies.
		click(home.findViewById(R.id.img5));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		Screens.newMember();
		click(home.findViewById(R.id.img5));
		assertStarts(home, MyBaodanActivity.class, "我的保单");
	}

	@Test
	public void aTaiShanPolicyIsBoughtWithTheChosenCarAndTodayAsItsStart() throws Exception {
		Screens.newMember();
		// The hour is read before the purchase and again after it, and the start may match either,
		// so a run that crosses the top of an hour still passes.
		SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH");
		String before = hour.format(Calendar.getInstance().getTime());
		BuyTaiShanActivity buy = open(BuyTaiShanActivity.class, new Intent().putExtra("title", "购买泰山保险"));
		// Submitting the empty form only shows the incomplete-form toast.
		click(buy.findViewById(R.id.submit));
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		click(buy.findViewById(R.id.layout_choose));
		Dialog cars = ShadowDialog.getLatestDialog();
		click(cars.findViewById(R.id.sanlun_car));
		assertEquals("电动三轮车", text(buy, R.id.choosecar_txt));
		// choosecar_txt is already filled here, so fillAndSubmit keeps the three-wheeler rather
		// than picking the two-wheeler.
		fillAndSubmit(buy, "BX10001", R.id.radio1);

		BaoDanXqActivity policy = details(0);
		assertEquals("BX10001", text(policy, R.id.txt2));
		assertEquals("电动三轮车", text(policy, R.id.txt3));
		assertEquals("泰山保险", text(policy, R.id.txt7));
		assertEquals("100", text(policy, R.id.txt9));
		String start = text(policy, R.id.txt10);
		assertTrue(start, start.startsWith(before) || start.startsWith(hour.format(Calendar.getInstance().getTime())));
		assertEquals("有效", text(policy, R.id.txt12));
		assertEquals("4006077777", text(policy, R.id.txt14));
	}

	@Test
	public void aWheelerPolicyKeepsTheVehicleOfItsTitleAndThePickedStart() throws Exception {
		Screens.newMember();
		BuyTwoAndThreeActivity buy = open(BuyTwoAndThreeActivity.class, new Intent().putExtra("title", "购买电动两轮车险"));
		// With no coverage picked the submit is refused.
		fillAndSubmit(buy, "BX20002", 0);
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
		((DatePicker) buy.findViewById(R.id.datepicker)).updateDate(year, 2, 5);
		click(buy.findViewById(R.id.shijian_sure));
		assertTrue(text(buy, R.id.choosetime_txt).startsWith(year + "-3-5 "));
		// radio1 and radio4 share one group: checking radio4 clears radio1.
		click(buy.findViewById(R.id.radio1));
		click(buy.findViewById(R.id.radio4));
		assertTrue(((RadioButton) buy.findViewById(R.id.radio4)).isChecked());
		assertFalse(((RadioButton) buy.findViewById(R.id.radio1)).isChecked());
		click(buy.findViewById(R.id.submit));
		assertTrue(buy.isFinishing());

		BaoDanXqActivity policy = details(0);
		assertEquals("电动两轮车", text(policy, R.id.txt3));
		assertEquals("太平洋保险", text(policy, R.id.txt7));
		assertEquals("50", text(policy, R.id.txt9));
		assertTrue(text(policy, R.id.txt10).startsWith(year + "-03-05 "));
		// The end date is one year after the start.
		assertTrue(text(policy, R.id.txt13).startsWith(year + 1 + "-03-05 "));
		// A start two years back puts the end one year in the past, and the status reads 无效,
		// whereas the TaiShan policy starting today reads 有效.
		assertEquals("无效", text(policy, R.id.txt12));
	}

	@Test
	public void myPoliciesListOnlyTheMembersOwnAndTheDetailsCallTheInsurerAndShowItsTerms() throws Exception {
		Screens.newMember();
		// The second purchase has no coverage and is refused, so only two policies reach the list.
		fillAndSubmit(open(BuyTaiShanActivity.class, new Intent().putExtra("title", "购买泰山保险")), "BX10001", R.id.radio2);
		fillAndSubmit(open(BuyTaiShanActivity.class, new Intent().putExtra("title", "购买太平洋保险")), "BX30003", 0);
		fillAndSubmit(open(BuyTwoAndThreeActivity.class, new Intent().putExtra("title", "购买电动三轮车险")), "BX20002", R.id.radio5);

		MyBaodanActivity mine = open(MyBaodanActivity.class, new Intent().putExtra("title", "我的保单"));
		ListView list = mine.findViewById(R.id.order_listview);
		assertEquals(2, list.getCount());
		// Row 1 holds the three-wheeler bought last, row 0 the TaiShan policy.
		assertEquals("卡号：BX20002", ((TextView) list.getChildAt(1).findViewById(R.id.baodan_cardno)).getText().toString());
		list.performItemClick(null, 1, 1);
		BaoDanXqActivity policy = open(BaoDanXqActivity.class, shadowOf(mine).getNextStartedActivity());
		assertEquals("BX20002", text(policy, R.id.txt2));
		assertEquals("电动三轮车", text(policy, R.id.txt3));
		// The phone number first asks in a dialog; only its OK starts the ACTION_CALL intent.
		click(policy.findViewById(R.id.txt14));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
		Intent call = shadowOf(policy).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95500", call.getDataString());
		click(policy.findViewById(R.id.lay_tiaokuan));
		Intent terms = shadowOf(policy).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
		assertTrue(terms.getStringExtra("weburl").endsWith("ar_id=82"));
		assertEquals("太平洋保险", terms.getStringExtra("pagetitle"));

		// A fresh member sees an empty list, so the list holds only the logged-in member's
		// policies.
		LoginManager.logout();
		Screens.newMember();
		assertEquals(0, ((ListView) open(MyBaodanActivity.class, new Intent()).findViewById(R.id.order_listview)).getCount());
	}

	@Test
	public void aTaiShanOrderNeedsACoverageAndARefusalIsShown() throws Exception {
		Screens.newMember();
		BuyTaiShanActivity buy = open(BuyTaiShanActivity.class, new Intent().putExtra("title", "购买泰山保险"));
		fillAndSubmit(buy, "BX10001", 0);
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		// During the block both order paths answer with a failed status carrying the message; the
		// form toasts that message, stays open and records no policy.
		Screens.rerouted(api -> r -> StandInServer.status(false, "服务暂停"), () -> {
			click(buy.findViewById(R.id.radio1));
			click(buy.findViewById(R.id.submit));
			assertEquals("服务暂停", ShadowToast.getTextOfLatestToast());
			assertFalse(buy.isFinishing());
			assertEquals(0, ((ListView) open(MyBaodanActivity.class, new Intent()).findViewById(R.id.order_listview)).getCount());
			return null;
		}, "appinsurance/getorderinfo", "appinsurance/get_step");
		// Once the block ends the usual replies return, and the same filled form now goes through
		// and closes.
		click(buy.findViewById(R.id.submit));
		assertTrue(buy.isFinishing());
	}

	@Test
	public void theFormWithoutASubmitOpensAndClosesItsCarAndTimeOverlays() {
		// This form uses overlays in its own layout rather than dialogs; each tap toggles one
		// overlay's visibility.
		BuyBaoxinActivity form = open(BuyBaoxinActivity.class, new Intent().putExtra("title", "购买保险"));
		click(form.findViewById(R.id.layout_choose));
		assertEquals(View.VISIBLE, form.findViewById(R.id.choose_car).getVisibility());
		click(form.findViewById(R.id.car_cancel));
		assertEquals(View.GONE, form.findViewById(R.id.choose_car).getVisibility());
		click(form.findViewById(R.id.layout_choose1));
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout_dialog).getVisibility());
		click(form.findViewById(R.id.shijian_sure));
		assertEquals(View.GONE, form.findViewById(R.id.layout_dialog).getVisibility());
	}
}
