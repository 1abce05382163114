package com.example.yatu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.example.yatu.mode.CaptchaSender;
import com.example.yatu.mode.LoginManager;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import standin.Api;
import standin.StandInServer;

/**
 * What the tests and the start command share: letting the main looper and the background tasks
 * finish, opening a screen, changing or holding back the stand-in's replies, and a fresh member of the
 * stand-in server.
 */
public class Screens {

	/**
	 * millis % 1000000 * 100 is 0 to 99,999,900, so mobiles run from 13700000000 to 13799999900.
	 * Each new member adds 1.
	 */
	private static long lastMobile = 13700000000L + System.currentTimeMillis() % 1000000 * 100;

	/** Runs the main looper (100 ms of its clock a turn) until it and the tasks are idle. */
	public static void settle() {
		settle(() -> false);
	}

	/** The same, calling step after each turn; a step that did something counts as work. */
	public static void settle(BooleanSupplier step) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Ends after 5 quiet turns in a row, so at least 500 ms of looper time. Any work starts
		// the count again, so work that never stops never returns.
		for (int quiet = 0; quiet < 5;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// step runs first every turn; the pool is checked only if step did nothing.
			if (step.getAsBoolean() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
				quiet = 0;
			} else {
				quiet++;
			}
			try {
				// Gives background threads time to take queued tasks before the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Starts screen with intent, as the launcher does, and lets it load. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Runs during while each key's route of the stand-in answers through the route that reroute
	 * makes of it; then puts the routes back.
	 */
	public static <T> T rerouted(Function<Api, Api> reroute, Callable<T> during, String... keys) throws Exception {
		// Keys must differ: restoring runs in the same order, so a key listed twice would be left
		// rerouted.
		Api[] saved = new Api[keys.length];
		for (int i = 0; i < keys.length; i++) {
			saved[i] = StandInServer.routed(keys[i]);
			StandInServer.route(keys[i], reroute.apply(saved[i]));
		}
		try {
			return during.call();
		} finally {
			for (int i = 0; i < keys.length; i++) {
				StandInServer.route(keys[i], saved[i]);
			}
		}
	}

	/** Runs during while the stand-in holds back its replies to keys; then lets them arrive and settles. */
	public static <T> T holding(Callable<T> during, String... keys) throws Exception {
		CountDownLatch held = new CountDownLatch(1);
		// Each reply blocks until the latch opens. The latch opens in a finally, so a failing
		// during still frees waiting requests before the routes are restored.
		return rerouted(api -> r -> {
			held.await();
			return api.handle(r);
		}, () -> {
			try {
				return during.call();
			} finally {
				held.countDown();
				settle();
			}
		}, keys);
	}

	/** Registers a new member with password abc123, who is then logged in; returns the mobile. */
	public static String newMember() throws Exception {
		return newMember("abc123");
	}

	/** Registers a new member with that password, who is then logged in; returns the mobile. */
	public static String newMember(String password) throws Exception {
		StandInServer.start();
		String mobile = String.valueOf(++lastMobile);
		CaptchaSender.sendMobileVCode(mobile, CaptchaSender.SEND_TYPE_REGISTER);
		// The code comes from the property, so the send must come first.
		LoginManager.register(mobile, password, password, System.getProperty("standin.lastCode"));
		return mobile;
	}
}
