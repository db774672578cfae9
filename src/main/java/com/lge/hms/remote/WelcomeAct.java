/*
 * Decides at launch whether to show a welcome screen and checks for a Wi-Fi address before moving
 * to ChooseBDAct. The stored isWelcomeCheck flag picks the path. When the flag is false, the
 * activity goes straight on if an address exists. When it is true, it shows a layout with a
 * Continue button that saves the layout width and moves on, and a checkbox that writes the flag.
 * Both paths call getLocalIPstate. It passes the address or null to the ServerComm singleton, and
 * when there is no address it shows a dialog whose buttons either finish the activity or continue.
 */
package com.lge.hms.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class WelcomeAct extends Activity implements CompoundButton.OnCheckedChangeListener {
	public static final String TAG = "LGBDP";

	public static final String AP_NAME = "AP_name";
	public static final String AP_MAC = "AP_mac";
	public static final String AP_ID = "AP_id";

	public Activity mainAct = this;
	public boolean wifiReturn;
	public boolean isDialogOk = false, isWelcomCk;
	public WelcomeAct myThis = this;

	private WifiInfo wifiInfo;
	private SoundPool sndPool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get from the SharedPreferences
		SharedPreferences myWelSharedPrep = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Defaults to true, so the welcome screen shows until the checkbox has stored false.
		isWelcomCk = myWelSharedPrep
				.getBoolean("isWelcomeCheck", true);

		PreferencesAct.initHapticEffect(this, sndPool);

		Log.i(TAG, "isWelcomCheck preference:" + isWelcomCk);

		// Get screen resolution
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Log.e("LGMagic", "w:" + getWindowManager().getDefaultDisplay().getWidth() + " h: " + getWindowManager().getDefaultDisplay().getHeight() + " dpi: " + dm.densityDpi);
		if (!isWelcomCk) {
			// Skip path: with an address it goes straight on. Without one, no layout is set and
			// only the no-network dialog appears, and its OK button still moves on.
			if (getLocalIPstate() == true)
				nextToAct();
		} else {
			setContentView(R.layout.welcome);

			// The result is ignored here. A missing address only shows the dialog, and its OK does
			// not leave this screen because isWelcomCk is true.
			getLocalIPstate();

			Button goContinue = (Button) findViewById(R.id.button_welcome_connect);
			goContinue.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PreferencesAct.hapticEffect(PreferencesAct.CONFIRM_SOUND);
					View fullView = mainAct.findViewById(R.id.full_layout);
					// The width is read at click time, after the layout has been measured.
					int fullSzie = fullView.getWidth();
					// Save the full layout width to the SharedPreferences
					SharedPreferences mySharedPrep = PreferenceManager
							.getDefaultSharedPreferences(mainAct);
					SharedPreferences.Editor editor = mySharedPrep.edit();
					editor.putInt("fullWidthSzie", fullSzie);
					editor.commit();

					Log.i(TAG, "Continue button clicked !!");
					Intent intent = new Intent(WelcomeAct.this,
							ChooseBDAct.class);
					intent.putExtra("fromWelcome", true);
					// NO_HISTORY keeps ChooseBDAct off the back stack once the user leaves it, and
					// finishing here removes the welcome screen too.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
					myThis.finish();
				}
			});
			Log.i(TAG, "77777");
			CheckBox dontShow = (CheckBox) findViewById(R.id.check_box_dont);
			dontShow.setOnCheckedChangeListener(this); 
		}

		Log.i(TAG, "55555");
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private String getLocalIP() {
		String rtnIP;
		final String WIFI_SERVICE = "wifi";

		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		// Returns null when Wi-Fi is off or no address is assigned; callers treat null as no
		// network.
		if (wifiManager.isWifiEnabled() == false) {
			rtnIP = null;
			System.out.println("WIFI Not connected");
		} else {
				wifiInfo = wifiManager.getConnectionInfo();
				WifiManager wifi = (WifiManager) this.getSystemService(WIFI_SERVICE);
			    WifiManager.MulticastLock lock = wifi.createMulticastLock("multicastLockNameHere");
			    lock.acquire();
			    if(lock != null){
			    	if(lock.isHeld()){
			    		lock.release();
			    		Log.e(TAG, "multi cast release");
			    	}
			    }
			    
				rtnIP = intToIp(wifiInfo.getIpAddress());
				Log.e(TAG, "Wifi Address:" + rtnIP);
				Log.e(TAG, "Wifi AP name:" + wifiInfo.getSSID());

				if (rtnIP.equals("0.0.0.0")) {
					rtnIP = null;
					System.out.println("WIFI Not connected");
				} else {
					// save AP info to sharedpreferences
					SharedPreferences mySharedPrep = PreferenceManager
							.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = mySharedPrep.edit();
					// These keys are written only when an address exists, so they hold the last
					// network that gave the device one.
					editor.putString(AP_NAME, wifiInfo.getSSID());
					editor.putString(AP_MAC, wifiInfo.getBSSID());
					editor.putInt(AP_ID, wifiInfo.getNetworkId());

					editor.commit();
				}
		}

		return rtnIP;
	}

	public static String intToIp(int i) {
		return new StringBuilder().append(i & 0xFF).append(".")
				.append((i >> 8) & 0xFF).append(".").append((i >> 16) & 0xFF)
				.append(".").append((i >> 24) & 0xFF).toString();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Get SharedPreferences
		SharedPreferences myWelSharedPrep = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = myWelSharedPrep.edit();

		PreferencesAct.hapticEffect(PreferencesAct.TAP_SOUND);
		// The value is stored inverted: checking the box saves false, so the next launch skips the
		// welcome layout.
		if (isChecked) {
			editor.putBoolean("isWelcomeCheck", false);
			editor.commit();
			Log.i(TAG, "First Welcome Checkbox checked!");
		} else {
			editor.putBoolean("isWelcomeCheck", true);
			editor.commit();
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "welcome act destory");
		PreferencesAct.releaseHapticEffect(sndPool);
		super.onDestroy();
	}

	public void nextToAct() {
		Intent intent = new Intent(this, ChooseBDAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("fromWelcome", true);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The dialog is shown without blocking and the method returns false at once, so callers act
	 * before the user answers.
	 */
	private boolean getLocalIPstate() {
		String localIP = getLocalIP();
		ServerComm sc= ServerComm.getInstance();
		sc.setLocalIpAddr(localIP);
		if (localIP == null) {
			Log.i(TAG, "wifi off state....");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setMessage(R.string.wifi_off_content)
					.setTitle(R.string.no_network)
					.setCancelable(true)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									PreferencesAct.hapticEffect();
									dialog.cancel();
									// Cancel ends this activity on both paths.
									mainAct.finish();
								}
							})
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									PreferencesAct.hapticEffect();
									dialog.cancel();
									if (!isWelcomCk)
										((WelcomeAct) mainAct).nextToAct();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
		return true;
	}
}
