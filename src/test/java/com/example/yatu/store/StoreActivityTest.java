/*
 * Checks StoreActivity against StandInServer data: store 1's header, goods tab and map tab, an
 * unknown store, and pull-to-refresh on the goods list. Each test opens the screen through open,
 * which builds it with a store_id extra, runs it to resumed and settles, so the server replies are
 * shown before any assertion.
 */
package com.example.yatu.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.order.GoodContentActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
	}

	private static ActivityController<StoreActivity> open(int storeId) {
		// setup takes the activity through create, start and resume, and settle then lets the
		// store's requests finish.
		ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class,
				new Intent().putExtra("store_id", storeId)).setup();
		Screens.settle();
		return store;
	}

	private static String text(StoreActivity store, int id) {
		return ((TextView) store.findViewById(id)).getText().toString();
	}

	@Test
	public void aStoreShowsItsDescriptionGoodsAndPlaceOnTheMap() {
		ActivityController<StoreActivity> controller = open(1);
		StoreActivity store = controller.get();
		assertEquals("雅途自营店", text(store, R.id.store_name));
		assertEquals("铂金会员", text(store, R.id.shicjg_txt));
		assertEquals("雅途官方自营，正品保障。", text(store, R.id.stroe_content_txt));

		store.findViewById(R.id.store_main_geren_2).performClick();
		ListView goods = store.findViewById(R.id.order_listview);
		assertTrue(goods.isShown());
		// The adapter holds two rows besides the goods, so the three goods are counted as count
		// minus 2. The row at position 2 opens goods 104.
		assertEquals(3, goods.getAdapter().getCount() - 2);
		goods.performItemClick(goods.getChildAt(2), 2, 0);
		Intent next = shadowOf(store).getNextStartedActivity();
		assertEquals(GoodContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(104, next.getIntExtra("goods_id", 0));

		store.findViewById(R.id.store_main_geren_3).performClick();
		Screens.settle();
		assertEquals("地址：北京市东城区王府井大街", text(store, R.id.store_add_txt));
		assertEquals("联系电话：01065000001", text(store, R.id.store_tel_txt));
		// The map's camera is read from the saved instance state, to check it is centred on the
		// store's coordinates within 0.001 degrees.
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		double[] camera = state.getDoubleArray("com.amap.api.maps.MapView.camera");
		assertEquals(39.914, camera[0], 0.001);
		assertEquals(116.411, camera[1], 0.001);
	}

	@Test
	public void anUnknownStoreIsSaidSo() {
		StoreActivity store = open(99).get();
		assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast());
		// An unknown store gets a toast, and the store name is left blank.
		assertEquals("", text(store, R.id.store_name));
	}

	@Test
	public void pullingTheGoodsDownLoadsThemAgain() {
		StoreActivity store = open(1).get();
		store.findViewById(R.id.store_main_geren_2).performClick();
		ListView goods = store.findViewById(R.id.order_listview);
		// A press at y 0, a move to y 300 and a release at y 300 pull the list down far enough to
		// start a refresh. The header row at position 0 then shows the refreshing text.
		for (int[] event : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			goods.onTouchEvent(MotionEvent.obtain(0, 0, event[0], 100, event[1], 0));
		}
		TextView hint = (TextView) ((ViewGroup) goods.getAdapter().getView(0, null, goods)).getChildAt(0);
		assertEquals("正在刷新...", hint.getText().toString());
		// Advancing the main looper by one second lets the delayed reload run. Afterwards the
		// header returns to its idle text and the same three goods are listed again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.settle();
		assertEquals("下拉刷新", hint.getText().toString());
		assertEquals(3, goods.getAdapter().getCount() - 2);
	}
}
