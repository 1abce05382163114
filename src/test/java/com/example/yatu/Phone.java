package com.example.yatu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The start command: runs the app as a phone would, with the stand-in server, MainActivity on
 * Robolectric and an action script (-Dscript=FILE, or standard input). Each action acts on the
 * screen on top (activity or dialog), then lets the main looper and background tasks finish;
 * started activities are followed, finished ones return their result to the one below.
 * Actions: tap ID|"text", type ID text, item ID N (row N of a list or grid, page N of a pager),
 * back, start Class [key=value ...], show, shot FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<IntentForResult> starts = new ArrayList<IntentForResult>();

	@Test
	public void run() throws Exception {
		StandInServer.start();
		String script = System.getProperty("script");
		BufferedReader in = new BufferedReader(script == null || script.isEmpty() ? new InputStreamReader(System.in) : new FileReader(script));
		push(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)), null);
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				act(words(line));
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			settle();
		}
	}

	private void act(List<String> w) throws Exception {
		String verb = w.get(0);
		if (verb.equals("tap")) {
			View v = find(w.get(1));
			// as a touch does, a view that takes no clicks passes the tap to its ancestor
			while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
				v = (View) v.getParent();
			}
			if (v instanceof android.widget.CompoundButton && !v.hasOnClickListeners()) {
				((android.widget.CompoundButton) v).setChecked(true);
			} else if (!v.performClick() && v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
			}
		} else if (verb.equals("type")) {
			((TextView) find(w.get(1))).setText(w.size() > 2 ? w.get(2).replace("{sms}", standin.Members.lastCode) : "");
		} else if (verb.equals("item")) {
			View view = find(w.get(1));
			int position = Integer.parseInt(w.get(2));
			if (view instanceof ViewPager) {
				((ViewPager) view).setCurrentItem(position);
				return;
			}
			AdapterView<?> list = (AdapterView<?>) view;
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else if (verb.equals("back")) {
			Dialog dialog = dialog();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (dialog != null) {
					dialog.dispatchKeyEvent(key);
				} else {
					top().dispatchKeyEvent(key);
				}
			}
		} else if (verb.equals("start")) {
			Intent intent = new Intent(top(), Class.forName(w.get(1).contains(".") ? w.get(1) : "com.example.yatu." + w.get(1)));
			for (String extra : w.subList(2, w.size())) {
				String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
				if (value.matches("-?\\d+")) {
					intent.putExtra(key, Integer.parseInt(value));
				} else if (value.matches("-?\\d+\\.\\d+")) {
					intent.putExtra(key, Double.parseDouble(value));
				} else if (value.equals("true") || value.equals("false")) {
					intent.putExtra(key, Boolean.parseBoolean(value));
				} else {
					intent.putExtra(key, value.replaceAll("^\"|\"$", ""));
				}
			}
			top().startActivity(intent);
		} else if (verb.equals("show")) {
			Dialog dialog = dialog();
			System.out.println("screen: " + top().getClass().getName());
			List<String> texts = new ArrayList<String>();
			texts(top().getWindow().getDecorView(), texts);
			System.out.println("texts: " + texts);
			if (dialog != null) {
				texts.clear();
				texts(dialog.getWindow().getDecorView(), texts);
				System.out.println("dialog: " + texts);
			}
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		} else if (verb.equals("shot")) {
			View root = top().getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			Dialog dialog = dialog();
			if (dialog != null) {
				View d = dialog.getWindow().getDecorView();
				canvas.drawARGB(0x88, 0, 0, 0);
				canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
				d.draw(canvas);
			}
			FileOutputStream out = new FileOutputStream(w.get(1));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("saved " + w.get(1));
		} else {
			throw new IllegalArgumentException("unknown action " + verb);
		}
	}

	/** A view of the dialog or screen on top, by id name or by its visible text. */
	private View find(String name) {
		Dialog dialog = dialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		View found;
		if (name.startsWith("\"")) {
			found = byText(root, name.substring(1, name.length() - 1));
		} else {
			int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
			found = id == 0 ? null : root.findViewById(id);
		}
		if (found == null) {
			throw new IllegalArgumentException("no view " + name);
		}
		return found;
	}

	private View byText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void texts(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void push(ActivityController<? extends Activity> controller, IntentForResult start) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(controller);
		starts.add(start);
		controller.setup();
	}

	/** Lets the main looper and background tasks finish, following the screens. */
	private void settle() {
		Screens.settle(this::follow);
	}

	/** Opens the screen the top one started, or closes a finished one; true if it did. */
	private boolean follow() {
		Intent started = shadowOf(top()).getNextStartedActivity();
		IntentForResult start = started == null ? null : shadowOf(top()).getNextStartedActivityForResult();
		if (started != null && started.getComponent() != null) {
			try {
				push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started), start);
			} catch (ClassNotFoundException e) {
				System.out.println("! no screen " + started.getComponent().getClassName());
			}
			return true;
		} else if (started != null) {
			System.out.println("- the phone would open " + started);
		} else if (stack.size() > 1 && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			IntentForResult record = starts.remove(starts.size() - 1);
			Activity finished = done.get();
			done.pause().stop().destroy();
			if (record != null && record.requestCode >= 0) {
				shadowOf(top()).receiveResult(record.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
			}
			stack.get(stack.size() - 1).restart().resume();
			return true;
		}
		return false;
	}

	private static List<String> words(String line) {
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\"[^\"]*\"|\\S+").matcher(line);
		while (m.find()) {
			words.add(m.group());
		}
		return words;
	}
}
