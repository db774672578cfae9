/*
 * Registers the power-off and cancel buttons with the parent view; only the power button gets a
 * key code, and the parent's own registration runs after both.
 */
package com.lge.hms.remote;

import android.content.Context;

public class PowerOffView extends ChildLayOutView{
	
	public PowerOffView(Context context, int layoutID) {
		super(context, layoutID);
	}
	
	@Override
	protected void registerViewId() {
		
		int btnId[] = {
				R.id.power_off_id, 4,
				R.id.power_cancel_id, 4
		};
		
		int btnImageId[] = {
				-1, R.drawable.btn_main_sel, //1
				-1, R.drawable.btn_main_nor,
				-1, R.drawable.btn_main_sel, //2
				-1, R.drawable.btn_main_nor
		};
		
		Remote.KeyEvent.KeyCode comData[] = {
				Remote.KeyEvent.KeyCode.KEYCODE_POWER, null
		};
		
		// Button i reads btnId[2i] and btnId[2i+1], btnImageId[4i..4i+3] and comData[i]; for i = 1
		// that is the cancel button with a null key code.
		for (int loop = 0;loop < btnId.length/2; loop++) {
			setResId(btnId[loop*2]
					,btnImageId[loop*4],btnImageId[loop*4+1]
					,btnImageId[loop*4+2],btnImageId[loop*4+3],comData[loop],btnId[loop*2+1]);
		}
		super.registerViewId();
	}
}
