/*
 * Covers MainActivity and the screens reached from it; each test starts from a freshly built main
 * screen with StandInServer running and nobody logged in. Helpers act like a phone: frames
 * advances the main looper in 100 ms steps and draws the window so animations move; tap clicks a
 * row or child and returns the activity it started; show adds a fragment over the content view
 * with a back stack entry. Tests cover the banner and goods grid, service tiles, tabs, store
 * blocks, search with its typing delay, the article screen, the guide, deep links and adverts.
 * Screens.rerouted and Screens.holding change or delay chosen server calls by key.
 */
package com.example.yatu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yatu.HttpProxy;
import com.example.yatu.MainActivity;
import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.ZC.ZC_home;
import com.example.yatu.baoxian.BaoXianActivity;
import com.example.yatu.danche.Dc_home;
import com.example.yatu.fuwu.JinRongActivity;
import com.example.yatu.glass.GlassContentActivity;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.BlockContent;
import com.example.yatu.mode.BlockContentManager;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.order.AddressSearhActivity;
import com.example.yatu.order.GoodContentActivity;
import com.example.yatu.order.GoodsOrderActivity;
import com.example.yatu.quickcar.FristPage;
import com.example.yatu.webview.WebViewActivity;
import com.ralronia.android.widget.GCViewPager;
import com.zxing.activity.CaptureActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main screen's tabs, the store and search over it, the article screen, guide, deep link, adverts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		LoginManager.logout();
		main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Screens.settle();
	}

	/** n frames of 100 ms, drawn as on a phone: a swipe settles as it is drawn. */
	private void frames(int n) {
		// The small bitmap is only a drawing target; drawing the decor view each frame lets
		// scrolling views such as the banner pager advance their animation.
		Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			main.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Taps row or tile i; the screen it starts, or null. */
	private Intent tap(int id, int i) {
		ViewGroup group = main.findViewById(id);
		// An AdapterView's rows answer item clicks, not view clicks, so performItemClick is used
		// with position and id both i.
		if (group instanceof AdapterView) {
			((AdapterView<?>) group).performItemClick(group.getChildAt(i), i, i);
		} else {
			group.getChildAt(i).performClick();
		}
		// getNextStartedActivity consumes the intent, so null means this tap started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	private String tab(int id) {
		main.findViewById(id).performClick();
		Screens.settle();
		// Returns the shared title bar's text after the tab switch.
		return ((TextView) main.findViewById(R.id.page_title)).getText().toString();
	}

	@Test
	public void bannerAdvancesWithItsDotsAndTheGridOpensTheGoods() {
		GCViewPager banner = main.findViewById(R.id.home_viewpager);
		RadioGroup dots = main.findViewById(R.id.home_group_point);
		assertEquals(3, dots.getChildCount());
		// Five frames let the banner start; the next 55 frames, 5.5 s, move it exactly one page,
		// and the checked dot wraps: page 2 gives dot (2+1)%3 = 0.
		frames(5);
		int page = banner.getCurrentItem();
		frames(55);
		assertEquals(page + 1, banner.getCurrentItem());
		assertTrue(((RadioButton) dots.getChildAt((page + 1) % 3)).isChecked());

		int[] goods = { 102, 103, 104, 120 };
		for (int i = 0; i < goods.length; i++) {
			Intent started = tap(R.id.gridview, i);
			// The first two goods open the ordinary goods screen, the rest the glass screen.
			assertEquals((i < 2 ? GoodContentActivity.class : GlassContentActivity.class).getName(), started.getComponent().getClassName());
			assertEquals(goods[i], started.getIntExtra("goods_id", 0));
			assertEquals("http://www.shop.example/data/upload/shop/goods/" + goods[i] + ".jpg", started.getStringExtra("goods_img"));
		}
	}

	@Test
	public void theHomeTakesAnOddGoodsListNoBannerAndBeingLeftBeforeItsReplies() throws Exception {
		String[] keys = { "appgoods/rec_list", "appsearch/appimgListAnd" };
		// The outer reroute drops the first item of the goods list reply; the inner one makes the
		// banner list reply fail; the main screen is opened inside both.
		MainActivity home = Screens.rerouted(api -> r -> {
			JSONObject reply = (JSONObject) api.handle(r);
			reply.getJSONArray("info").remove(0);
			return reply;
		}, () -> Screens.rerouted(api -> r -> StandInServer.status(false, "服务暂停"),
				() -> Screens.open(MainActivity.class, new Intent(Intent.ACTION_MAIN)), keys[1]), keys[0]);
		// Four goods minus the dropped one leave three, and the failed banner reply leaves no
		// dots.
		assertEquals(3, ((AdapterView<?>) home.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(0, ((RadioGroup) home.findViewById(R.id.home_group_point)).getChildCount());
		// Both replies are held back while the screen is created and torn down, so replies
		// arriving after destroy must be handled without a crash.
		Screens.holding(() -> Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().pause().stop().destroy(), keys);
	}

	@Test
	public void serviceTilesOpenTheirScreensAndBikesAskForALoginFirst() throws Exception {
		Class<?>[] screens = { LoginActivity.class, DDCHomeActivity.class, QCCHomeActivity.class, GoodsOrderActivity.class, AddressSearhActivity.class,
				FristPage.class };
		// Zero is also getIntExtra's default, so it covers tiles that pass no cate_id.
		int[] cates = { 0, 0, 0, 1339, 1338, 0 };
		for (int i = 0; i < screens.length; i++) {
			Intent started = tap(R.id.home_service_layout, i);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(cates[i], started.getIntExtra("cate_id", 0));
		}
		assertNull(tap(R.id.home_service_layout, 6));
		assertNull(tap(R.id.home_service_layout, 7));
		// Tiles 6 and 7 start nothing; this toast comes from the later tap.
		assertEquals("完善中", ShadowToast.getTextOfLatestToast());
		Class<?>[] more = { QTHomeActivity.class, JinRongActivity.class, BaoXianActivity.class, ZC_home.class };
		String[] titles = { "其他服务", "金融服务", "保险服务", null };
		for (int i = 0; i < more.length; i++) {
			// Tiles 8 to 11; the last passes no title, so its extra is null.
			Intent started = tap(R.id.home_service_layout, 8 + i);
			assertEquals(more[i].getName(), started.getComponent().getClassName());
			assertEquals(titles[i], started.getStringExtra("title"));
		}
		Screens.newMember();
		// Once a member is logged in, tile 0 goes straight to the bike screen instead of the login
		// screen.
		assertEquals(Dc_home.class.getName(), tap(R.id.home_service_layout, 0).getComponent().getClassName());
	}

	@Test
	public void servicesTabOpensTheHotlineWhichCallsAfterAsking() {
		assertEquals("服务", tab(R.id.main_rdo_fuwu));
		assertEquals("首页", tab(R.id.main_rdo_home)); // each tab puts its title back
		assertEquals("服务", tab(R.id.main_rdo_fuwu));
		// Row 0 starts nothing; row 1's intent is used to build the hotline screen.
		assertNull(tap(R.id.fuwu_list, 0));
		Intent started = tap(R.id.fuwu_list, 1);
		HotlineActivity hotline = Robolectric.buildActivity(HotlineActivity.class, started).setup().get();
		assertEquals("客服热线", ((TextView) hotline.findViewById(R.id.page_title)).getText().toString());
		hotline.findViewById(R.id.call_lay).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("4000000000", ((TextView) ask.findViewById(R.id.dlg_tv_msg)).getText().toString());
		// Only confirming the dialog places the call.
		ask.findViewById(R.id.dlg_ok).performClick();
		Intent call = shadowOf(hotline).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void coverTabOpensTheFaqPage() {
		String faq = "http://www.shop-site.example/shop/index.php?act=apparticle&op=yatu&ar_id=56";
		assertEquals("保障", tab(R.id.main_rdo_discovery));
		assertNull(tap(R.id.bz_list, 0));
		Intent started = tap(R.id.bz_list, 1);
		// Built with create alone; the title and loaded URL are already set at that stage.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).create().get();
		assertEquals("常见问题", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
		assertEquals(faq, shadowOf((WebView) page.findViewById(R.id.acty_webview)).getLastLoadedUrl());
	}

	/** The fragment over the main screen, as addFragmentToStack shows one. */
	private View show(Fragment fragment) {
		// Adding to the back stack lets a back press pop the fragment, as back() relies on.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
		Screens.settle();
		return fragment.getView();
	}

	/** The store's block images; its titles are added to titles. */
	private List<View> store(List<String> titles) {
		View store = show(new StoreFragment());
		// The store's own banner shows two dots.
		assertEquals(2, ((RadioGroup) store.findViewById(R.id.store_group_point)).getChildCount());
		ViewGroup blocks = store.findViewById(R.id.store_block_layout);
		List<View> images = new ArrayList<View>();
		// The block layout mixes TextView group titles with tiles, each of which holds an
		// itm_image view.
		for (int i = 0; i < blocks.getChildCount(); i++) {
			if (blocks.getChildAt(i) instanceof TextView) {
				titles.add(((TextView) blocks.getChildAt(i)).getText().toString());
			} else {
				images.add(blocks.getChildAt(i).findViewById(R.id.itm_image));
			}
		}
		return images;
	}

	private Intent tap(View view) {
		view.performClick();
		// Settling first, since a block tap may wait on a server reply before starting anything.
		Screens.settle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void blocksOpenTheScannerTheBusCardAndTheirWebPageOnlineOnly() throws Exception {
		List<String> titles = new ArrayList<String>();
		List<View> images = store(titles);
		assertEquals("[便民服务, 出行]", titles.toString());
		assertEquals(CaptureActivity.class.getName(), tap(images.get(0)).getComponent().getClassName());
		assertNull(tap(images.get(1))); // logged out: nothing
		// The fourth tile opens its web page with URL and title taken from the block.
		Intent web = tap(images.get(3));
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://portal.example/list/list.html", web.getStringExtra("weburl"));
		assertEquals("电动车", web.getStringExtra("pagetitle"));

		// An idtype 9 block sends its title and extend URL to the web screen as pagetitle and
		// weburl.
		JSONObject laundry = new JSONObject().put("idtype", 9).put("title", "洗衣城").put("extend", "http://laundry-shop.example/feature/10086100");
		ModeDispatcher.processMode(main, BlockContent.makeInstance(laundry));
		web = shadowOf(main).getNextStartedActivity();
		assertEquals("http://laundry-shop.example/feature/10086100", web.getStringExtra("weburl"));
		assertEquals("洗衣城", web.getStringExtra("pagetitle"));

		Screens.newMember();
		// With a member logged in the second tile opens a dialog instead of an activity.
		assertNull(tap(images.get(1)));
		// no bus-card app: it offers to install it
		assertEquals("同意", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		assertNull(tap(images.get(2))); // the member has a password
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Clearing the active network makes even the scanner tile refuse and show the no-network
		// toast.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(tap(images.get(0)));
		assertEquals("暂无网络，请检查网络连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreServicesListsItsBlocksAndOpensThem() {
		store(new ArrayList<String>());
		// The store's second member, its first child, and that child's blocks are what the
		// more-blocks screen lists.
		List<BlockContent> services = BlockContentManager.getStoreInstance().getAllMembers().get(1).getSubContents().get(0).getSubContents();
		Intent intent = new Intent(main, MoreBlocksActivity.class).putExtra("blocks", new ArrayList<BlockContent>(services));
		MoreBlocksActivity more = Robolectric.buildActivity(MoreBlocksActivity.class, intent).setup().get();
		ViewGroup grid = more.findViewById(R.id.moreblocks_block_layout);
		assertEquals(3, grid.getChildCount());
		assertEquals("公交卡", ((TextView) grid.getChildAt(1).findViewById(R.id.itm_title)).getText().toString());
		// The first tile opens the scanner, as it does in the store.
		grid.getChildAt(0).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	/** Types the text and waits until the search runs; the texts of the result rows. */
	private List<String> search(View fragment, String text) throws Exception {
		((EditText) fragment.findViewById(R.id.home_srch)).setText(text);
		Thread.sleep(1100); // typing paused for a second (wall clock)
		// Virtual time is advanced as well, so any delayed work posted after typing runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Screens.settle();
		List<String> rows = new ArrayList<String>();
		ViewGroup results = fragment.findViewById(R.id.huodong_block_layout);
		for (int i = 0; i < results.getChildCount(); i++) {
			rows.add(((TextView) results.getChildAt(i).findViewById(R.id.itm_title)).getText().toString());
		}
		return rows;
	}

	private void back() {
		// A key press is a DOWN then an UP; both are dispatched so the back action fires.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			main.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		}
		Screens.settle();
	}

	@Test
	public void searchListsTheMatchesByGroupAndBackLeavesIt() throws Exception {
		SearchFragment fragment = new SearchFragment();
		View view = show(fragment);
		// Results list a group title and then its matches: goods first, then services.
		assertEquals("[商品, 折叠电动车, 服务, 电动车维修]", search(view, "电动").toString());
		assertNull(tap(((ViewGroup) view.findViewById(R.id.huodong_block_layout)).getChildAt(1))); // needs the real key

		assertEquals("[]", search(view, "自行车").toString());
		assertEquals("搜索的相关内容不存在！", ShadowToast.getTextOfLatestToast());

		// The first back pops the search fragment; the second, on the main screen, only warns
		// before exiting.
		back();
		assertFalse(fragment.isAdded());
		back();
		assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());

		View left = show(new SearchFragment());
		// The search reply is held back while the user leaves, so a late reply must not break the
		// main screen.
		Screens.holding(() -> {
			((EditText) left.findViewById(R.id.home_srch)).setText("电动");
			Thread.sleep(1100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the search is sent
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				main.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
			}
			return null;
		}, "search/search_all");
	}

	@Test
	public void articleScreenShowsTheArticleOrSaysWhyNot() throws Exception {
		App2MianViewActivity article = article("act=apparticle&op=article&ar_id=83");
		// The HTML handed to the WebView is read back from its last loadDataWithBaseURL call.
		String html = shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("招聘岗位：客服专员"));
		article = article("act=apparticle&op=article&ar_id=7");
		assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
		// failed requests say so, and leave the next ones working
		for (int i = 0; i < 3; i++) {
			article("act=apparticle&op=missing");
			assertEquals("网络连接失败，请稍后再次尝试！！！", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(((TextView) article("act=apparticle&op=article&ar_id=51").findViewById(R.id.web_text)).getText().toString().contains("雅兔是"));
	}

	private App2MianViewActivity article(String url) {
		// The Url extra carries only the query string; apptitle becomes the title bar text.
		Intent intent = new Intent().putExtra("Url", url).putExtra("apptitle", "文章");
		App2MianViewActivity activity = Robolectric.buildActivity(App2MianViewActivity.class, intent).setup().get();
		Screens.settle();
		assertEquals("文章", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
		return activity;
	}

	@Test
	public void theGuideClosesAtItsEndAndADeepLinkWithTheOtherKeyOpensNothing() {
		// The guide dialog is the one main showed during setUp.
		Dialog guide = ShadowDialog.getLatestDialog();
		assertEquals(5, ((RadioGroup) guide.findViewById(R.id.guidemap_layout_points)).getChildCount());
		ViewPager pages = guide.findViewById(R.id.guidemap_viewpager);
		pages.setCurrentItem(4);
		Screens.settle();
		assertTrue(guide.isShowing());
		// Page 4 is the last one with a dot; moving past it to index 5 closes the guide.
		pages.setCurrentItem(5);
		Screens.settle();
		assertFalse(guide.isShowing());

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("appscheme://d7Ub0pW6ZyJ1mQe4tKc8Hw=="));
		MainActivity linked = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		Screens.settle();
		// read and dropped: it is encrypted with the real key, not the placeholder
		assertNull(linked.getIntent().getData());
		assertNull(shadowOf(linked).getNextStartedActivity());
	}

	@Test
	public void advertsShowTheServersPicturesAndCloseOnSkip() throws Exception {
		// The advert list is fetched directly through HttpProxy and its data array is handed to
		// the dialog.
		JSONObject reply = HttpProxy.excuteRequest("m=system&a=getadvertlist", new JSONObject().put("idlevel", 22), false);
		FirstImgDialog dialog = new FirstImgDialog(main, reply.getJSONArray("data"));
		dialog.show();
		Screens.settle();
		assertEquals(2, ((RadioGroup) dialog.findViewById(R.id.firstimg_layout_points)).getChildCount());
		ViewPager pages = dialog.findViewById(R.id.firstimg_viewpager);
		// The pager holds one page more than there are dots.
		assertEquals(3, pages.getAdapter().getCount());
		assertNull(tap(pages.getChildAt(0))); // its link needs the real key
		dialog.findViewById(R.id.btn_skip).performClick();
		assertFalse(dialog.isShowing());
		// Skipping broadcasts the URL_SHOW action; the last broadcast sent is checked.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.example.yatu.action.URL_SHOW", sent.get(sent.size() - 1).getAction());
	}
}
