/*
 * Listens to connectivity, Wi-Fi state and screen on/off broadcasts and keeps the shared
 * NetworkComm and a sleep listener in step with them. A connectivity change to an available but
 * unconnected network marks Wi-Fi as disconnected unless Maintab.DEMO is set. A Wi-Fi connection
 * marks it connected and, after the first one, checkAP compares the access point with the one
 * saved in default preferences. A matching access point gets a new socket; a different one
 * triggers a switch back to the saved network on alternate attempts. Screen broadcasts update
 * isScreenOn and notify the OnSleepChangeListener.
 */
package com.lge.hms.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class NetworkStateReceiver extends BroadcastReceiver {
    private NetworkInfo mNetworkInfo;
    private NetworkInfo mOtherNetworkInfo;
    private boolean mIsFailover;
    private String mAPinfo = null;
    private String mReason = null;
    /**
     * Alternates between 0 and 1 across mismatching connections; a match leaves it unchanged.
     */
    private int retryCnt = 0;
    /**
     * The first Wi-Fi connection seen by this instance skips checkAP and only clears this flag.
     */
    private boolean bFirst = true;
    private boolean isScreenOn = true; // 처음에 screen은 On 되있음.
    private OnSleepChangeListener SL = null;
    
    /**
     * Taken once, when the receiver is created, from ServerComm.getInstance().
     */
    private NetworkComm netComm = ServerComm.getInstance().getNetworkComm();


    public boolean isScrrenOn() {
    	return isScreenOn;
    }

    public void setOnSleepChangeListener(OnSleepChangeListener Listener) {
    	SL = Listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	boolean noConnectivity = false;
    
    	// Each action check is a separate if; an intent carries one action, so at most one block
    	// runs.
    	if ( intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) ) {
    		noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    		mNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
    		mOtherNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
    		mReason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
    		mIsFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);

    	
    		// Only the available-but-disconnected case is handled here; connecting is handled by
    		// the Wi-Fi state block below.
    		if(mNetworkInfo.isAvailable() && !mNetworkInfo.isConnected()) {
    			if (!Maintab.DEMO) {
    				netComm.setWifiConnect(false);
    				
    			}
    		}
    	}
    
    	if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
    		mNetworkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
    		mAPinfo = intent.getStringExtra(WifiManager.EXTRA_BSSID);
    		Log.d("LGBDP", "1. NETWORK_STATE_CHANGED_ACTION: mNetworkInfo=" + mNetworkInfo);
    		Log.d("LGBDP", "2. NETWORK_STATE_CHANGED_ACTION: APinfo:" + mAPinfo);
    	
    		if(mNetworkInfo.isAvailable() && mNetworkInfo.isConnected()) {
    			netComm.setWifiConnect(true);
    	
    			// SSID and BSSID come from the current connection info, not from the intent extras
    			// read above.
    			String connectName =((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
    			String connectMac= ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
    			          		   
    			if(!bFirst) 
    				checkAP(context, connectName, connectMac);
    			else
    				bFirst = false;
    	        	
    			Log.d("LGBDP", "Access Point name:" + connectName);
    		}
    	}
    	if ( intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
    		Log.d("LGBDP", "SCreen is off");
    		isScreenOn = false;
    	    if ( SL != null) SL.OnSeleepChagne(isScreenOn);
    	}
		if ( intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			Log.d("LGBDP", "SCreen is ON");
			isScreenOn = true;
    	    if ( SL != null) SL.OnSeleepChagne(isScreenOn);
		}
		
    }
          
    private void checkAP(Context context, String connectName, String connectMac) {
		SharedPreferences mySharedPrep = PreferenceManager.getDefaultSharedPreferences(context);
		String oldName = mySharedPrep.getString("AP_name", null);
		String oldMac = mySharedPrep.getString("AP_mac", null);
		int networkId = mySharedPrep.getInt("AP_id", -1);
				
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			
		Log.d("LGBDP", "old name:" + oldName + ", old mac:" + oldMac + ", networkId:" + networkId);
		Log.d("LGBDP", "present name:" + connectName + ", present mac:" + connectMac);
			
		// Both the saved name and the saved MAC must match the current connection.
		if(oldName.equals(connectName) && oldMac.equals(connectMac)) {
			// createSock's result only selects the log line; no retry follows a failure.
			if ( netComm.createSock() ) {
					Log.e("LGBDP", "Reconnect Success!!!!");
			} else {
				Log.e("LGBDP", "Reconnect fail!!!!");
			}
		} else {
			// Trace: first mismatch sets 0 to 1 and calls enableNetwork(networkId, true), which
			// also disables other networks; the second resets to 0 without a call; the third
			// repeats the first.
			if(retryCnt == 0) {
				retryCnt++;
				wm.enableNetwork(networkId, true);
			} else {
				retryCnt = 0;
			}
		}
	}
   
    //---------------------------------------------------------------------------------------------
    //			sleep 진입 체크 리스너
    //---------------------------------------------------------------------------------------------
    public interface OnSleepChangeListener {
		/**
		 * Called with false on screen off and true on screen on; the receiver ignores the returned
		 * boolean.
		 */
		public boolean OnSeleepChagne(boolean ret);
    }
}
