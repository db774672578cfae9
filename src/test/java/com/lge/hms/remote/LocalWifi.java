/*
 * Makes Robolectric's shadow Wi-Fi service report an enabled, joined network whose address is the
 * loopback address, and sets the mDNS interface property to the same address, so app code reading
 * the connection sees this machine.
 */
package com.lge.hms.remote;

import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.UnknownHostException;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Points the app's Wi-Fi at this machine: enabled, joined, address 127.0.0.1. */
public class LocalWifi {
	public static void connect() {
		System.setProperty("net.mdns.interface", "127.0.0.1");
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		try {
			shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		} catch (UnknownHostException e) {
			// A literal address needs no name lookup, so this is not expected to throw; wrapping
			// it keeps connect free of checked exceptions.
			throw new IllegalStateException(e);
		}
		shadowOf(info).setNetworkId(1);
		// Android reports SSIDs wrapped in double quotes, so the quotes are part of the value.
		shadowOf(info).setSSID("\"local\"");
		shadowOf(info).setBSSID("02:00:00:00:00:01");
		shadowOf(wifi).setConnectionInfo(info);
	}
}
