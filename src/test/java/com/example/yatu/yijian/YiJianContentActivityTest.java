/*
 * Checks the feedback screen reached from YiJianActivity's write button: input that is only
 * whitespace is refused with a toast and the screen stays open, while real text is trimmed, sent
 * once and closes the screen. StandInServer.start runs before each test.
 */
package com.example.yatu.yijian;

import static com.example.yatu.order.GoodsTest.click;
import static com.example.yatu.order.GoodsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.yatu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.MemberApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class YiJianContentActivityTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
	}

	@Test
	public void feedbackIsSentOnlyOnceItIsWritten() {
		YiJianActivity entry = open(YiJianActivity.class);
		click(entry, R.id.yijian_write_txt);
		Intent next = shadowOf(entry).getNextStartedActivity();
		YiJianContentActivity screen = Robolectric.buildActivity(YiJianContentActivity.class, next).setup().get();
		EditText text = screen.findViewById(R.id.text);
		shadowOf(screen).setCurrentFocus(text); // the field the user typed in
		// MemberApi.advices may already hold entries, so the count is taken first and only this
		// submission is measured.
		int sent = MemberApi.advices.size();
		// Three spaces count as empty, which shows the text is trimmed before the empty check.
		text.setText("   ");
		click(screen, R.id.yjtj_btn);
		assertEquals("请先填写意见在提交", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		text.setText(" 希望多一些优惠活动 ");
		click(screen, R.id.yjtj_btn);
		assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(sent + 1, MemberApi.advices.size());
		// The stored advice has its surrounding spaces removed.
		assertEquals("希望多一些优惠活动", MemberApi.advices.get(sent).optString("advice"));
	}
}
