/*
 * Drives the remote's browsing screen with taps, holds, drags and clicks, and checks the key
 * events that the player reports back for each model. Key events are read from the player's
 * received lines past a saved count, so each check sees only what its own actions sent. Touch
 * events are built directly, and the main looper clock is advanced by hand so that held keys
 * repeat on a known schedule. Drawer tests open the drawer by its handle, walk its pager pages and
 * compare the sorted key codes each model must send.
 */
package com.lge.hms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SimpleBrowsingActTest extends PlayerTest {
	/**
	 * Starts the player, connects the app and returns the browsing tab's activity; the player goes
	 * in the inherited field so the base class stops it.
	 */
	private SimpleBrowsingAct remote(String model, String... flags) throws Exception {
		player = Players.start(model, flags);
		Maintab maintab = App.connect();
		return App.tab(maintab, "SimpleBrowsingAct", SimpleBrowsingAct.class).get();
	}

	/** The keys that the player got since the given count, as "DOWN CODE" and "UP CODE". */
	private List<String> keys(int from) {
		// Keeps only KEY_EVENT lines at or after index from and strips both prefixes, so
		// "KEY_EVENT DOWN KEYCODE_DPAD_LEFT" becomes "DOWN DPAD_LEFT"; from must not exceed the
		// list's size.
		List<String> keys = new ArrayList<String>();
		List<String> received = player.received();
		for (String line : received.subList(from, received.size()))
			if (line.startsWith("KEY_EVENT "))
				keys.add(line.substring("KEY_EVENT ".length()).replace("KEYCODE_", ""));
		return keys;
	}

	private void waitForKeys(int from, int count) {
		// Waits for at least count keys; extra keys are caught by the exact comparison that
		// follows each wait.
		App.until(10, () -> keys(from).size() >= count);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both set to now, and meta state is zero.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Where a reference point of the 480 x 689 pad lies on the pad view. */
	private static float[] at(View pad, int x, int y) {
		// Scales from the reference size to the view's real size in float, so on a 960 by 1378 pad
		// the point (54, 375) maps to (108, 750).
		return new float[] { x * pad.getWidth() / 480f, y * pad.getHeight() / 689f };
	}

	private static void idleFor(int millis) {
		// Advancing the main looper clock runs whatever the app posted for that span of time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void padTapsSendDirectionsAndEnter() throws Exception {
		SimpleBrowsingAct remote = remote("BDP6");
		View pad = remote.findViewById(R.id.absolute_ly_simple_br_id);
		int from = player.received().size();
		// Taps left, up, right, down and centre in that order; each tap sends one DOWN and one UP,
		// ten keys in all.
		for (int[] point : new int[][] { { 54, 375 }, { 239, 189 }, { 428, 375 }, { 239, 566 }, { 239, 375 } }) {
			float[] p = at(pad, point[0], point[1]);
			App.tap(pad, p[0], p[1]);
		}
		waitForKeys(from, 10);
		assertEquals(Arrays.asList("DOWN DPAD_LEFT", "UP DPAD_LEFT", "DOWN DPAD_UP", "UP DPAD_UP", "DOWN DPAD_RIGHT",
				"UP DPAD_RIGHT", "DOWN DPAD_DOWN", "UP DPAD_DOWN", "DOWN ENTER", "UP ENTER"), keys(from));
	}

	@Test
	public void padHoldRepeatsAndDragSendsTheDirection() throws Exception {
		SimpleBrowsingAct remote = remote("BDP6");
		View pad = remote.findViewById(R.id.absolute_ly_simple_br_id);
		int from = player.received().size();
		float[] left = at(pad, 54, 375);
		touch(pad, MotionEvent.ACTION_DOWN, left[0], left[1]);
		// The hold spans 350 ms of real time and 600 ms of looper time, and the expected list
		// shows that it yields one repeated DOWN before the release.
		Thread.sleep(350);
		idleFor(300);
		idleFor(300);
		touch(pad, MotionEvent.ACTION_UP, left[0], left[1]);
		waitForKeys(from, 3);
		assertEquals(Arrays.asList("DOWN DPAD_LEFT", "DOWN DPAD_LEFT", "UP DPAD_LEFT"), keys(from));

		int dragFrom = player.received().size();
		float[] centre = at(pad, 239, 375);
		touch(pad, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
		// Dragging 60 px up from the centre and then 60 px left must end one direction with its UP
		// before the next begins, giving two DOWN/UP pairs.
		touch(pad, MotionEvent.ACTION_MOVE, centre[0], centre[1] - 60);
		touch(pad, MotionEvent.ACTION_MOVE, centre[0] - 60, centre[1] - 60);
		touch(pad, MotionEvent.ACTION_UP, centre[0] - 60, centre[1] - 60);
		waitForKeys(dragFrom, 4);
		assertEquals(Arrays.asList("DOWN DPAD_UP", "UP DPAD_UP", "DOWN DPAD_LEFT", "UP DPAD_LEFT"), keys(dragFrom));

		// A hold that the system cancels releases its key and repeats no more.
		int cancelFrom = player.received().size();
		touch(pad, MotionEvent.ACTION_DOWN, left[0], left[1]);
		Thread.sleep(350);
		idleFor(300);
		touch(pad, MotionEvent.ACTION_CANCEL, left[0], left[1]);
		// The looper runs another 600 ms after the cancel, time in which a late repeat would show
		// up in the key list.
		idleFor(600);
		waitForKeys(cancelFrom, 2);
		assertEquals(Arrays.asList("DOWN DPAD_LEFT", "UP DPAD_LEFT"), keys(cancelFrom));
	}

	@Test
	public void mainKeysSendTheirCodesAndSearchOpensTextInput() throws Exception {
		SimpleBrowsingAct remote = remote("BDP6", "text_input");
		int from = player.received().size();
		// Each key is tapped at its own centre; the search key also switches to the text input
		// tab, which this player has because it was started with text_input.
		for (int id : new int[] { R.id.button_simple_browsing_home, R.id.button_simple_browsing_return,
				R.id.button_simple_browsing_display, R.id.button_simple_browsing_search }) {
			View key = remote.findViewById(id);
			App.tap(key, key.getWidth() / 2f, key.getHeight() / 2f);
		}
		waitForKeys(from, 8);
		assertEquals(Arrays.asList("DOWN HOME", "UP HOME", "DOWN RETURN", "UP RETURN", "DOWN DISPLAY", "UP DISPLAY",
				"DOWN SEARCH", "UP SEARCH"), keys(from));
		// getParent is the Maintab because the browsing screen runs as one of its tabs.
		assertEquals("TextInoutAct", ((Maintab) remote.getParent()).getTabHost().getCurrentTabTag());
	}

	private static SlidingDrawer openDrawer(SimpleBrowsingAct remote) {
		// Models whose group is 1024 or more use the second drawer layout.
		SlidingDrawer drawer = (SlidingDrawer) remote.findViewById(
				ServerComm.getInstance().getCurrentModelGroup() >= 1024 ? R.id.SlidingDrawer_sec : R.id.SlidingDrawer);
		View handle = drawer.getHandle();
		// The handle's left and top are relative to the drawer, so the tap lands on the handle's
		// centre in the drawer's own coordinates.
		App.tap(drawer, handle.getLeft() + handle.getWidth() / 2f, handle.getTop() + handle.getHeight() / 2f);
		// Allows up to 100 frames of 16 ms, 1.6 s of looper time, for the drawer to open before
		// the check.
		for (int frame = 0; frame < 100 && !drawer.isOpened(); frame++)
			idleFor(16);
		assertTrue(drawer.isOpened());
		return drawer;
	}

	private static void collectKeys(View view, List<View> keys) {
		// Collects buttons depth first without looking inside them; keys whose names contain power
		// or more are skipped, since in this class those open dialogs instead of sending a code.
		if (view instanceof Button || view instanceof ImageButton) {
			String name = view.getResources().getResourceEntryName(view.getId());
			if (!name.contains("power") && !name.contains("more"))
				keys.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectKeys(((ViewGroup) view).getChildAt(i), keys);
		}
	}

	/** Opens the drawer on its handle, moves to the next page, and clicks every key of every page. */
	private List<String> clickEveryKey(SimpleBrowsingAct remote, int expected) {
		openDrawer(remote);
		ViewPager pager = (ViewPager) remote.findViewById(R.id.pager);
		if (pager.getAdapter().getCount() > 1) {
			pager.setCurrentItem(1);
			App.until(5, () -> pager.getCurrentItem() == 1);
		}
		App.idle();
		// After the move to the second page, every page must be attached to the pager, so that
		// collectKeys reaches the keys of all pages.
		assertEquals(pager.getAdapter().getCount(), pager.getChildCount());
		List<View> keys = new ArrayList<View>();
		collectKeys(pager, keys);
		int from = player.received().size();
		for (View key : keys)
			key.performClick();
		App.idle();
		List<String> ups = new ArrayList<String>();
		// Rebuilds the list on each poll and counts only UP lines, one per click, until at least
		// expected of them have arrived.
		App.until(10, () -> {
			ups.clear();
			for (String key : keys(from))
				if (key.startsWith("UP "))
					ups.add(key.substring(3));
			return ups.size() >= expected;
		});
		// Sorted so the comparison ignores click order; duplicates are kept, so a code that
		// appears on two pages must arrive twice.
		java.util.Collections.sort(ups);
		return ups;
	}

	private static final String PLAYBACK = "FAST_BACKWARD FAST_FORWARD NEXT PLAY_PAUSE PREVIOUS STOP PAUSE";

	private static List<String> codes(String names) {
		List<String> codes = new ArrayList<String>();
		for (String name : names.split(" "))
			codes.add(name.matches("FAST_.*|NEXT|PLAY_PAUSE|PREVIOUS|STOP|RECORD") ? "MEDIA_" + name : name);
		java.util.Collections.sort(codes);
		return codes;
	}

	@Test
	public void drawerPagesOfEachModelSendTheirCodes() throws Exception {
		String numbers = "0 1 2 3 4 5 6 7 8 9 ENTER REPEAT";
		// HTS6, HRX6 and GED list PLAYBACK twice, so each playback code is expected twice from
		// those models' pages.
		String[][] models = {
				{ "BDP6", "OPEN DISPLAY DISCMENU TITLE RED GREEN YELLOW BLUE " + PLAYBACK + " CLEAR " + numbers },
				{ "HTS6", "INPUT OPEN WOOFERVOL EQ OPTICAL MUTE " + PLAYBACK + " DISPLAY DISCMENU TITLE SLEEP CDARCHIVING"
						+ " RED GREEN YELLOW BLUE " + PLAYBACK + " " + numbers },
				{ "HRX6", "OPEN GUIDE PRLIST RECORD TIMERREC " + PLAYBACK + " DISPLAY DISCMENU TITLE TEXT REPEAT"
						+ " RED GREEN YELLOW BLUE " + PLAYBACK + " CLEAR " + numbers },
				{ "STU6", "DISPLAY RED GREEN YELLOW BLUE " + PLAYBACK },
				{ "GED", "OPEN DISPLAY DISCMENU TITLE RED GREEN YELLOW BLUE " + PLAYBACK
						+ " INPUT OPEN WOOFERVOL EQ OPTICAL MUTE " + PLAYBACK } };
		for (String[] model : models) {
			SimpleBrowsingAct remote = remote(model[0]);
			List<String> codes = codes(model[1]);
			assertEquals(model[0], codes, clickEveryKey(remote, codes.size()));
			// Each model gets its own player; if an assertion fails, the current player is left
			// for the base class to stop.
			player.stop();
		}
	}

	@Test
	public void heldVolumeRepeatsAndMoreOpensItsKeys() throws Exception {
		SimpleBrowsingAct remote = remote("HTS6");
		openDrawer(remote);
		View volumeUp = remote.findViewById(R.id.button_vol_up);
		int from = player.received().size();
		touch(volumeUp, MotionEvent.ACTION_DOWN, 1, 1);
		idleFor(300);
		idleFor(300);
		// Two 300 ms idles while held bring the up key to three DOWNs; the down key, held through
		// one idle, gets two.
		touch(volumeUp, MotionEvent.ACTION_UP, 1, 1);
		// The other volume key, pressed before the released key's next repeat was due.
		View volumeDown = remote.findViewById(R.id.button_vol_down);
		touch(volumeDown, MotionEvent.ACTION_DOWN, 1, 1);
		idleFor(300);
		touch(volumeDown, MotionEvent.ACTION_UP, 1, 1);
		waitForKeys(from, 7);
		assertEquals(Arrays.asList("DOWN VOLUME_UP", "DOWN VOLUME_UP", "DOWN VOLUME_UP", "UP VOLUME_UP",
				"DOWN VOLUME_DOWN", "DOWN VOLUME_DOWN", "UP VOLUME_DOWN"), keys(from));

		ViewPager pager = (ViewPager) remote.findViewById(R.id.pager);
		// The more key is on the second page of this model's pager.
		pager.setCurrentItem(1);
		App.idle();
		remote.findViewById(R.id.button_more_hts_id).performClick();
		AlertDialog more = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(more.isShowing());
		int moreFrom = player.received().size();
		// A key in the dialog sends its code like any drawer key.
		more.findViewById(R.id.more_sound_hts_id).performClick();
		waitForKeys(moreFrom, 2);
		assertEquals(Arrays.asList("DOWN 3DSOUND", "UP 3DSOUND"), keys(moreFrom));
	}

	@Test
	public void powerAsksFirstThenTurnsThePlayerOffAndGoesBackToTheChooser() throws Exception {
		SimpleBrowsingAct remote = remote("BDP6");
		Maintab maintab = (Maintab) remote.getParent();
		openDrawer(remote);
		remote.findViewById(R.id.button_power_id).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Confirming must put the player to sleep after a POWER key, finish the Maintab and start
		// an activity marked as coming from power-off.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.until(10, player::isAsleep);
		assertTrue(player.received().contains("KEY_EVENT UP KEYCODE_POWER"));
		assertTrue(maintab.isFinishing());
		assertTrue(shadowOf(remote).getNextStartedActivity().getBooleanExtra("fromPowerOff", false));
	}

	@Test
	public void aModelOfNoKnownGroupGetsThePadWithoutADrawer() throws Exception {
		player = Players.start("XYZ1");
		Maintab maintab = App.connect();
		org.robolectric.android.controller.ActivityController<SimpleBrowsingAct> tab = App.tab(maintab,
				"SimpleBrowsingAct", SimpleBrowsingAct.class);
		SimpleBrowsingAct remote = tab.get();
		// An unknown model gets no drawer at all, yet the pad still sends ENTER from its centre.
		assertEquals(null, remote.findViewById(R.id.SlidingDrawer));
		View pad = remote.findViewById(R.id.absolute_ly_simple_br_id);
		int from = player.received().size();
		float[] centre = at(pad, 239, 375);
		App.tap(pad, centre[0], centre[1]);
		waitForKeys(from, 2);
		assertEquals(Arrays.asList("DOWN ENTER", "UP ENTER"), keys(from));
		tab.pause().stop().destroy();
	}

	@Test
	public void demoModelsGetTheirDrawerPages() {
		// Each pair holds the position picked in the demo model list and the number of drawer
		// pages that demo model must show.
		int[][] pagesOfModel = { { 0, 2 }, { 1, 3 }, { 2, 3 }, { 3, 1 } };
		for (int[] model : pagesOfModel) {
			ChooseBDAct chooser = App.chooser();
			// The wait needs both an empty server list and a connect button that reads run_demo
			// before the demo menu is used.
			App.until(30, () -> ServerComm.getInstance().getServerListSize() == 0
					&& ((Button) chooser.findViewById(R.id.button_choose_bd_connect)).getText().toString()
							.equals(chooser.getString(R.string.run_demo)));
			android.view.Menu menu = new org.robolectric.fakes.RoboMenu(chooser);
			chooser.onPrepareOptionsMenu(menu);
			chooser.onPrepareOptionsMenu(menu);
			chooser.onOptionsItemSelected(menu.findItem(R.id.demo_menu_setting));
			android.widget.ListView models = (android.widget.ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
			// Clicking the row at that position picks the demo model; the Maintab intent is then
			// taken from what the chooser started.
			models.performItemClick(null, model[0], model[0]);
			Maintab maintab = org.robolectric.Robolectric.buildActivity(Maintab.class, App.nextStarted(chooser, 5)).setup().get();
			SimpleBrowsingAct remote = App.tab(maintab, "SimpleBrowsingAct", SimpleBrowsingAct.class).get();
			openDrawer(remote);
			assertEquals(model[1], ((ViewPager) remote.findViewById(R.id.pager)).getAdapter().getCount());
		}
	}
}
