/*
 * Robolectric tests of MainActivity. Each one starts with StandInServer.start() and a logout, so
 * it begins signed out. The helpers take the activity through its lifecycle, click tab buttons and
 * call Screens.settle before reading views. The tests check the counts and texts shown on the
 * home, service, cover, me and cart tabs.
 */
package com.example.yatu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yatu.main.GuideMapDialog;
import com.example.yatu.main.LoadingDialog;
import com.example.yatu.mode.LoginManager;
import com.ralronia.android.widget.GCViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// Logging out here makes each test start signed out, whatever the previous test did.
		LoginManager.logout();
	}

	private MainActivity start() {
		// setup() takes the activity through create, start, resume and visible in one call.
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		Screens.settle();
		return controller.get();
	}

	private <T extends View> T tab(MainActivity activity, int tab, int view) {
		// The view is looked up after the click and settle, so it comes from the tab just shown.
		activity.findViewById(tab).performClick();
		Screens.settle();
		// The generic return lets callers assign the view to its own type without a cast; a wrong
		// type fails with ClassCastException at the call.
		return activity.findViewById(view);
	}

	@Test
	public void startsBehindTheLoadingDialogThenShowsTheHomeTab() {
		// Only create() runs here, so the loading dialog can be checked before start and resume.
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).create();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog);
		assertTrue(loading.isShowing());
		controller.start().resume().visible();
		Screens.settle();
		assertFalse(loading.isShowing());
		// The dialog shown last is now a GuideMapDialog, opened after the loading dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof GuideMapDialog);

		MainActivity activity = controller.get();
		GCViewPager banner = activity.findViewById(R.id.home_viewpager);
		// At least three, so the check holds for any banner count from three up.
		assertTrue(banner.getAdapter().getCount() >= 3);
		GridView goods = activity.findViewById(R.id.gridview);
		assertEquals(4, goods.getAdapter().getCount());
		// texts returns the first non-empty text found depth-first, so this checks the first
		// cell's first label.
		assertEquals("儿童安全座椅", texts(goods.getChildAt(0)));
	}

	@Test
	public void serviceAndCoverTabsShowTheirLists() {
		MainActivity activity = start();
		ListView services = tab(activity, R.id.main_rdo_fuwu, R.id.fuwu_list);
		assertEquals(2, services.getAdapter().getCount());
		ListView cover = tab(activity, R.id.main_rdo_discovery, R.id.bz_list);
		assertEquals(4, cover.getAdapter().getCount());
	}

	@Test
	public void meTabShowsLoginThenTheProfile() throws Exception {
		MainActivity activity = start();
		assertTrue(tab(activity, R.id.main_rdo_me, R.id.btn_login).isShown());
		assertEquals("我的", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());

		// The returned mobile is expected as the nickname once the login broadcast reaches the
		// activity.
		String mobile = Screens.newMember();
		// The me tab is expected to switch to the profile on this broadcast, without the activity
		// restarting.
		activity.sendBroadcast(new Intent("com.example.yatu.action.Login"));
		Screens.settle();
		TextView nickname = activity.findViewById(R.id.me_nickname);
		assertTrue(nickname.isShown());
		assertEquals(mobile, nickname.getText().toString());
		assertEquals("我的", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
	}

	@Test
	public void cartTabListsTheMembersCartByStore() throws Exception {
		// The member is created before the activity starts, so the cart tab loads that member's
		// cart.
		Screens.newMember();
		int member = LoginManager.getUser().getUid();
		// Three goods are added, and the assertions below expect two store groups, the first with
		// two items and the second with one.
		for (int goods : new int[] { 101, 103, 102 }) {
			// Each field goes as a numbered pair: key1 names goods_id and value1 holds its value,
			// and so on.
			JSONObject data = new JSONObject().put("key1", "goods_id").put("value1", goods).put("key2", "quantity").put("value2", 1)
					.put("key3", "member_id").put("value3", member);
			HttpProxy.excuteRequest("act=appgoods&op=appaddcart", data, false);
		}
		MainActivity activity = start();
		ExpandableListView cart = tab(activity, R.id.main_rdo_settings, R.id.expandableListView);
		assertTrue(cart.isShown());
		assertEquals(2, cart.getExpandableListAdapter().getGroupCount());
		assertEquals(2, cart.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, cart.getExpandableListAdapter().getChildrenCount(1));
	}

	/**
	 * Searches depth-first and returns the first non-empty TextView text; a view with no text
	 * below it gives an empty string.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				String t = texts(((android.view.ViewGroup) v).getChildAt(i));
				if (!t.isEmpty())
					return t;
			}
		}
		return sb.toString();
	}
}
