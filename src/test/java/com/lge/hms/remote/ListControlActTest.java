package com.lge.hms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListControlActTest {
	private StandInPlayer player;

	@Before
	public void setUp() {
		LocalWifi.connect();
		ServerComm.getInstance().clearServerList(true);
	}

	@After
	public void tearDown() {
		if (player != null && !player.isStopped())
			player.stop();
	}

	private ListControlAct listTab() throws Exception {
		player = Players.start("BDP6", "disc_info", "list_control");
		return openList(App.connect());
	}

	private static ListControlAct openList(Maintab maintab) {
		ListControlAct list = App.tab(maintab, "ListControlAct", ListControlAct.class).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return list;
	}

	private static ListControlView view(ListControlAct list) {
		return (ListControlView) list.findViewById(R.id.my_slide_list);
	}

	/** The names that the list shows, in order. */
	private static List<String> names(ListControlAct list) {
		ListControlView view = view(list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++)
			names.add(((TextView) view.getChildAt(i).findViewById(R.id.list_item_name)).getText().toString());
		return names;
	}

	private static void waitForNames(ListControlAct list, String... expected) {
		App.until(20, () -> {
			view(list).requestLayout();
			return names(list).equals(java.util.Arrays.asList(expected));
		});
	}

	/** Taps the row that shows the name, on its title or on its star. */
	private static void tapRow(ListControlAct list, String name, int part) {
		ListControlView view = view(list);
		int row = names(list).indexOf(name);
		View target = view.getChildAt(row).findViewById(part);
		int[] at = new int[2], origin = new int[2];
		target.getLocationInWindow(at);
		view.getLocationInWindow(origin);
		float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		App.idle();
	}

	@Test
	public void listShowsTheFolderOpensFoldersAndFilters() throws Exception {
		ListControlAct list = listTab();
		waitForNames(list, "Movies", "Music", "Photos");
		tapRow(list, "Movies", R.id.list_item_title);
		waitForNames(list, "...", "clip", "old");
		tapRow(list, "...", R.id.list_item_title);
		waitForNames(list, "Movies", "Music", "Photos");
		tapRow(list, "Photos", R.id.list_item_title);
		waitForNames(list, "...", "beach", "garden");
		list.findViewById(R.id.list_main_music).performClick();
		waitForNames(list, "...");
		assertTrue(player.received().contains("HTTP /getContentList.php?loc=%2FPhotos&type=MUSIC"));
	}
}
