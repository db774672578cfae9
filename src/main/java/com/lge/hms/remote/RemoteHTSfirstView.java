/*
 * Registers a remote panel with playback keys, power, input and eject, four sound buttons, and
 * volume up and down. Most of these buttons are mapped through setResId to a key code. Power
 * instead opens a power-off dialog that is built once in the constructor, and the two volume
 * buttons are continue keys added by initContinueKey. On touch-down, continueKeyDown sets the
 * matching volume key's status before handing the event to the superclass.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

public class RemoteHTSfirstView extends HVchildLayOut implements ChildLayOutView.OnActionDownListener{

	
	private String TAG = "LGBDP";
	/**
	 * Created once by initDialog and shown by OnActionDown on each power press.
	 */
	private AlertDialog powerOffDialog = null;
	
	private RemoteHTSfirstView myThis = this;
	
	public RemoteHTSfirstView(Context context, int type) {
		super(context, type);
		setOnActionDownListener(this);
		
		initDialog(context, R.layout.popup);
		
		continueKeyStart();
	}
	

	private void initDialog(Context context, int type){
		PwrOffDialogBuilder builder = new PwrOffDialogBuilder(context);
		// The dialog is built from PwrOffDialogBuilder with the given context.
		powerOffDialog = builder.create();
	}

	@Override
	protected void registerViewId() {

		// Sixteen buttons, in order: seven playback buttons, power, input and eject with number 5,
		// four sound buttons, and the two volume buttons last.
		int[] resId = {
				R.id.playback_prev_btn_id_three, 6,
				R.id.playback_rew_btn_id_three, 6,
				R.id.playback_ff_btn_id_three, 6,
				R.id.playback_next_btn_id_three, 6,
				R.id.playback_stop_btn_id_three, 6,
				R.id.playback_play_btn_id_three, 6,
				R.id.playback_pause_btn_id_three, 6,
				
				
				R.id.button_power_hts_id, 5,
				R.id.button_input_hts_id, 5,
				R.id.button_eject_hts_id, 5,
				
				R.id.button_speaker_level, 4,
				R.id.button_sound_effect, 4,
				R.id.button_optical, 4,
				R.id.button_mute, 4,
				
				R.id.button_vol_up, 6,
				R.id.button_vol_down, 6,
		};

		// Four entries per button in resId order; -1 fills the first slot for power, input and
		// eject.
		int[] imageResId = {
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
				R.drawable.btn_down_button_nor, R.drawable.icon_pause_nor,
				
				-1, R.drawable.btn_close_hts_sel,
				-1, R.drawable.btn_close_hts_nor,
				
				-1, R.drawable.btn_input_hts_sel,
				-1, R.drawable.btn_input_hts_nor,
				
				-1, R.drawable.btn_before_hts_sel,
				-1, R.drawable.btn_before_hts_nor,
				
				R.style.full_remote_hts_buttons_1_sel, R.drawable.round_btn_b_sel,
				R.style.full_remote_hts_buttons_1, R.drawable.round_btn_b_nor,
				
				R.style.full_remote_hts_buttons_1_sel, R.drawable.round_btn_b_sel,
				R.style.full_remote_hts_buttons_1, R.drawable.round_btn_b_nor,
				
				R.style.full_remote_hts_buttons_1_sel, R.drawable.round_btn_b_sel,
				R.style.full_remote_hts_buttons_1, R.drawable.round_btn_b_nor,
				
				R.style.full_remote_hts_buttons_1_sel, R.drawable.round_btn_b_sel,
				R.style.full_remote_hts_buttons_1, R.drawable.round_btn_b_nor,
				
				R.drawable.round_btn_a_sel, R.drawable.plus_sel,
				R.drawable.round_btn_a_nor, R.drawable.plus_nor,
				
				R.drawable.round_btn_a_sel, R.drawable.minus_sel,
				R.drawable.round_btn_a_nor, R.drawable.minus_nor,
		};
		
		
		// Needs one entry per resId pair, 16 in all; the three null slots line up with power and
		// the two volume buttons.
		KeyCode comData [] = {
				KeyCode.KEYCODE_MEDIA_PREVIOUS,
				KeyCode.KEYCODE_MEDIA_FAST_BACKWARD,
				KeyCode.KEYCODE_MEDIA_FAST_FORWARD,
				KeyCode.KEYCODE_MEDIA_NEXT,
				KeyCode.KEYCODE_MEDIA_STOP,
				KeyCode.KEYCODE_MEDIA_PLAY_PAUSE,
				KeyCode.KEYCODE_PAUSE,
				
				// power opens the power-off dialog
				null,
				KeyCode.KEYCODE_INPUT,
				KeyCode.KEYCODE_OPEN,
				
				KeyCode.KEYCODE_WOOFERVOL,
				KeyCode.KEYCODE_EQ,
				KeyCode.KEYCODE_OPTICAL,
				KeyCode.KEYCODE_MUTE,
				
				// volume keys are sent as continue keys
				null,
				null,
		};
		
		// Power, at loop 7, reads resId[14] and resId[15] = 5, imageResId[28..31] and comData[7] =
		// null.
		for(int loop=0; loop < resId.length/2; loop++){
			setResId(resId[loop*2], imageResId[loop*4], imageResId[loop*4+1], imageResId[loop*4+2], imageResId[loop*4+3], comData[loop] , resId[loop*2 + 1]);
		}
		// The volume continue keys are added after the buttons are registered and before the
		// superclass registration runs.
		initContinueKey();
		super.registerViewId();
	}
	
	
	/**
	 * The status values that continueKeyDown sets; each must equal the status registered for its
	 * button in initContinueKey.
	 */
	private final int downVolUpKey =0;
	private final int downVolDownKey =1;
	private void initContinueKey() {
		
		
		// A new int array is zero-filled, so the volume-up status is 0, equal to downVolUpKey,
		// without an explicit assignment.
		int statused[] =  new int[1];
		int imageResId[] ={
			R.drawable.round_btn_a_sel		
		};
		KeyCode continueKeyData[] = {
				KeyCode.KEYCODE_VOLUME_UP,
		};
		addContinueKey(new MoreChildLayOutView.continueKey(R.id.button_vol_up), statused, imageResId, continueKeyData, statused.length);

		// The volume-down arrays are rebuilt one element at a time, and statused holds
		// downVolDownKey, which is 1.
		statused = new int[1];
		statused[0] = downVolDownKey;
		imageResId = new int[1];
		imageResId[0] = R.drawable.round_btn_a_sel; 
		continueKeyData = new KeyCode[1];
		continueKeyData[0] = KeyCode.KEYCODE_VOLUME_DOWN;
		addContinueKey(new MoreChildLayOutView.continueKey(R.id.button_vol_down), statused, imageResId, continueKeyData, statused.length);
		
	}

	//Global Key Set down event
	protected void continueKeyDown(View view,MotionEvent event) {
		// Only the two volume buttons get a status set; every other view is passed to the
		// superclass unchanged.
		if(view.getId() == R.id.button_vol_up){
			setContiuneKey(R.id.button_vol_up, downVolUpKey);
		}else if(view.getId() == R.id.button_vol_down){
			setContiuneKey(R.id.button_vol_down, downVolDownKey);
		}
		super.continueKeyDown(view, event);
	}


	@Override
	public boolean OnActionDown(int id) {
		// Only power is handled here, and every id returns true.
		switch(id){
			case R.id.button_power_hts_id:
				PreferencesAct.hapticEffect();
				powerOffDialog.show();
				break;
			default:
				break;

		}
		return true;
	}
}
