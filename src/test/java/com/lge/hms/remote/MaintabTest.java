/*
 * Tests the tab activity that hosts the remote's screens, each test against a player started on
 * this machine and stopped by the base class afterwards. Helpers open settings from the options
 * menu, find preferences by title and follow the activity each click starts. The tests check which
 * tabs a model and its flags produce, the settings screens, key feedback, the intro switch,
 * auto-pause, tab switches pushed by the player, Wi-Fi loss and return, and the drawer across
 * screen off and on. Demo tabs are checked through ServerComm's demo model after the players are
 * stopped.
 */
package com.lge.hms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;

import com.lge.hms.remote.Remote.Notification;

@RunWith(RobolectricTestRunner.class)
public class MaintabTest extends PlayerTest {
	/**
	 * Stores the player in the inherited field so the base class can stop it after the test, then
	 * connects the app and returns its Maintab.
	 */
	private Maintab connect(String model, String... flags) throws Exception {
		player = Players.start(model, flags);
		return App.connect();
	}

	/**
	 * Probes a fixed list of tags in this order, so the result follows this order and not the
	 * order in which the tabs were added; tags without a spec are left out.
	 */
	private static List<String> tabs(Maintab maintab) {
		List<String> tags = new ArrayList<String>();
		for (String tag : new String[] { "SimpleBrowsingAct", "DiscInfomationAct", "ListControlAct", "TextInoutAct",
				"TouchPadAct" })
			if (shadowOf(maintab.getTabHost()).getSpecByTag(tag) != null)
				tags.add(tag);
		return tags;
	}

	/**
	 * Fails at once unless the settings item starts PreferencesAct, then builds that activity from
	 * the same intent.
	 */
	private static PreferencesAct settings(Maintab maintab) {
		maintab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setting));
		Intent intent = shadowOf(maintab).getNextStartedActivity();
		assertEquals(PreferencesAct.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PreferencesAct.class, intent).setup().get();
	}

	/**
	 * Compares each top-level preference's title with the resolved string and returns the first
	 * match; nested preferences are not searched, and a missing title fails the test.
	 */
	static Preference preference(PreferencesAct settings, int title) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			if (settings.getString(title).equals(String.valueOf(screen.getPreference(i).getTitle())))
				return screen.getPreference(i);
		throw new AssertionError("no preference " + settings.getString(title));
	}

	/**
	 * Returns the activity that the click started, or null if it started none.
	 */
	private static Intent open(PreferencesAct settings, int title) {
		preference(settings, title).performClick(settings.getPreferenceScreen());
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void tabsFollowThePlayer() throws Exception {
		// BDP6 with disc info and list control gets the browsing, disc info and list tabs, and
		// opens on browsing.
		Maintab bdp = connect("BDP6", "disc_info", "list_control", "bgm");
		assertEquals(Arrays.asList("SimpleBrowsingAct", "DiscInfomationAct", "ListControlAct"), tabs(bdp));
		assertEquals("SimpleBrowsingAct", bdp.getTabHost().getCurrentTabTag());
		player.stop();

		Maintab stu = connect("STU6", "text_input");
		assertEquals(Arrays.asList("SimpleBrowsingAct", "TextInoutAct", "TouchPadAct"), tabs(stu));
		player.stop();

		// With both players stopped, only the demo model value set here decides the tabs: 0x400
		// must give the same tabs as STU6, and 0x200 the same as BDP6.
		ServerComm.getInstance().setDemoModel(0x400);
		ServerComm.getInstance().serverInfoUpdate(true);
		Intent demo = new Intent().putExtra("tabPosition", "0").putExtra("Demo", true);
		assertEquals(Arrays.asList("SimpleBrowsingAct", "TextInoutAct", "TouchPadAct"),
				tabs(Robolectric.buildActivity(Maintab.class, demo).setup().get()));
		ServerComm.getInstance().setDemoModel(0x200);
		ServerComm.getInstance().serverInfoUpdate(true);
		assertEquals(Arrays.asList("SimpleBrowsingAct", "DiscInfomationAct", "ListControlAct"),
				tabs(Robolectric.buildActivity(Maintab.class, demo).setup().get()));
		// The test also expects the static demo flag to stay set after a demo start.
		assertTrue(Maintab.DEMO);
	}

	@Test
	public void settingsShowThePlayerAndOpenTheChooserManualAndAbout() throws Exception {
		Maintab maintab = connect("HTS6");
		PreferencesAct settings = settings(maintab);
		assertEquals(ServerComm.getInstance().getCurrSerName(),
				String.valueOf(preference(settings, R.string.connected_bd_player).getSummary()));
		assertEquals(ChooseBDAct.class.getName(),
				open(settings, R.string.connected_bd_player).getComponent().getClassName());

		ManualAct manual = Robolectric.buildActivity(ManualAct.class, open(settings, R.string.manual)).setup().get();
		// getContentView must be non-null here, or toString would throw before the length check.
		assertTrue(shadowOf(manual).getContentView().toString().length() > 0);
		assertNotNull(textOf(manual.getWindow().getDecorView(), manual.getString(R.string.manual_content_one_content)));
		AboutAct about = Robolectric.buildActivity(AboutAct.class, open(settings, R.string.about)).setup().get();
		assertEquals(about.getString(R.string.version_number),
				((TextView) about.findViewById(R.id.AboutVersion)).getText().toString());
	}

	/**
	 * Searches the view tree depth first for a TextView whose text equals the given string
	 * exactly; returns the first match in child order, or null.
	 */
	private static TextView textOf(android.view.View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				TextView found = textOf(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void vibrationAndSoundSwitchTheKeyFeedback() throws Exception {
		connect("BDP6");
		// The field is read with a null target, so it is static; setAccessible lets the test read
		// it regardless of its access modifier.
		java.lang.reflect.Field pool = PreferencesAct.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((android.media.SoundPool) pool.get(null));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// Clears plays from earlier steps so that only this hapticEffect call counts.
		sounds.clearPlayed();
		PreferencesAct.hapticEffect();
		assertTrue(sounds.wasResourcePlayed(R.raw.tap));
		assertTrue(shadowOf(vibrator).isVibrating());

		ActivityController<PreferencesAct> settings = Robolectric.buildActivity(PreferencesAct.class).setup();
		// Each click flips one switch; with both flipped from their state after connect, the
		// second hapticEffect call must neither play the tap sound nor vibrate.
		preference(settings.get(), R.string.vibration_effects).performClick(settings.get().getPreferenceScreen());
		preference(settings.get(), R.string.sound_effects).performClick(settings.get().getPreferenceScreen());
		settings.pause().stop().destroy();
		// Advances the main looper by 100 ms so that work posted during the clicks and the
		// teardown runs before the second check.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		sounds.clearPlayed();
		PreferencesAct.hapticEffect();
		assertFalse(sounds.wasResourcePlayed(R.raw.tap));
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void showIntroBringsTheWelcomeScreenBack() {
		WelcomeAct first = Robolectric.setupActivity(WelcomeAct.class);
		((android.widget.CheckBox) first.findViewById(R.id.check_box_dont)).performClick();
		// Ticking the welcome screen's "don't show" box must leave the show-intro preference
		// unchecked; clicking it turns the intro back on, so a new WelcomeAct shows its connect
		// button and stays open.
		PreferencesAct settings = Robolectric.setupActivity(PreferencesAct.class);
		Preference showIntro = preference(settings, R.string.show_intro);
		assertFalse(((android.preference.CheckBoxPreference) showIntro).isChecked());
		showIntro.performClick(settings.getPreferenceScreen());
		WelcomeAct next = Robolectric.setupActivity(WelcomeAct.class);
		assertNotNull(next.findViewById(R.id.button_welcome_connect));
		assertFalse(next.isFinishing());
	}

	@Test
	public void autoPauseIsHandedToThePlayer() throws Exception {
		Maintab maintab = connect("BDP6");
		// The app hands its auto-pause setting to the player on connect; after the preference is
		// flipped, a newly built Maintab must send the opposite value.
		assertTrue(player.received().contains("AUTO_PAUSE false"));
		PreferencesAct settings = settings(maintab);
		preference(settings, R.string.auto_pause).performClick(settings.getPreferenceScreen());
		ActivityController<Maintab> again = Robolectric.buildActivity(Maintab.class,
				new Intent().putExtra("tabPosition", "0")).setup();
		App.until(5, () -> player.received().contains("AUTO_PAUSE true"));
		again.pause().stop().destroy();
	}

	@Test
	public void playerNotificationsSwitchToTextInputAndTouchPad() throws Exception {
		Maintab maintab = connect("STU6", "text_input");
		// Each notification from the player must switch the current tab within the wait: text
		// input first, then touch pad.
		player.notifyApp(Notification.NotiType.TEXTINPUT, InetAddress.getByName("127.0.0.1"));
		App.until(5, () -> "TextInoutAct".equals(maintab.getTabHost().getCurrentTabTag()));
		player.notifyApp(Notification.NotiType.TOUCHPAD, InetAddress.getByName("127.0.0.1"));
		App.until(5, () -> "TouchPadAct".equals(maintab.getTabHost().getCurrentTabTag()));
	}

	/**
	 * Builds a Wi-Fi NetworkInfo that is connected or disconnected and puts it under the extra key
	 * that goes with the action: WifiManager's key for Wi-Fi state changes, ConnectivityManager's
	 * for connectivity changes.
	 */
	private static Intent networkState(String action, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		String extra = action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) ? WifiManager.EXTRA_NETWORK_INFO
				: ConnectivityManager.EXTRA_NETWORK_INFO;
		return new Intent(action).putExtra(extra, info);
	}

	@Test
	public void wifiLostAndBackOpensTheSocketAgain() throws Exception {
		connect("BDP6");
		Context app = RuntimeEnvironment.getApplication();
		// The system hands a new receiver the current Wi-Fi state first.
		app.sendBroadcast(networkState(WifiManager.NETWORK_STATE_CHANGED_ACTION, true));
		App.idle();
		// Counts connection lines after the first connected broadcast. After a disconnect, during
		// which opening a socket must fail, and a reconnect, exactly one more must arrive, so with
		// 1 counted here the wait ends when the count reaches 2.
		int connections = Collections.frequency(player.received(), "connection");
		app.sendBroadcast(networkState(ConnectivityManager.CONNECTIVITY_ACTION, false));
		App.idle();
		assertFalse(ServerComm.getInstance().getNetworkComm().createSock());
		app.sendBroadcast(networkState(WifiManager.NETWORK_STATE_CHANGED_ACTION, true));
		App.idle();
		App.until(5, () -> Collections.frequency(player.received(), "connection") == connections + 1);
	}

	@Test
	public void screenOffAndOnKeepsTheOpenDrawerOpen() throws Exception {
		Maintab maintab = connect("BDP6");
		ActivityController<SimpleBrowsingAct> tab = App.tab(maintab, "SimpleBrowsingAct", SimpleBrowsingAct.class);
		SimpleBrowsingAct remote = tab.get();
		SlidingDrawer drawer = (SlidingDrawer) remote.findViewById(R.id.SlidingDrawer);
		drawer.open();
		// Pausing the tab closes the drawer, yet the screen-off broadcast must show it open again,
		// and it must still be open after screen on and resume.
		tab.pause();
		assertFalse(drawer.isOpened());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		App.idle();
		assertTrue(drawer.isOpened());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		tab.resume();
		App.idle();
		assertTrue(drawer.isOpened());
	}
}
