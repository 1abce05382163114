/*
 * Opens a hotline screen with a title extra and follows one row through its confirmation dialog to
 * the call intent; callsRow holds the whole path and the test runs it for the finance and the
 * courier screens.
 */
package com.example.yatu.fuwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bank and courier hotlines: a row asks first, then calls its number. */
@RunWith(RobolectricTestRunner.class)
public class HotlinesTest {

	private void callsRow(Class<? extends Activity> screen, String title, int row, String tel) {
		Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("title", title)).setup().get();
		assertEquals(title, ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
		ListView list = activity.findViewById(R.id.wuliu_list);
		// The row's number appears as the dialog message before any call is made.
		list.performItemClick(list.getChildAt(row), row, row);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(tel, ((TextView) ask.findViewById(R.id.dlg_tv_msg)).getText().toString());
		ask.findViewById(R.id.dlg_ok).performClick();
		// Settling after OK lets the call intent reach the shadow's queue.
		Screens.settle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void financeAndLogisticsCallTheNumberOfTheRow() {
		callsRow(JinRongActivity.class, "商务金融", 1, "95533");
		callsRow(WuLiuActivity.class, "物流", 2, "95543");
	}
}
