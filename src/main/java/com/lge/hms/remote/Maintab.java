/*
 * Hosts the connected player's screens as tabs. The remote tab is always added; the other tabs are
 * added only when the shared ServerComm reports the matching feature or model group. Creation also
 * registers this activity with ServerComm and starts ServerMgrService. It hooks NetworkComm
 * listeners that bring the text input or touch pad tab forward when that data arrives. A
 * connectivity and Wi-Fi state receiver lives from onCreate to onDestroy, and each resume sends
 * the auto-pause preference to the player.
 */
package com.lge.hms.remote;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

/**
 * The tabs of the connected player: the remote always, and the disc info, list control, text input
 * and touch pad screens that the player supports.
 */
public class Maintab extends TabActivity {
	public static final String TEXT_INPUT_TAG = "TextInoutAct";
	public static final String TOUCH_PAD_TAG = "TouchPadAct";

	/**
	 * This is static and is reassigned from the launching intent on each create, so it holds the
	 * Demo flag of the most recently created Maintab.
	 */
	public static boolean DEMO = false;

	/**
	 * Set through setPlayStatus and read back through isPlaying; it starts false for each new
	 * instance.
	 */
	private boolean isPlaying = false;
	private NetworkStateReceiver stateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);
		DEMO = getIntent().getBooleanExtra(ChooseBDAct.DEMO, false);

		ServerComm serverComm = ServerComm.getInstance();
		serverComm.setMaintabPtr(this);
		startService(new Intent(this, ServerMgrService.class));

		addTab("SimpleBrowsingAct", R.string.simple_remote, SimpleBrowsingAct.class);
		// The disc info tab also holds the music recognition screen, so either feature adds it.
		if (serverComm.getDiscInfoState() || serverComm.getBGMState())
			addTab("DiscInfomationAct", R.string.disc_info, DiscInfomationAct.class);
		if (serverComm.getListContolState())
			addTab("ListControlAct", R.string.list_control, ListControlAct.class);
		if (serverComm.getTextInputState())
			addTab(TEXT_INPUT_TAG, R.string.text_input, TextInputAct.class);
		// The touch pad tab depends on the model group rather than on a feature flag.
		if (serverComm.getCurrentModelGroup() == ServerList.MODEL_STU_GROUP)
			addTab(TOUCH_PAD_TAG, R.string.touch_pad, TouchPadAct.class);
		// The tabPosition extra must be present as a decimal string. It indexes the tabs in the
		// order added above. For example, on a player with list control but no disc info or music,
		// 1 selects the list control tab.
		getTabHost().setCurrentTab(Integer.parseInt(getIntent().getStringExtra("tabPosition")));

		NetworkComm netComm = serverComm.getNetworkComm();
		// Both listeners switch tabs by tag, so they work no matter which of the optional tabs
		// were added before the target.
		netComm.setOnReceiveTextInputListener(new NetworkComm.OnReceiveTextInputListener() {
			public boolean OnReceiveTextInputData() {
				setCurTab(TEXT_INPUT_TAG);
				return true;
			}
		});
		netComm.setOnReceiveTouchPadListener(new NetworkComm.OnReceiveTouchPadListener() {
			public boolean OnReceiveTouchPad() {
				setCurTab(TOUCH_PAD_TAG);
				return true;
			}
		});

		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		stateReceiver = new NetworkStateReceiver();
		registerReceiver(stateReceiver, filter);
	}

	private void addTab(String tag, int indicator, Class<?> act) {
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(indicator))
				.setContent(new Intent(this, act)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preference is false when the user has never set it. Sending it on every resume
		// brings the player in line after the user returns from the settings screen.
		boolean autoPause = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("toggle_preference_auto_pause", false);
		ServerComm.getInstance().getNetworkComm().sendAutoPauseCmd(autoPause);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered, before the activity is torn down.
		unregisterReceiver(stateReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The back feedback plays for every menu item, not only the settings item; the result
		// still comes from the superclass.
		PreferencesAct.hapticEffect(PreferencesAct.BACK_SOUND);
		if (item.getItemId() == R.id.menu_setting)
			startActivity(new Intent(this, PreferencesAct.class));
		return super.onOptionsItemSelected(item);
	}

	public void setPlayStatus(boolean playing) {
		isPlaying = playing;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setCurTab(String tag) {
		getTabHost().setCurrentTabByTag(tag);
	}
}
