/*
 * Tests the nearby-shop flow. AddressSearhActivity takes a place, and its first suggestion starts
 * AddressOrderActivity with the cate_id. That screen lists shops sorted by distance, asks before
 * dialing a shop, and on an accelerometer shake tries to navigate to the nearest shop. The shops
 * helper opens the list directly at fixed coordinates, and more taps its "查看更多" row, including
 * once while the paging request throws.
 */
package com.example.yatu.order;

import static com.example.yatu.order.GoodsTest.click;
import static com.example.yatu.order.GoodsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NearbyShopsTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
	}

	@Test
	public void shopsNearThePlaceChosenAreSortedAndTheNearestIsNavigatedToOnAShake() {
		AddressSearhActivity search = open(AddressSearhActivity.class, "title", "附近商家", "cate_id", 1338);
		// With an empty field, searching only shows the "enter your location" toast.
		click(search, R.id.address_search_btn);
		assertEquals("请输入您所在的位置", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.address_search_edt)).setText("天安门");
		click(search, R.id.address_search_btn);
		ListView tips = search.findViewById(R.id.address_search_list);
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(1338, next.getIntExtra("cate_id", 0));

		// The accelerometer is added to the sensor manager before the activity is built, so the
		// screen finds a sensor when it registers its listener.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		AddressOrderActivity shops = Robolectric.buildActivity(AddressOrderActivity.class, next).setup().get();
		Screens.settle();
		ListView rows = shops.findViewById(R.id.order_listview);
		// The adapter holds two rows besides the shops. Child 0 comes before them and the last
		// child is the more row, so the shops sit at children 1 through count minus 2.
		assertEquals(3, rows.getAdapter().getCount() - 2);
		assertEquals("王府井充电站", ((TextView) rows.getChildAt(1).findViewById(R.id.goods_name)).getText().toString());
		// The nearest shop comes first at 1.66 km, and the farthest of the three is child 3.
		assertEquals("1.66公里", ((TextView) rows.getChildAt(1).findViewById(R.id.juli_txt)).getText().toString());
		assertEquals("北大充电站", ((TextView) rows.getChildAt(3).findViewById(R.id.goods_name)).getText().toString());

		rows.getChildAt(1).findViewById(R.id.tel_txt).performClick();
		// The dial goes out only after the dialog's ok button, as a tel: URI with the shop's
		// number.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		assertEquals("tel:01065000101", shadowOf(shops).getNextStartedActivity().getData().toString());

		// System.err is captured because the navigation failure is only printed there. The finally
		// block restores it even if sending the event throws.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			// A y reading of 20 against gravity of 9.8 on z is the shake delivered to the
			// registered listeners.
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 20, 9.8f }).setTimestamp(1).build());
		} finally {
			System.setErr(err);
		}
		// The captured log is passed as the failure message, so a failing run shows what was
		// printed.
		assertTrue(log.toString(), log.toString().contains("未安装百度地图，无法从“当前位置”导航到“北京市东城区王府井大街”"));
	}

	/**
	 * Opens the list at fixed coordinates with an empty keyword, bypassing the search screen.
	 */
	private static AddressOrderActivity shops(int cateId) {
		return Screens.open(AddressOrderActivity.class, new Intent().putExtra("cate_id", cateId).putExtra("keyword", "")
				.putExtra("latitude", 39.9087).putExtra("longitude", 116.3975));
	}

	/** Taps the list's "查看更多" row and returns its text once the load is done. */
	private static String more(AddressOrderActivity shops) {
		ListView rows = shops.findViewById(R.id.order_listview);
		// The last list child is the more row, and its first child is the tappable TextView.
		TextView more = (TextView) ((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(0);
		more.performClick();
		// Advancing one second and then settling lets a delayed load and its reply finish before
		// the text is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.settle();
		return more.getText().toString();
	}

	@Test
	public void aShopWithNoKnownPlaceIsListedLastAndAnEmptyOrFailedPageEndsTheLoading() throws Exception {
		// Category 1322 has two shops. The one with no known place is listed after the one with a
		// distance and shows "--公里".
		ListView rows = shops(1322).findViewById(R.id.order_listview);
		assertEquals(2, rows.getAdapter().getCount() - 2);
		assertEquals("东单电动车行", ((TextView) rows.getChildAt(1).findViewById(R.id.goods_name)).getText().toString());
		assertEquals("西湖电动车行 --公里", ((TextView) rows.getChildAt(2).findViewById(R.id.goods_name)).getText() + " "
				+ ((TextView) rows.getChildAt(2).findViewById(R.id.juli_txt)).getText());

		AddressOrderActivity none = shops(1323);
		// An empty page returns the row text to "查看更多" instead of leaving it mid-load.
		assertEquals("查看更多", more(none));
		// A thrown exception on "appsearch/appyyy" must also reset the row text and show the
		// no-network toast.
		Screens.rerouted(api -> r -> {
			throw new IllegalStateException("服务暂停");
		}, () -> {
			assertEquals("查看更多", more(none));
			assertEquals("暂无网络，请检测网络连接", ShadowToast.getTextOfLatestToast());
			return null;
		}, "appsearch/appyyy");
	}
}
