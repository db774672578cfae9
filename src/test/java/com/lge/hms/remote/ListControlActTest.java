/*
 * Exercises the list control tab against a player started with list_control. Names are read from
 * the ListControlView's laid-out child rows, and rows are tapped at the centre of their title or
 * star, in the list's coordinates. Most checks poll App.until on the shown names or on the
 * player's received log, because loading and playback report back later. A TemporaryFolder
 * provides per-test media folders, either with chosen sample files or with one file of a given
 * size.
 */
package com.lge.hms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListControlActTest extends PlayerTest {
	private ListControlAct listTab() throws Exception {
		player = Players.start("BDP6", "disc_info", "list_control");
		return openList(App.connect());
	}

	private static ListControlAct openList(Maintab maintab) {
		ListControlAct list = App.tab(maintab, "ListControlAct", ListControlAct.class).get();
		// Advances the main looper by 600 ms after setup, so that work the tab posts with a delay
		// runs before the list is read.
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
		// Only rows that are currently laid out are read, so a name scrolled out of view is
		// missing from the result.
		for (int i = 0; i < view.getChildCount(); i++)
			names.add(((TextView) view.getChildAt(i).findViewById(R.id.list_item_name)).getText().toString());
		return names;
	}

	private static void waitForNames(ListControlAct list, String... expected) {
		App.until(20, () -> {
			// Forces a new layout on each poll, so the child rows reflect the latest data before
			// their names are read.
			view(list).requestLayout();
			return names(list).equals(java.util.Arrays.asList(expected));
		});
	}

	/** Taps the row that shows the name, on its title or on its star. */
	private static void tapRow(ListControlAct list, String name, int part) {
		ListControlView view = view(list);
		// The name must be shown. indexOf gives -1 otherwise, and getChildAt then yields no row to
		// tap.
		int row = names(list).indexOf(name);
		View target = view.getChildAt(row).findViewById(part);
		int[] at = new int[2], origin = new int[2];
		target.getLocationInWindow(at);
		view.getLocationInWindow(origin);
		// Converts the part's centre to list coordinates. For example, a 200 by 60 part at window
		// 40, 300 in a list at 0, 100 gives 140, 230.
		float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
		// The touch goes to the list view itself, so the list's own touch handling decides which
		// row and which part was hit.
		App.tap(view, x, y);
		App.idle();
	}

	@Test
	public void listShowsTheFolderOpensFoldersAndFilters() throws Exception {
		ListControlAct list = listTab();
		waitForNames(list, "Movies", "Music", "Photos");
		tapRow(list, "Movies", R.id.list_item_title);
		waitForNames(list, "...", "clip", "old");
		// The ... row leads back up to the parent folder.
		tapRow(list, "...", R.id.list_item_title);
		waitForNames(list, "Movies", "Music", "Photos");
		tapRow(list, "Photos", R.id.list_item_title);
		waitForNames(list, "...", "beach", "garden");
		// Thumbnails for photo rows are fetched from the player's contents path.
		App.until(20, () -> player.received().contains("HTTP /contents/thumbs/garden.jpg"));
		list.findViewById(R.id.list_main_music).performClick();
		waitForNames(list, "...");
		// The music filter in Photos asks the player for that folder with type MUSIC, and only the
		// ... row remains.
		assertTrue(player.received().contains("HTTP /getContentList.php?loc=%2FPhotos&type=MUSIC"));
	}

	@Test
	public void starredFilesAreListedAndKeptForThePlayer() throws Exception {
		player = Players.start("BDP6", "disc_info", "list_control");
		org.robolectric.android.controller.ActivityController<ListControlAct> tab = App.tab(App.connect(),
				"ListControlAct", ListControlAct.class);
		ListControlAct list = tab.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitForNames(list, "Movies", "Music", "Photos");
		tapRow(list, "Movies", R.id.list_item_title);
		waitForNames(list, "...", "clip", "old");
		// Tapping the star marks clip; the star filter then lists only starred files.
		tapRow(list, "clip", R.id.list_item_star);
		list.findViewById(R.id.list_main_star).performClick();
		waitForNames(list, "clip");
		// Pausing the tab saves the starred list as a file in the app's files folder, which the
		// new Maintab below reads back.
		tab.pause();
		assertTrue(new File(list.getFilesDir(), "001122334455.txt").isFile());

		// A second Maintab without Demo reuses the existing connection and opens the list afresh.
		ListControlAct again = openList(Robolectric.buildActivity(Maintab.class,
				new Intent().putExtra("tabPosition", "0")).setup().get());
		waitForNames(again, "Movies", "Music", "Photos");
		again.findViewById(R.id.list_main_star).performClick();
		waitForNames(again, "clip");
	}

	private static TextView shown(ListControlAct list, int id) {
		return (TextView) list.findViewById(id);
	}

	@Test
	public void playingAFileShowsItsControlsWhichSendTheirKeys() throws Exception {
		ListControlAct list = listTab();
		Maintab maintab = (Maintab) list.getParent();
		waitForNames(list, "Movies", "Music", "Photos");
		tapRow(list, "Movies", R.id.list_item_title);
		waitForNames(list, "...", "clip", "old");
		tapRow(list, "clip", R.id.list_item_title);
		App.until(20, () -> list.findViewById(R.id.list_item_control).getVisibility() == View.VISIBLE);
		// Tapping a file asks the player to play its full path on the player, and the control
		// panel shows the file name.
		assertTrue(player.received().contains("PLAY /mnt/hdd/bdp/USER/MEDIA/Movies/clip.mp4"));
		assertEquals("clip.mp4", shown(list, R.id.list_item_control_filename_m).getText().toString());
		assertTrue(maintab.isPlaying());
		android.widget.SeekBar bar = (android.widget.SeekBar) list.findViewById(R.id.list_item_control_seekbar);
		// Progress reaching 1 shows that playback position updates reach the seek bar.
		App.until(10, () -> bar.getProgress() >= 1);

		// Play while playing sends pause, and fast forward sends its own key.
		for (int id : new int[] { R.id.list_item_control_playbtn, R.id.list_item_control_ffbtn })
			App.tap(list.findViewById(id), 2, 2);
		App.until(5, () -> player.received().contains("KEY_EVENT UP KEYCODE_MEDIA_FAST_FORWARD"));
		assertTrue(player.received().contains("KEY_EVENT UP KEYCODE_PAUSE"));
		bar.setProgress(12);
		// setProgress alone does not end a drag, so the listener's stop is called directly to send
		// the jump to 12 seconds.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		App.until(5, () -> player.received().contains("TIME_JUMP 12"));

		App.tap(list.findViewById(R.id.list_item_control_stopbtn), 2, 2);
		App.until(5, () -> player.received().contains("KEY_EVENT UP KEYCODE_MEDIA_STOP"));
		// Stopping clears Maintab's play status once the player reports it.
		App.until(10, () -> !maintab.isPlaying());
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String dialogMessage() {
		App.until(10, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void startPlayer(File media) throws Exception {
		player = Players.start(new File("stubs/player/info"), media, "BDP6", "disc_info", "list_control");
	}

	/** A media folder with one file of the given size, which the stand-in plays for a second per KB. */
	private File mediaWith(String name, long kilobytes) throws Exception {
		File media = folder.newFolder();
		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(new File(media, name), "rw")) {
			// Makes a file of kilobytes times 1024 bytes without writing its contents.
			file.setLength(kilobytes * 1024);
		}
		return media;
	}

	@Test
	public void playbackPastAnHourShowsHoursMinutesAndSeconds() throws Exception {
		// 3700 KB plays for 3700 seconds, that is 3600 + 60 + 40, shown as 01:01:40.
		startPlayer(mediaWith("long.mp4", 3700));
		ListControlAct list = openList(App.connect());
		waitForNames(list, "long");
		tapRow(list, "long", R.id.list_item_title);
		App.until(20, () -> shown(list, R.id.list_item_control_time).getText().toString().endsWith("/01:01:40)"));

		android.widget.SeekBar bar = (android.widget.SeekBar) list.findViewById(R.id.list_item_control_seekbar);
		// 3665 seconds is 3600 + 60 + 5, so the seek label reads 01:01:05 over the total on a
		// second line.
		bar.setProgress(3665);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("01:01:05/\n01:01:40", shown(list, R.id.seekbar_current_time_text).getText().toString());
		// The playing time then catches up with the jump, starting with 01:01:0.
		App.until(10, () -> shown(list, R.id.list_item_control_time).getText().toString().startsWith("(01:01:0"));
	}

	@Test
	public void aStarredNameWithAColonDoesNotStopTheListOpening() throws Exception {
		// The file name holds a colon, and the star is saved and read back with it.
		startPlayer(mediaWith("a:b.mp4", 10));
		org.robolectric.android.controller.ActivityController<ListControlAct> tab = App.tab(App.connect(),
				"ListControlAct", ListControlAct.class);
		ListControlAct list = tab.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitForNames(list, "a:b");
		tapRow(list, "a:b", R.id.list_item_star);
		tab.pause();

		ListControlAct again = openList(Robolectric.buildActivity(Maintab.class,
				new Intent().putExtra("tabPosition", "0")).setup().get());
		// The list must still open and show the name after the starred list is read back.
		waitForNames(again, "a:b");
	}

	@Test
	public void missingFileAndUnsupportedFormatGiveTheirDialogs() throws Exception {
		File media = folder.newFolder();
		// Only the two movies are copied, so the list opens straight on clip and old.
		for (String name : new String[] { "clip.mp4", "old.wmv" })
			Files.copy(new File("stubs/player/media/Movies", name).toPath(), new File(media, name).toPath());
		startPlayer(media);
		ListControlAct list = openList(App.connect());
		waitForNames(list, "clip", "old");
		tapRow(list, "old", R.id.list_item_title);
		// old.wmv gives the unsupported format dialog.
		assertEquals(list.getString(R.string.list_unsupported_file_msg), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		// Clears the shown dialogs, so dialogMessage waits for the next dialog instead of
		// returning this one.
		ShadowAlertDialog.reset();

		// The file is deleted after it was listed, so playing it finds it missing and shows the
		// delete message.
		new File(media, "clip.mp4").delete();
		tapRow(list, "clip", R.id.list_item_title);
		assertEquals(list.getString(R.string.list_delete), dialogMessage());
	}

	@Test
	public void playerThatDoesNotAnswerGivesTheErrorViewAndRetryLoadsAgain() throws Exception {
		ListControlAct list = listTab();
		waitForNames(list, "Movies", "Music", "Photos");
		player.stop();
		list.findViewById(R.id.list_main_movie).performClick();
		// A load with no answer shows the error view in place of the list.
		App.until(20, () -> list.findViewById(R.id.list_err_id).getVisibility() == View.VISIBLE);

		player = Players.start("BDP6", "disc_info", "list_control");
		// Calls createSock on NetworkComm after the restart, before retrying, so the retry goes to
		// the new player.
		ServerComm.getInstance().getNetworkComm().createSock();
		list.findViewById(R.id.list_err_btn).performClick();
		App.until(20, () -> list.findViewById(R.id.list_err_id).getVisibility() == View.GONE);
		waitForNames(list, "Movies", "Music", "Photos");
	}

	@Test
	public void demoShowsTheSampleLists() {
		ServerComm.getInstance().clearCurSeverInfo();
		ServerComm.getInstance().setDemoModel(0x100);
		ServerComm.getInstance().serverInfoUpdate(true);
		ListControlAct list = openList(Robolectric.buildActivity(Maintab.class,
				new Intent().putExtra("tabPosition", "0").putExtra("Demo", true)).setup().get());
		// Demo mode lists sample entries without a player, and the photo filter narrows them to
		// the photo.
		waitForNames(list, "demo_clip", "demo_song", "demo_photo");
		list.findViewById(R.id.list_main_photo).performClick();
		waitForNames(list, "demo_photo");
	}
}
