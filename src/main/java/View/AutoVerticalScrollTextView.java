/*
 * Shows one line of text using two stacked TextViews, of which only the current one is visible.
 * setText normally just replaces the current line's text. After next(), the following setText
 * writes into the other line, slides it up from below while the old one slides out above, and
 * swaps which index is current.
 */
package View;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 单行滚动公告：setText 显示一行文字；先调用 next()，下一次 setText 的文字就从下方
 * 滚入，旧文字向上滚出。
 */
public class AutoVerticalScrollTextView extends FrameLayout {

	/** 两行文字轮流使用：一行显示，另一行滚入 */
	private final TextView[] mLines = new TextView[2];
	/**
	 * Index (0 or 1) into mLines of the line now shown.
	 */
	private int mCurrent;
	/**
	 * Set by next() and cleared by the first setText that reads it, so one next() gives exactly
	 * one scroll.
	 */
	private boolean mScrollNext;

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < mLines.length; i++) {
			TextView line = new TextView(context);
			line.setSingleLine(true);
			line.setEllipsize(TextUtils.TruncateAt.END);
			line.setGravity(Gravity.CENTER_VERTICAL);
			line.setTextSize(14);
			line.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			// Only the first line starts visible; the second stays GONE until a scrolling setText
			// brings it in.
			line.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mLines[i] = line;
		}
	}

	/** 让下一次 setText 以向上滚动的方式换到新文字 */
	public void next() {
		mScrollNext = true;
	}

	public void setText(CharSequence text) {
		if (!mScrollNext) {
			mLines[mCurrent].setText(text);
			return;
		}
		mScrollNext = false;
		TextView out = mLines[mCurrent];
		// Flips the index: 0 becomes 1 and 1 becomes 0.
		mCurrent = 1 - mCurrent;
		TextView in = mLines[mCurrent];
		in.setText(text);
		in.setVisibility(View.VISIBLE);
		in.startAnimation(slide(1f, 0f));
		out.startAnimation(slide(0f, -1f));
		out.setVisibility(View.GONE);
	}

	private Animation slide(float fromY, float toY) {
		// Offsets are fractions of the line's own height: 1 to 0 brings a line up from one height
		// below, and 0 to -1 moves it one height up out of view.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(500);
		return anim;
	}
}
