/*
 * Builds the power-off confirmation dialog, which the back key cannot dismiss. Cancel just closes
 * it. OK sends a power key press to the player, opens the player chooser flagged as coming from
 * power off, and asks ServerComm to finish the main tab.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class PwrOffDialogBuilder extends AlertDialog.Builder{
	
	/**
	 * Kept so the OK listener, which runs after construction, can start the next activity.
	 */
	private Context cxt;
	
	public PwrOffDialogBuilder(Context context) {
		
		super(context);
		cxt = context;
		setMessage(context.getResources().getString(R.string.device_off));
		setTitle(context.getResources().getString(R.string.off));
		
		setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				PreferencesAct.hapticEffect();
				dialog.cancel();
			}
		})
		.setCancelable(false)
		.setPositiveButton(context.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				PreferencesAct.hapticEffect();
				dialog.cancel();
				
				// Down followed by up forms one full key press.
				ServerComm.getInstance().getNetworkComm().sendNetCmd(
						Remote.KeyEvent.Action.DOWN, Remote.KeyEvent.KeyCode.KEYCODE_POWER);
				ServerComm.getInstance().getNetworkComm().sendNetCmd(
						Remote.KeyEvent.Action.UP, Remote.KeyEvent.KeyCode.KEYCODE_POWER);
				
				Intent intent = new Intent(cxt, ChooseBDAct.class);
				intent.putExtra("fromPowerOff", true);
				cxt.startActivity(intent);
				ServerComm.getInstance().mainTabFinish();
			}
		});
	}


}
