/*
 * Robolectric tests that drive the touch pad tab with hand-built MotionEvents and compare the key
 * and mouse lines the player records. `gesture` builds and dispatches the events, `received`
 * filters and shortens the recorded lines, and `waitFor` polls until enough lines have arrived.
 * Each check first notes how many lines the player already holds, so it compares only the lines
 * its own gestures caused.
 */
package com.lge.hms.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TouchPadActTest extends PlayerTest {
	/**
	 * Set afresh by each `gesture` call, so a gesture split over several calls has each call's
	 * event times measured from that call's start.
	 */
	private long downTime;

	/**
	 * Keeps only KEY_EVENT and MOUSE_EVENT lines from index `from` on, so any other recorded line
	 * is ignored. Key lines lose their prefix and the KEYCODE_ part, so "KEY_EVENT DOWN
	 * KEYCODE_ENTER" becomes "DOWN ENTER", while mouse lines keep "MOUSE_EVENT".
	 */
	private List<String> received(int from) {
		List<String> lines = new ArrayList<String>();
		for (String line : player.received().subList(from, player.received().size()))
			if (line.startsWith("KEY_EVENT") || line.startsWith("MOUSE_EVENT"))
				lines.add(line.replace("KEY_EVENT ", "").replace("KEYCODE_", ""));
		return lines;
	}

	private List<String> waitFor(int from, int count) {
		// After the wait it reads again and returns every line, not just the first `count`, so an
		// extra line still makes the caller's assertEquals fail.
		App.until(10, () -> received(from).size() >= count);
		return received(from);
	}

	/** One gesture on the pad: each point is {time in ms, action, x, y[, x2, y2]}. */
	private void gesture(View pad, float[]... points) {
		downTime = android.os.SystemClock.uptimeMillis();
		for (float[] p : points) {
			// A point {t, action, x, y} has length 4 and gives one pointer, while {t, action, x,
			// y, x2, y2} has length 6 and gives two; pointer i takes its coordinates from p[2+2i]
			// and p[3+2i].
			int count = p.length / 2 - 1;
			MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
			for (int i = 0; i < count; i++) {
				props[i] = new MotionEvent.PointerProperties();
				props[i].id = i;
				coords[i] = new MotionEvent.PointerCoords();
				coords[i].x = p[2 + 2 * i];
				coords[i].y = p[3 + 2 * i];
			}
			// The events go straight to the view's dispatchTouchEvent with meta state, buttons,
			// device, edge flags, source and flags at 0 and both precisions at 1.
			pad.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + (long) p[0], (int) p[1], count, props,
					coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	/**
	 * The actions are held as floats so they fit in the same float[] as the time and coordinates;
	 * `gesture` casts them back to int.
	 */
	private static final float DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE,
			UP = MotionEvent.ACTION_UP, SECOND_DOWN = MotionEvent.ACTION_POINTER_2_DOWN;

	/**
	 * The touch surface is the first child of the test touch zone group.
	 */
	private View pad(TouchPadAct touchPad) {
		return ((ViewGroup) touchPad.findViewById(R.id.test_touch_zone_id)).getChildAt(0);
	}

	@Test
	public void padMovesTapsScrollsZoomsAndSendsItsKeys() throws Exception {
		player = Players.start("STU6");
		TouchPadAct touchPad = App.tab(App.connect(), "TouchPadAct", TouchPadAct.class).get();
		View pad = pad(touchPad);
		int w = pad.getWidth(), h = pad.getHeight();
		int from = player.received().size();
		// Expected lines, in order: this 400 ms drag by (30, -20) gives "MOUSE_EVENT 300 -200",
		// ten per pixel. A 50 ms touch that moves one pixel gives ENTER. An upward drag 10 px from
		// the right edge gives DPAD_UP, and a rightward drag 10 px from the bottom gives
		// DPAD_RIGHT. Two fingers spreading from 50 to 210 px apart give BROWSER_ZOOM_IN.
		gesture(pad, new float[] { 0, DOWN, 100, 100 }, new float[] { 20, MOVE, 130, 80 },
				new float[] { 400, UP, 130, 80 });
		gesture(pad, new float[] { 0, DOWN, 100, 100 }, new float[] { 50, UP, 101, 101 });
		gesture(pad, new float[] { 0, DOWN, w - 10, 100 }, new float[] { 20, MOVE, w - 10, 60 },
				new float[] { 40, UP, w - 10, 60 });
		gesture(pad, new float[] { 0, DOWN, 50, h - 10 }, new float[] { 20, MOVE, 90, h - 10 },
				new float[] { 40, UP, 90, h - 10 });
		gesture(pad, new float[] { 0, DOWN, 100, 100 }, new float[] { 10, SECOND_DOWN, 100, 100, 150, 100 },
				new float[] { 30, MOVE, 20, 100, 230, 100 }, new float[] { 500, UP, 20, 100 });
		assertEquals(Arrays.asList("MOUSE_EVENT 300 -200", "DOWN ENTER", "UP ENTER", "DOWN DPAD_UP", "UP DPAD_UP",
				"DOWN DPAD_RIGHT", "UP DPAD_RIGHT", "DOWN BROWSER_ZOOM_IN", "UP BROWSER_ZOOM_IN"), waitFor(from, 9));

		// A slow drag, one pixel at a time: each pixel is sent once.
		int slowFrom = player.received().size();
		// The first move of 10 px should give 100, and each later 1 px move should give 10, so no
		// pixel is lost or counted twice.
		gesture(pad, new float[] { 0, DOWN, 100, 100 }, new float[] { 20, MOVE, 110, 100 });
		Thread.sleep(20);
		gesture(pad, new float[] { 40, MOVE, 111, 100 });
		Thread.sleep(20);
		gesture(pad, new float[] { 60, MOVE, 112, 100 }, new float[] { 400, UP, 112, 100 });
		assertEquals(Arrays.asList("MOUSE_EVENT 100 0", "MOUSE_EVENT 10 0", "MOUSE_EVENT 10 0"), waitFor(slowFrom, 3));

		int keysFrom = player.received().size();
		for (int id : new int[] { R.id.button_pascal_remote_previous, R.id.button_pascal_remote_home,
				R.id.button_pascal_remote_favorite, R.id.button_pascal_remote_search }) {
			View key = touchPad.findViewById(id);
			// Each button gets its own DOWN and UP at (5, 5) in the button's own coordinates, in
			// the order of the id array.
			gesture(key, new float[] { 0, DOWN, 5, 5 }, new float[] { 10, UP, 5, 5 });
		}
		assertEquals(Arrays.asList("DOWN BROWSER_PREVIOUS", "UP BROWSER_PREVIOUS", "DOWN BROWSER_HOME",
				"UP BROWSER_HOME", "DOWN BROWSER_FAVORITE", "UP BROWSER_FAVORITE", "DOWN BROWSER_SEARCH",
				"UP BROWSER_SEARCH"), waitFor(keysFrom, 8));
	}

	@Test
	public void speedSetInSettingsIsUsedByThePadAtOnce() throws Exception {
		player = Players.start("STU6");
		Maintab maintab = App.connect();
		ActivityController<TouchPadAct> tab = App.tab(maintab, "TouchPadAct", TouchPadAct.class);

		PreferencesAct settings = Robolectric.setupActivity(PreferencesAct.class);
		// Clicks the sensitivity preference, then builds the activity it started from that intent,
		// as the system would.
		MaintabTest.preference(settings, R.string.touchpad_sensitivity).performClick(settings.getPreferenceScreen());
		Intent open = shadowOf(settings).getNextStartedActivity();
		TouchPadSettingAct setting = Robolectric.buildActivity(TouchPadSettingAct.class, open).setup().get();
		ListView items = (ListView) setting.findViewById(R.id.touch_pad_setting_list);
		// Row 1 of the settings list is the speed entry.
		assertEquals(setting.getString(R.string.speed), items.getAdapter().getItem(1));
		items.performItemClick(null, 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.tab_sensitivity_seek_id);
		// The slider runs from 0 to 9, and the test moves it to the top.
		assertEquals(9, bar.getMax());
		bar.setProgress(9);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();

		// Pauses and resumes the same tab without rebuilding it before dragging again.
		tab.pause().resume();
		int from = player.received().size();
		gesture(pad(tab.get()), new float[] { 0, DOWN, 100, 100 }, new float[] { 20, MOVE, 130, 80 },
				new float[] { 400, UP, 130, 80 });
		// The same (30, -20) drag that gave 300 -200 before now gives 600 -400, twenty per pixel
		// at speed 9.
		assertEquals(Arrays.asList("MOUSE_EVENT 600 -400"), waitFor(from, 1));
	}
}
