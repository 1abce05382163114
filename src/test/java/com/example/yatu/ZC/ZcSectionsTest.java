package com.example.yatu.ZC;

import static com.example.yatu.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.yatu.Constants;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The crowdfunding home and its project, equity and travel sections. */
@RunWith(RobolectricTestRunner.class)
public class ZcSectionsTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
	}

	/** Opens the screen that activity started last. */
	static Activity follow(Activity activity) throws Exception {
		// Throws if the activity started nothing; the same intent is passed on, so the opened
		// screen receives its extras and is settled.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/**
	 * Tiles are picked by child index within the service layout, so the index follows the layout's
	 * order.
	 */
	static void tile(Activity activity, int index) {
		((ViewGroup) activity.findViewById(R.id.home_service_layout)).getChildAt(index).performClick();
	}

	static void row(ListView list, int position) {
		// A freshly built row view is passed, with the position also used as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The "xiangqing" picture k of group g of the sample groups cid, as the server gives it. */
	private static String detail(int cid, int g, int k) throws Exception {
		JSONArray info = HttpProxy.excuteRequest("act=appsearch&op=appyangbanAnd&cid=" + cid, null, false).getJSONArray("info");
		return info.getJSONObject(g).getJSONArray("xiangqing").getString(k);
	}

	@Test
	public void homeShowsItsBannerAndOpensEachSection() {
		ZC_home home = open(ZC_home.class, new Intent());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.good_content_group_point)).getChildCount());
		Class<?>[] sections = { XiangMu_ZC.class, ChanPing_ZC.class, GuQuan_ZC.class, LvYou_ZC.class };
		for (int i = 0; i < sections.length; i++) {
			tile(home, i);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(sections[i].getName(), next.getComponent().getClassName());
			// Tile i must open sections[i] with the matching entry of the home tiles' titles.
			assertEquals(Constants.zchomesevertiles[i], next.getStringExtra("title"));
		}
	}

	@Test
	public void myCrowdfundingAsksForALoginFirst() throws Exception {
		ZC_home home = open(ZC_home.class, new Intent());
		home.findViewById(R.id.page_skip_button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Registering a member also logs them in, so the same button now opens the member's
		// crowdfunding list instead of the login screen.
		Screens.newMember();
		home.findViewById(R.id.page_skip_button).performClick();
		assertEquals(MyZcActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void projectCategoryListsItsItemsAndOpensTheirDetail() throws Exception {
		XiangMu_ZC projects = open(XiangMu_ZC.class, new Intent());
		tile(projects, 1);
		Xm_Itm_Zc list = (Xm_Itm_Zc) follow(projects);
		assertEquals("企业项目", list.title);
		ListView rows = list.findViewById(R.id.zc_listview);
		assertEquals(2, rows.getAdapter().getCount());
		row(rows, 1);
		Xm_Xq_Zc detail = (Xm_Xq_Zc) follow(list);
		// Row 1 of the enterprise list is expected to carry picture 1 of group 1 of sample groups
		// 1390.
		assertEquals(detail(1390, 1, 1), detail.imgurl);
		detail.findViewById(R.id.zc_xq_text).performClick();
		assertEquals("此商品暂不可支持", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void equityRowOpensItsOwnDetail() throws Exception {
		GuQuan_ZC equity = open(GuQuan_ZC.class, new Intent());
		tile(equity, 1);
		GuQuan_list list = (GuQuan_list) follow(equity);
		ListView rows = list.findViewById(R.id.zc_listview);
		assertEquals(3, rows.getAdapter().getCount());
		row(rows, 0);
		// Row 0 of the equity list is expected to show picture 0 of group 1 of sample groups 1392.
		assertEquals(detail(1392, 1, 0), ((Gq_xiangqing) follow(list)).imgurl);
	}

	@Test
	public void travelRowsOfEveryGroupOpenTheirDetail() throws Exception {
		LvYou_ZC travel = open(LvYou_ZC.class, new Intent());
		ListView rows = travel.findViewById(R.id.zc_listview);
		assertEquals(5, rows.getAdapter().getCount());
		row(rows, 3);
		// The expected picture places row 3 in group 1 of sample groups 1393, so rows after the
		// first group also open their own detail.
		assertEquals(detail(1393, 1, 1), ((ly_xiangqing) follow(travel)).imgurl);
	}

	@Test
	public void failedRepliesShowTheirMessage() throws Exception {
		Screens.rerouted(api -> r -> StandInServer.status(false, "服务暂停"), () -> {
			// All three screens get the same intent; only its title extra is set.
			Intent buy = new Intent().putExtra("title", "股权购买");
			Class<?>[] screens = { GuQuan_ZC.class, GuQuan_list.class, LvYou_ZC.class };
			for (Class<?> screen : screens) {
				ShadowToast.reset();
				Activity activity = open(screen.asSubclass(Activity.class), buy);
				assertEquals("服务暂停", ShadowToast.getTextOfLatestToast());
				// A screen without that list is checked for its message alone.
				if (activity.findViewById(R.id.zc_listview) != null) {
					assertNull(((ListView) activity.findViewById(R.id.zc_listview)).getAdapter());
				}
			}
			return null;
		}, "appsearch/appyangbanAnd", "appsearch/appimgListAnd");
	}
}
