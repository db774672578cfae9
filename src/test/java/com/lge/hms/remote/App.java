package com.lge.hms.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Runs the app from its start, as a user does, and waits for what other threads hand back. */
public class App {
	/** Starts the app at its launcher with the intro and returns the chooser that Continue opens. */
	public static ChooseBDAct chooser() {
		return chooserScreen().get();
	}

	/** The same start, with the chooser's lifecycle in hand. */
	public static ActivityController<ChooseBDAct> chooserScreen() {
		WelcomeAct welcome = Robolectric.setupActivity(WelcomeAct.class);
		welcome.findViewById(R.id.button_welcome_connect).performClick();
		// The chooser is built from the intent that Continue started, as it is on a device.
		return Robolectric.buildActivity(ChooseBDAct.class, shadowOf(welcome).getNextStartedActivity()).setup();
	}

	/** A finger down and, 50 ms later, up at the point, in the view's coordinates. */
	public static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both events share one down time, which ties them into a single gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Connects to the player from the app's start and returns the tabs that the chooser opens. */
	public static Maintab connect() {
		ChooseBDAct chooser = chooser();
		// The chooser may take up to 30 s to search before it starts the tabs.
		return Robolectric.buildActivity(Maintab.class, nextStarted(chooser, 30)).setup().get();
	}

	/** Starts a tab's activity inside the tabs, as the tab host does on a device. */
	public static <T extends Activity> ActivityController<T> tab(Maintab maintab, String tag, Class<T> type) {
		TabHost host = maintab.getTabHost();
		ActivityController<T> tab = Robolectric.buildActivity(type,
				shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent());
		// Sets the parent so that getParent() returns the tabs, as a tab's activity sees on a
		// device.
		shadowOf(tab.get()).setParent(maintab);
		return tab.setup();
	}

	/** Runs the main looper along with the clock until the condition holds, for at most the given seconds. */
	public static void until(int seconds, BooleanSupplier condition) {
		// Multiplied as a long so that a large seconds value cannot overflow an int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advances the looper clock 20 ms and also sleeps 20 ms on each pass, so delayed
			// main-thread work and other threads both get to run.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the activity to start another and returns that intent. */
	public static Intent nextStarted(Activity activity, int seconds) {
		final Intent[] next = new Intent[1];
		// The array lets the lambda keep what it read; getNextStartedActivity removes the intent
		// it returns, so a second read would miss it.
		until(seconds, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
