/*
 * Checks SettingsActivity for a new member: the default name, the password-change row, and the
 * clear-cache row in both its empty and non-empty cases. In the non-empty case a progress dialog
 * appears, and it must close once the main looper has been advanced.
 */
package com.example.yatu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.Screens;
import com.example.yatu.db.HttpCacheManager;
import com.example.yatu.ui.CircleProgressDialog;
import com.example.yatu.ui.ModifyPasswordActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.newMember();
	}

	@Test
	public void settingsShowTheNameOpenPasswordChangeAndClearTheCache() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("无名", ((TextView) settings.findViewById(R.id.name_txt)).getText().toString());
		// Rows are found by tag inside settings_block_layout, so the tag text must match the row's
		// tag exactly.
		settings.findViewById(R.id.settings_block_layout).findViewWithTag("修改密码").performClick();
		assertEquals(ModifyPasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.settings_block_layout).findViewWithTag("清空缓存").performClick();
		// With nothing cached, the tap only shows a toast and opens no confirm dialog.
		assertEquals("无缓存需要清除", ShadowToast.getTextOfLatestToast());

		HttpCacheManager cache = new HttpCacheManager(settings);
		// One cached entry is enough to make the next tap ask for confirmation.
		cache.replace("hash", "{}");
		settings.findViewById(R.id.settings_block_layout).findViewWithTag("清空缓存").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		// The cache is already empty right after confirming, while the progress dialog is still
		// showing.
		assertEquals(0, cache.getCount());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CircleProgressDialog && progress.isShowing());
		// Advancing the main looper by 10 seconds runs the delayed dismissal; by then the dialog
		// must be closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(progress.isShowing());
	}
}
