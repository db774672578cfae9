/*
 * Checks the disc info tab against a player whose info folder is a temporary copy of chosen files
 * from stubs/player/info. This lets each test decide which disc or music data the player can
 * serve. Tests reach the tab through App.connect and App.tab, press buttons with a touch at 1, 1,
 * and poll text views until they show the expected value. The demo test builds Maintab directly
 * after setting up ServerComm for a demo model, with no player.
 */
package com.lge.hms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DiscInfomationActTest extends PlayerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/** A player whose info folder holds only the named files of the sample folder. */
	private void startPlayer(String... infoFiles) throws Exception {
		// Each call makes a new empty folder, so a second startPlayer in the same test serves none
		// of the files copied for the first.
		File info = folder.newFolder();
		for (String name : infoFiles)
			Files.copy(new File("stubs/player/info", name).toPath(), new File(info, name).toPath());
		// The media folder is the shared sample folder; only the info folder varies between tests.
		player = Players.start(info, new File("stubs/player/media"), "BDP6", "disc_info", "bgm");
	}

	private static DiscInfomationAct discTab() {
		return App.tab(App.connect(), "DiscInfomationAct", DiscInfomationAct.class).get();
	}

	private static void press(DiscInfomationAct tab, int id) {
		// Sends a touch down and up at 1, 1 in the button's own coordinates, rather than calling
		// performClick.
		App.tap(tab.findViewById(id), 1, 1);
	}

	private static String text(DiscInfomationAct tab, int id) {
		TextView view = (TextView) tab.findViewById(id);
		// Returns null while the view is missing from the current layout, so waitForText keeps
		// polling through layout changes instead of failing.
		return view == null ? null : view.getText().toString();
	}

	private static void waitForText(DiscInfomationAct tab, int id, String text, int seconds) {
		App.until(seconds, () -> text.equals(text(tab, id)));
	}

	@Test
	public void discInfoIsFetchedShownAndKeptForWhenThePlayerHasNone() throws Exception {
		startPlayer("disc_info.xml", "cover_art.jpg");
		DiscInfomationAct tab = discTab();
		press(tab, R.id.button_disc_id);
		waitForText(tab, R.id.DiscInfo_title, "Sample Movie", 20);
		assertEquals("Action & Adventure", text(tab, R.id.DiscInfo_genre));
		assertEquals("120 min", text(tab, R.id.DiscInfo_duration));
		assertEquals("2011", text(tab, R.id.DiscInfo_release));
		assertEquals("PG-13", text(tab, R.id.DiscInfo_rating));
		assertEquals("A hero and a villain meet.", text(tab, R.id.DiscInfo_synopsis));
		// The cover art is fetched from the player over HTTP, so its request shows in the received
		// log.
		assertTrue(player.received().contains("HTTP /cover_art.jpg"));
		// The fetched info is kept as last.xml in the app's files folder; the write is polled for
		// before the player is stopped.
		App.until(5, () -> new File(tab.getFilesDir(), "last.xml").isFile());
		player.stop();

		// The new player has an empty info folder, so the title below can only come from the saved
		// last.xml.
		startPlayer();
		DiscInfomationAct later = discTab();
		press(later, R.id.button_disc_id);
		waitForText(later, R.id.DiscInfo_title, "Sample Movie", 20);
		// The failure dialog still shows even though the saved title was found.
		assertEquals(later.getString(R.string.disc_info_fail),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void musicIsRecognisedOrTheFailureShows() throws Exception {
		startPlayer("bgm_info.xml", "bgm_coverart.jpg");
		DiscInfomationAct tab = discTab();
		press(tab, R.id.button_bgm_id);
		waitForText(tab, R.id.DiscInfo_title_cd, "Sample Song", 20);
		assertEquals("Sample Singer", text(tab, 6500));
		// Music recognition is started by a key event sent to the player.
		assertTrue(player.received().contains("KEY_EVENT UP KEYCODE_GRACENOTE"));
		player.stop();

		startPlayer();
		DiscInfomationAct none = discTab();
		press(none, R.id.button_bgm_id);
		// With no music info served, the waiting view shows the failure text instead of a song.
		waitForText(none, R.id.waiting_title_id, none.getString(R.string.music_info_fail), 20);
	}

	@Test
	public void namesCanBeSearchedAndTheDiscShared() throws Exception {
		startPlayer("disc_info.xml", "cover_art.jpg");
		DiscInfomationAct tab = discTab();
		press(tab, R.id.button_disc_id);
		waitForText(tab, R.id.DiscInfo_title, "Sample Movie", 20);

		tab.findViewById(R.id.search_btn_id).performClick();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Search for Sample Movie", shadowOf(search).getTitle().toString());
		// The first search entry starts a web search for the disc title.
		shadowOf(search).clickOnItem(0);
		Intent web = shadowOf(tab).getNextStartedActivity();
		assertEquals("android.intent.action.WEB_SEARCH", web.getAction());
		assertEquals("Sample Movie", web.getStringExtra("query"));

		tab.findViewById(R.id.share_btn_id).performClick();
		Intent chooser = shadowOf(tab).getNextStartedActivity();
		assertEquals("Share Sample Movie", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// Sharing goes through a chooser intent whose title names the disc and which wraps the
		// send intent with the message.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I am watching Sample Movie on my disc player", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void demoShowsTheSampleDiscAndTheMusicMessage() {
		// Clears the current server, selects demo model 0x100 and applies it, so the tabs are
		// built without a player.
		ServerComm.getInstance().clearCurSeverInfo();
		ServerComm.getInstance().setDemoModel(0x100);
		ServerComm.getInstance().serverInfoUpdate(true);
		Maintab maintab = Robolectric.buildActivity(Maintab.class,
				new Intent().putExtra("tabPosition", "0").putExtra("Demo", true)).setup().get();
		DiscInfomationAct tab = App.tab(maintab, "DiscInfomationAct", DiscInfomationAct.class).get();
		press(tab, R.id.button_disc_id);
		waitForText(tab, R.id.DiscInfo_title, "Demo Movie", 5);
		// Leaves the disc info view first, so the music button is reachable.
		press(tab, R.id.pre_disc_info_back_id);
		press(tab, R.id.button_bgm_id);
		waitForText(tab, R.id.waiting_title_id, tab.getString(R.string.music_info_demo_message), 5);
	}
}
