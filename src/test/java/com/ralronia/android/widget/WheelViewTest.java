/*
 * Drags a WheelView of four items up by two item heights. It checks the order of the scroll and
 * change callbacks, the item the wheel ends on, and the value the adapter reports.
 */
package com.ralronia.android.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.example.yatu.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void draggingScrollsToTheNextItemsAndTellsTheListeners() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(wheel);
		// The adapter's list is replaced with four values, so items 0 to 3 are "a" to "d".
		NumericWheelAdapter adapter = new NumericWheelAdapter("a", "d");
		adapter.setList(Arrays.asList("a", "b", "c", "d"));
		wheel.setAdapter(adapter);
		// The width is fixed at 300 and the height is left unspecified, so the wheel picks its own
		// height before layout.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
		final List<String> events = new ArrayList<String>();
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
				events.add("started");
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				events.add("finished");
			}
		});
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				events.add(oldValue + ">" + newValue);
			}
		});

		// The test takes one item as a fifth of the measured height, so two steps move two items.
		float step = wheel.getMeasuredHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		// Down at y 200, a move up by two steps 50 ms later, and a release at the same spot; the
		// times come from one shared clock base.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 200 - step * 2, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 200 - step * 2, 0));
		// One change event for each item passed, 0>1 then 1>2, between start and finish. The wheel
		// ends on item 2, whose value "c" the adapter reports.
		assertEquals(Arrays.asList("started", "0>1", "1>2", "finished"), events);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals("c", adapter.getValues());
	}
}
