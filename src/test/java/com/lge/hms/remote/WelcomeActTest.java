/*
 * Robolectric tests of the welcome screen. With Wi-Fi set up through LocalWifi, the screen shows
 * its connect button, and its "don't show" box stores isWelcomeCheck as false. A later launch then
 * finishes at once and starts ChooseBDAct. The connect button finishes the screen and passes
 * fromWelcome, and with Wi-Fi disabled a dialog shows the wifi_off_content message.
 */
package com.lge.hms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActTest {

	@Test
	public void introShowsThenDontShowAgainSkipsIt() {
		LocalWifi.connect();
		// setupActivity takes the activity through create, start and resume, so its views are laid
		// out and shown.
		WelcomeAct welcome = Robolectric.setupActivity(WelcomeAct.class);
		CheckBox dontShow = (CheckBox) welcome.findViewById(R.id.check_box_dont);
		assertTrue(welcome.findViewById(R.id.button_welcome_connect).isShown());

		dontShow.performClick();
		// The read defaults to true, so false can only mean the click stored the value.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(welcome).getBoolean("isWelcomeCheck", true));

		// A second activity in the same test shares the default preferences, so it sees the stored
		// flag.
		ActivityController<WelcomeAct> next = Robolectric.buildActivity(WelcomeAct.class).setup();
		assertTrue(next.get().isFinishing());
		assertEquals(ChooseBDAct.class.getName(),
				shadowOf(next.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void continueOpensChooser() {
		LocalWifi.connect();
		WelcomeAct welcome = Robolectric.setupActivity(WelcomeAct.class);
		welcome.findViewById(R.id.button_welcome_connect).performClick();
		assertTrue(welcome.isFinishing());
		// Only the extra is checked here, not which activity was started.
		assertTrue(shadowOf(welcome).getNextStartedActivity().getBooleanExtra("fromWelcome", false));
	}

	@Test
	public void wifiOffShowsNoNetworkDialog() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// This test does not call LocalWifi.connect; Wi-Fi is turned off through the WifiManager
		// before the screen starts.
		wifi.setWifiEnabled(false);
		Robolectric.setupActivity(WelcomeAct.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wifi_off_content),
				shadowOf(dialog).getMessage().toString());
	}
}
