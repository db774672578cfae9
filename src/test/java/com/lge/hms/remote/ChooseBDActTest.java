/*
 * Drives the player chooser end to end under Robolectric. Each test starts a player through
 * Players with a model and feature names, or starts none, then runs the app from its launcher
 * through App. It checks the chooser's rows, connect button text, dialogs, toasts and the Maintab
 * intent it starts. Waits go through App.until with a limit in seconds, because search and connect
 * report back from other threads. connectThenPowerOff reaches the chooser that the power-off path
 * reopens, for the tests about players that are off.
 */
package com.lge.hms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseBDActTest extends PlayerTest {
	private static ListView list(ChooseBDAct chooser) {
		return (ListView) chooser.findViewById(R.id.BDListView);
	}

	private static TextView row(ChooseBDAct chooser, int position) {
		ListView list = list(chooser);
		// Asks the adapter for a fresh row view instead of reading a laid-out child, so a row can
		// be read before the list has been laid out.
		return (TextView) list.getAdapter().getView(position, null, list);
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void clickItem(ListView list, int position) {
		// The position is passed as the item id as well. App.idle then runs whatever the click
		// posted to the main looper.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		App.idle();
	}

	/** Connects to the player from the start, then turns it off through the power dialog. */
	private ChooseBDAct connectThenPowerOff() {
		Maintab maintab = Robolectric.buildActivity(Maintab.class, App.nextStarted(App.chooser(), 30)).setup().get();
		AlertDialog off = new PwrOffDialogBuilder(maintab).create();
		off.show();
		off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Power off completes only once the player reports sleep, so isAsleep is polled for up to
		// 10 seconds.
		App.until(10, player::isAsleep);
		assertTrue(maintab.isFinishing());
		// The power-off path finishes Maintab and starts the chooser with fromPowerOff set; that
		// intent becomes the next chooser under test.
		Intent back = shadowOf(maintab).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("fromPowerOff", false));
		return Robolectric.buildActivity(ChooseBDAct.class, back).setup().get();
	}

	@Test
	public void searchFindsTheOnePlayerAndConnects() throws Exception {
		player = Players.start("BDP6", "disc_info", "list_control", "bgm");
		ChooseBDAct chooser = App.chooser();
		Intent maintab = App.nextStarted(chooser, 30);

		assertEquals(Maintab.class.getName(), maintab.getComponent().getClassName());
		// The default of true makes this fail when the Demo extra is missing, so the extra must be
		// present and false.
		assertFalse(maintab.getBooleanExtra("Demo", true));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(chooser.getString(R.string.connected)));
		// The row label pairs the model with the loopback address that the player listens on.
		assertEquals("BDP (127.0.0.1)", row(chooser, 0).getText().toString());
		assertEquals(Players.MAC, ServerComm.getInstance().getLastDevice(chooser));
	}

	@Test
	public void defaultPlayerIsTriedFirstAtTheNextLaunch() throws Exception {
		player = Players.start("HTS6");
		App.nextStarted(App.chooser(), 30);
		// Opened with no intent from the launcher, as the settings open it, the chooser marks the
		// connected player at row 0 as checked.
		ChooseBDAct fromSettings = Robolectric.setupActivity(ChooseBDAct.class);
		assertEquals(0, list(fromSettings).getCheckedItemPosition());
		((CheckBox) fromSettings.findViewById(R.id.check_box_set_as)).performClick();
		assertEquals(Players.MAC, ServerComm.getInstance().getDefaultDevice(fromSettings));

		// On loopback the address has no ARP entry, so the default player counts as off.
		ChooseBDAct next = App.chooser();
		// This waits for the dialog titled as the default device being off, since other dialogs
		// may show first.
		App.until(10, () -> latestDialog() != null && latestDialog().isShowing()
				&& shadowOf(latestDialog()).getTitle().toString().equals(next.getString(R.string.default_device_off_title)));
		// Confirming connects anyway, and Maintab still starts.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Maintab.class.getName(), App.nextStarted(next, 30).getComponent().getClassName());
	}

	@Test
	public void sleepingPlayerIsWokenOnConnect() throws Exception {
		player = Players.start("BDP6", "wake_on_lan");
		ChooseBDAct chooser = connectThenPowerOff();
		// After power off, the saved player's row is drawn in magenta, rgb 255, 0, 255.
		assertEquals(Color.rgb(255, 0, 255), row(chooser, 0).getCurrentTextColor());

		chooser.findViewById(R.id.button_choose_bd_connect).performClick();
		assertEquals(Maintab.class.getName(), App.nextStarted(chooser, 30).getComponent().getClassName());
		// The player's received log shows that a wake-on-LAN packet went out before connecting.
		assertTrue(player.received().contains("magic packet"));
	}

	@Test
	public void cancelStopsWaitingForAPlayerThatStaysOff() throws Exception {
		player = Players.start("BDP6", "wake_on_lan");
		ChooseBDAct chooser = connectThenPowerOff();
		// With the player stopped, the wake attempt never succeeds, so the chooser keeps waiting
		// until the user cancels.
		player.stop();
		Button connect = (Button) chooser.findViewById(R.id.button_choose_bd_connect);
		connect.performClick();
		App.idle();
		// Cancelling the waiting dialog re-enables Connect with its normal label, and no activity
		// is started.
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.until(5, () -> connect.isEnabled());
		assertEquals(chooser.getString(R.string.connect), connect.getText().toString());
		assertNull(shadowOf(chooser).getNextStartedActivity());
	}

	@Test
	public void deleteRemovesASavedPlayerThatIsOff() throws Exception {
		player = Players.start("BDP6", "wake_on_lan");
		ChooseBDAct chooser = connectThenPowerOff();
		Menu menu = new RoboMenu(chooser);
		// With a saved player, the first menu preparation already returns true. The demo test
		// below needs two presses instead.
		assertTrue(chooser.onPrepareOptionsMenu(menu));
		chooser.onOptionsItemSelected(menu.findItem(R.id.menu_setting));
		App.idle();
		// Picks the first saved player in the dialog's list, then confirms the deletion.
		clickItem((ListView) shadowOf(latestDialog()).getView(), 0);
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();

		assertEquals(chooser.getString(R.string.no_bd_found), list(chooser).getAdapter().getItem(0));
		// Clearing the in-memory list and reloading it from storage shows that the deletion was
		// saved, not just shown.
		ServerComm.getInstance().clearServerList(true);
		ServerComm.getInstance().updateDeviceList(chooser);
		assertEquals(0, ServerComm.getInstance().getServerListSize());
	}

	@Test
	public void playerThatDoesNotAnswerGivesTheNetworkErrorAndRefreshSearchesAgain() throws Exception {
		player = Players.start("BDP6");
		App.nextStarted(App.chooser(), 30);
		ChooseBDAct fromSettings = Robolectric.setupActivity(ChooseBDAct.class);
		player.stop();
		fromSettings.findViewById(R.id.button_choose_bd_connect).performClick();
		App.until(10, () -> latestDialog() != null && latestDialog().isShowing()
				&& shadowOf(latestDialog()).getTitle().toString().equals(fromSettings.getString(R.string.network_err)));
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Refresh searches again; with the player still stopped, the search ends in the empty list
		// with the demo button.
		fromSettings.findViewById(R.id.b_refresh).performClick();
		Button connect = (Button) fromSettings.findViewById(R.id.button_choose_bd_connect);
		App.until(30, () -> connect.getText().toString().equals(fromSettings.getString(R.string.run_demo)));
		assertEquals(fromSettings.getString(R.string.no_bd_found), list(fromSettings).getAdapter().getItem(0));
	}

	@Test
	public void refreshAfterComingBackToTheScreenConnectsToTheOnePlayer() throws Exception {
		// The controller is kept so the screen can be paused and resumed later.
		org.robolectric.android.controller.ActivityController<ChooseBDAct> screen = App.chooserScreen();
		ChooseBDAct chooser = screen.get();
		Button connect = (Button) chooser.findViewById(R.id.button_choose_bd_connect);
		// First wait for the empty result with no dialog showing, so the refresh below does not
		// overlap the first search.
		App.until(30, () -> connect.getText().toString().equals(chooser.getString(R.string.run_demo))
				&& !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

		// The player appears only after the first search has finished, and pause then resume
		// brings the screen back as a user would.
		player = Players.start("BDP6");
		screen.pause().resume();
		chooser.findViewById(R.id.b_refresh).performClick();
		assertEquals(Maintab.class.getName(), App.nextStarted(chooser, 30).getComponent().getClassName());
	}

	@Test
	public void powerOffDropsAPlayerWithoutWakeOnLan() throws Exception {
		player = Players.start("BDP6");
		ChooseBDAct chooser = connectThenPowerOff();
		Button connect = (Button) chooser.findViewById(R.id.button_choose_bd_connect);
		// Without wake_on_lan, a player that is powered off is dropped, so the empty list and the
		// demo button show.
		assertEquals(chooser.getString(R.string.run_demo), connect.getText().toString());
		assertEquals(chooser.getString(R.string.no_bd_found), list(chooser).getAdapter().getItem(0));
	}

	@Test
	public void noPlayerRunsTheDemo() {
		ChooseBDAct chooser = App.chooser();
		Button connect = (Button) chooser.findViewById(R.id.button_choose_bd_connect);
		App.until(30, () -> connect.getText().toString().equals(chooser.getString(R.string.run_demo)));
		assertEquals(chooser.getString(R.string.no_bd_found), list(chooser).getAdapter().getItem(0));

		connect.performClick();
		// Running the demo starts the next activity with Demo set to true.
		assertTrue(App.nextStarted(chooser, 5).getBooleanExtra("Demo", false));
	}

	@Test
	public void twoQuickMenuPressesOpenTheDemoModels() {
		ChooseBDAct chooser = App.chooser();
		Button connect = (Button) chooser.findViewById(R.id.button_choose_bd_connect);
		App.until(30, () -> connect.getText().toString().equals(chooser.getString(R.string.run_demo)));
		Menu menu = new RoboMenu(chooser);
		// The first menu preparation returns false, and only a second one right after returns true
		// and lets the demo models be chosen.
		assertFalse(chooser.onPrepareOptionsMenu(menu));
		assertTrue(chooser.onPrepareOptionsMenu(menu));
		chooser.onOptionsItemSelected(menu.findItem(R.id.demo_menu_setting));
		// The fourth entry of the model dialog starts the demo under model group 0x400.
		clickItem((ListView) shadowOf(latestDialog()).getView(), 3);

		assertTrue(App.nextStarted(chooser, 5).getBooleanExtra("Demo", false));
		assertEquals(0x400, ServerComm.getInstance().getCurrentModelGroup());
	}
}
