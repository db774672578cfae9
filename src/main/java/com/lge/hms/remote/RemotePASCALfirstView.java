/*
 * Sets up the first PASCAL remote page with thirteen buttons: power, menu, four colour keys and
 * seven playback keys. Each gets style or -1, drawables and a key code through setResId. The power
 * button has no key code. Instead, OnActionDown shows a power-off dialog that the constructor
 * creates once through PwrOffDialogBuilder.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;

import com.lge.hms.remote.ChildLayOutView.OnActionDownListener;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

public class RemotePASCALfirstView extends HVchildLayOut implements OnActionDownListener{

	/**
	 * Built once by initDialog in the constructor. OnActionDown shows this same instance each
	 * time.
	 */
	private AlertDialog powerOffDialog = null;
	
	
	/**
	 * The dialog is created before this view registers as action-down listener, so powerOffDialog
	 * is set before OnActionDown can use it.
	 */
	public RemotePASCALfirstView(Context context, int layoutId) {
		super(context, layoutId);

		initDialog(context,R.layout.popup);
		setOnActionDownListener(this);
	}

	
	@Override
	protected void registerViewId() {
		// Each (view id, number) pair's number is passed unchanged to setResId. The first six
		// buttons use 5 and the seven playback buttons use 6.
		int[] resId= new int[]{
				R.id.button_power_pascal_id,5,
				R.id.button_menu_pascal_id,5,
				R.id.button_r_pascal_id,5,
				R.id.button_g_pascal_id,5,
				R.id.button_y_pascal_id,5,
				R.id.button_b_pascal_id,5,
				R.id.playback_prev_btn_pascal_id, 6,
				R.id.playback_rew_btn_pascal_id, 6,
				R.id.playback_ff_btn_pascal_id, 6,
				R.id.playback_next_btn_pascal_id, 6,
				R.id.playback_stop_btn_pascal_id, 6,
				R.id.playback_play_btn_pascal_id, 6, 
				R.id.playback_pause_btn_pascal_id, 6
		};
		
		// The first six buttons have -1 in place of a style. Each playback button has a shared
		// background drawable plus its own icon for each state.
		int[] imageResId = new int[]{
				//text button : text style and image, selected then normal
				//image button : -1 and image, selected then normal
				
				-1, R.drawable.btn_power_sel,
				-1, R.drawable.btn_power_nor,
				
				-1, R.drawable.btn_pas_menu_sel,
				-1, R.drawable.btn_pas_menu_nor,
								
				-1, R.drawable.btn_r_sel,
				-1, R.drawable.btn_r_nor,
				
				-1, R.drawable.btn_g_sel,
				-1, R.drawable.btn_g_nor,
				
				-1, R.drawable.btn_y_sel,
				-1, R.drawable.btn_y_nor,
				
				-1, R.drawable.btn_b_sel,
				-1, R.drawable.btn_b_nor,
				
				R.drawable.btn_down_button_sel, R.drawable.icon_pre_sel,
				R.drawable.btn_down_button_nor, R.drawable.icon_pre_nor,
				
				R.drawable.btn_down_button_sel, R.drawable.icon_rew_sel,
				R.drawable.btn_down_button_nor, R.drawable.icon_rew_nor,
				
				R.drawable.btn_down_button_sel, R.drawable.icon_ff_sel,
				R.drawable.btn_down_button_nor, R.drawable.icon_ff_nor,
				
				R.drawable.btn_down_button_sel, R.drawable.icon_next_sel,
				R.drawable.btn_down_button_nor, R.drawable.icon_next_nor,
				
				R.drawable.btn_down_button_sel, R.drawable.icon_stop_sel,
				R.drawable.btn_down_button_nor, R.drawable.icon_stop_nor,
				
				R.drawable.btn_down_button_sel, R.drawable.icon_play_sel,
				R.drawable.btn_down_button_nor, R.drawable.icon_play_nor,
				
				R.drawable.btn_down_button_sel, R.drawable.icon_pause_sel,
				R.drawable.btn_down_button_nor, R.drawable.icon_pause_nor
				
				
		};
		
		// the power key opens the power off dialog, so it has no key code here
		KeyCode[] comData = new KeyCode[13];
		
		// Slot 1 is the menu button, which sends KEYCODE_DISPLAY.
		comData[1] = KeyCode.KEYCODE_DISPLAY;
		
		comData[2] = KeyCode.KEYCODE_RED;
		comData[3] = KeyCode.KEYCODE_GREEN;
		comData[4] = KeyCode.KEYCODE_YELLOW;
		comData[5] = KeyCode.KEYCODE_BLUE;
	
		
		comData[6] = KeyCode.KEYCODE_MEDIA_PREVIOUS;
		comData[7] = KeyCode.KEYCODE_MEDIA_FAST_BACKWARD;
		comData[8] = KeyCode.KEYCODE_MEDIA_FAST_FORWARD;
		comData[9] = KeyCode.KEYCODE_MEDIA_NEXT;
		comData[10] = KeyCode.KEYCODE_MEDIA_STOP;	
		comData[11] = KeyCode.KEYCODE_MEDIA_PLAY_PAUSE;
		comData[12] = KeyCode.KEYCODE_PAUSE;
		
		
		// 13 iterations. Loop 0 passes the power id, imageResId[0..3] and a null code. Loop 12
		// passes the pause id, imageResId[48..51] and KEYCODE_PAUSE.
		for(int loop = 0 ; loop < resId.length / 2 ; loop++){
			setResId(resId[loop*2],
					imageResId[loop*4],
					imageResId[loop*4+1],
					imageResId[loop*4+2],
					imageResId[loop*4+3],
					comData[loop],
					resId[loop*2+1]);
		}		
		
		super.registerViewId();	
	}
	
	/**
	 * Creates the power-off dialog from PwrOffDialogBuilder with the given context.
	 */
	private void initDialog(Context context, int popupId){
		powerOffDialog = new PwrOffDialogBuilder(context).create();
	}
	
	@Override
	public boolean OnActionDown(int resId) {

		switch(resId){
				case R.id.button_power_pascal_id:
					PreferencesAct.hapticEffect();
					powerOffDialog.show();
					
					break;
			}
			return true;	
		}
}
