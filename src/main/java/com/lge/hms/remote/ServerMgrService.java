/*
 * Android service that registers itself with the shared ServerComm when created and can open the
 * text input screen on request.
 */
package com.lge.hms.remote;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class ServerMgrService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no interface; only a short toast is shown.
		Toast.makeText(ServerMgrService.this, "Service Binded",
		Toast.LENGTH_SHORT).show();
		
		return null;
	}	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		ServerComm comMgr = ServerComm.getInstance();
		comMgr.registerService(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void startKeyInputActivity() {
    	Log.i("LGBDP", "start key Input Activity()");

    	Intent intent = new Intent(this, TextInputAct.class);
    	// Launches TextInputAct from the service context through a PendingIntent with request code
    	// 0 and no flags; a cancelled intent only prints its stack trace.
    	PendingIntent pindIntent = PendingIntent.getActivity(this, 0, intent, 0);
    	try  {
    	    pindIntent.send();
    	} catch (PendingIntent.CanceledException e) {
    	    e.printStackTrace();
    	}
    }
}
