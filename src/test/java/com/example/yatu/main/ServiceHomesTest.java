/*
 * Checks three service home screens, each built with a "title" extra: the title text, the number
 * of banner pictures, and the screen and cate_id each tile starts. The shared tiles helper does
 * all of these checks and returns the started intents, so a test can read further extras from
 * them. The last test answers the banner request with a refusal and expects no indicator dots.
 */
package com.example.yatu.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.SecondCar.Sc_home;
import com.example.yatu.ZC.ZC_home;
import com.example.yatu.fuwu.JinRongActivity;
import com.example.yatu.fuwu.WuLiuActivity;
import com.example.yatu.order.AddressSearhActivity;
import com.example.yatu.order.DingjinOrderActivity;
import com.example.yatu.order.GoodsOrderActivity;
import com.example.yatu.webview.WebViewActivity;
import com.ralronia.android.widget.GCViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The e-bike, car-supermarket and other-services homes: title, banner, and each tile's screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHomesTest {

	/** Opens the home, taps each tile, checks the screen and cate_id (0: none) each starts. */
	private List<Intent> tiles(Class<? extends Activity> home, String title, int pictures, Class<?>[] screens, int[] cates) throws Exception {
		// The server is started inside the helper because every tile test goes through it.
		// Settling after setup lets the banner and tile replies land before anything is counted.
		StandInServer.start();
		Activity activity = Robolectric.buildActivity(home, new Intent().putExtra("title", title)).setup().get();
		Screens.settle();
		assertEquals(title, ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
		// The point group holds one RadioGroup child per banner picture.
		assertEquals(pictures, ((RadioGroup) activity.findViewById(R.id.home_group_point)).getChildCount());
		// The pager adapter reports pictures times 300 pages: 6 pictures give 1800, 2 give 600.
		// The assertion pins that multiplier.
		assertEquals(pictures * 300, ((GCViewPager) activity.findViewById(R.id.home_viewpager)).getAdapter().getCount());
		ViewGroup tiles = activity.findViewById(R.id.home_service_layout);
		// The tile count must equal screens.length so that every tile is tapped once and screens,
		// cates and started line up index by index.
		assertEquals(screens.length, tiles.getChildCount());
		List<Intent> started = new ArrayList<Intent>();
		for (int i = 0; i < screens.length; i++) {
			tiles.getChildAt(i).performClick();
			started.add(shadowOf(activity).getNextStartedActivity());
			assertEquals(screens[i].getName(), started.get(i).getComponent().getClassName());
			// getIntExtra defaults to 0, so a tile that sets no cate_id matches a 0 entry in
			// cates.
			assertEquals(cates[i], started.get(i).getIntExtra("cate_id", 0));
		}
		return started;
	}

	@Test
	public void eBikeTilesOpenTheirGoodsCategories() throws Exception {
		// All ten e-bike tiles open GoodsOrderActivity; only their cate_id differs.
		Class<?>[] screens = new Class<?>[10];
		Arrays.fill(screens, GoodsOrderActivity.class);
		tiles(DDCHomeActivity.class, "电动车", 6, screens, new int[] { 1127, 1128, 1129, 1289, 1290, 1131, 1135, 1133, 1137, 1138 });
	}

	@Test
	public void carSupermarketShowsItsBannerAndOpensItsTiles() throws Exception {
		tiles(QCCHomeActivity.class, "汽车超市", 2, new Class<?>[] { AddressSearhActivity.class, GoodsOrderActivity.class, GoodsOrderActivity.class,
				GoodsOrderActivity.class, DingjinOrderActivity.class, AddressSearhActivity.class, Sc_home.class, GoodsOrderActivity.class },
				new int[] { 1324, 1309, 1325, 1332, 1293, 1420, 1302, 1358 });
	}

	@Test
	public void otherServicesOpenLogisticsFinanceCrowdfundingAndTheirWebPages() throws Exception {
		List<Intent> started = tiles(QTHomeActivity.class, "便民服务", 3, new Class<?>[] { GoodsOrderActivity.class, WuLiuActivity.class,
				WebViewActivity.class, WebViewActivity.class, JinRongActivity.class, ZC_home.class }, new int[] { 1346, 0, 0, 0, 0, 0 });
		// Indexes 2 and 3 are the two WebViewActivity tiles. Their weburl and pagetitle extras are
		// checked beyond what tiles already asserts.
		assertEquals("http://laundry-shop.example/feature/10086100", started.get(2).getStringExtra("weburl"));
		assertEquals("洗衣城", started.get(2).getStringExtra("pagetitle"));
		assertEquals("http://www.mall.example/shop/index.php?act=apparticle&op=yatu&ar_id=83", started.get(3).getStringExtra("weburl"));
		assertEquals("人才招聘", started.get(3).getStringExtra("pagetitle"));
	}

	@Test
	public void aRefusedBannerLeavesTheHomesWithoutPictures() throws Exception {
		StandInServer.start();
		// For the duration of the body, Screens.rerouted makes the "appsearch/appimgListAnd"
		// request answer with StandInServer.status(false, "服务暂停"). Both homes opened inside it
		// must then show zero dots.
		Screens.rerouted(api -> r -> StandInServer.status(false, "服务暂停"), () -> {
			for (Class<?> home : new Class<?>[] { QCCHomeActivity.class, QTHomeActivity.class }) {
				Activity activity = Screens.open(home.asSubclass(Activity.class), new Intent().putExtra("title", "首页"));
				assertEquals(0, ((RadioGroup) activity.findViewById(R.id.home_group_point)).getChildCount());
			}
			// The body has to return a value; nothing is needed from it, so it returns null.
			return null;
		}, "appsearch/appimgListAnd");
	}
}
