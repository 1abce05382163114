package com.example.yatu.SecondCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.ralronia.android.widget.GCViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Sc_homeTest {

	@Test
	public void theBannerMarksItsPictureAndMoreOpensTheSecondHandCars() throws Exception {
		StandInServer.start();
		Sc_home home = Robolectric.buildActivity(Sc_home.class).setup().get();
		// Replies arrive through background tasks, so the looper and the task pool must go idle
		// before the banner and its dots exist to be counted.
		Screens.settle();
		GCViewPager banner = home.findViewById(R.id.good_content_viewpager);
		RadioGroup dots = home.findViewById(R.id.good_content_group_point);
		assertEquals(3, dots.getChildCount());
		// The assertion below expects four pages forward from the start to check dot 1 of the
		// three.
		banner.setCurrentItem(banner.getCurrentItem() + 4); // the second picture
		Screens.settle();
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());

		home.findViewById(R.id.sc_more).performClick();
		// The click is not carried out as a real launch; the shadow only records the intent, which
		// is read here for its extras.
		Intent more = shadowOf(home).getNextStartedActivity();
		assertEquals("二手车", more.getStringExtra("title"));
		assertEquals(1302, more.getIntExtra("cate_id", 0));
	}
}
