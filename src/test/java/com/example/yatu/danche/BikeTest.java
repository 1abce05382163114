/*
 * Checks the bike-share home, search and navigation screens against a simulated GPS fix. homeAt
 * pushes a location into the shadow LocationManager before building Dc_home, so the home works out
 * its city from that fix. The search screen gets the fix through the started intent's "nowlat"
 * extra, and a chosen tip leads to Dc_navi, whose whole route text is compared.
 */
package com.example.yatu.danche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BikeTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
	}

	private static Dc_home homeAt(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// The fix is simulated before the activity is built so the home sees it from the start.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Dc_home home = Robolectric.buildActivity(Dc_home.class).setup().get();
		// Settling lets the city lookup finish before the caller reads dc_city.
		Screens.settle();
		return home;
	}

	@Test
	public void theBikeHomeRoutesFromWhereThePhoneIsToAPickedDestination() {
		Dc_home home = homeAt(39.9087, 116.3975);
		assertEquals("北京市", ((TextView) home.findViewById(R.id.dc_city)).getText().toString());
		home.findViewById(R.id.dc_search).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(39.9087, intent.getDoubleExtra("nowlat", 0), 0);
		Dc_search search = Robolectric.buildActivity(Dc_search.class, intent).setup().get();
		ListView tips = search.findViewById(R.id.show_search_content);
		((EditText) search.findViewById(R.id.searchkey)).setText("1路"); // a bus line's tip has no point to go to
		Screens.settle();
		// Typing alone, followed by a settle, updates the tips with no button tap.
		assertEquals(0, tips.getCount());
		((EditText) search.findViewById(R.id.searchkey)).setText("北京西");
		Screens.settle();
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		Screens.settle();
		Dc_navi navi = Robolectric.buildActivity(Dc_navi.class, shadowOf(search).getNextStartedActivity()).setup().get();
		// The route has three steps, walk, ride and walk, each with a distance in metres.
		assertEquals("1. 步行至天安门东单车点，约366米\n2. 骑行至北京西站北广场单车点，约6872米\n3. 步行至目的地，约295米",
				((TextView) navi.findViewById(R.id.navi_route)).getText().toString());
	}

	@Test
	public void farFromAnyCityTheSearchWaitsForTheCity() {
		// At this point no city is found, so the city text shows the failure message and the
		// search tap only toasts that it is waiting instead of starting a screen.
		Dc_home home = homeAt(45.0, 90.0);
		assertEquals("未能得出所在城市", ((TextView) home.findViewById(R.id.dc_city)).getText().toString());
		home.findViewById(R.id.dc_search).performClick();
		assertEquals("正在获取所在城市，请稍候", ShadowToast.getTextOfLatestToast());
	}
}
