/*
 * Builds a secondary remote panel of seventeen buttons mapped to key codes, plus a More button
 * that opens a dialog holding a nested MoreView with marker, search and a continuous clear key.
 * registerViewId feeds three parallel tables through setResId, one entry per button, and then
 * defers to the superclass. Presses inside the dialog come back through an
 * OnCommunicationListener, which plays haptic feedback and sends a DOWN command and then an UP
 * command over ServerComm's network connection. The dialog is built once in the constructor and
 * shown again on each More press, so initMoreDialog has to run before OnActionDown can be reached.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lge.hms.remote.Remote.KeyEvent;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

// Remote secondry Layout  View
public class RemoteHRsecView extends HVchildLayOut implements ChildLayOutView.OnActionDownListener{
	/**
	 * Built once by initMoreDialog and reused, so the same MoreView instance is shown each time
	 * More is pressed.
	 */
	AlertDialog dialog;
	
	/**
	 * The dialog's content view; the listener set on it in initMoreDialog is what turns dialog
	 * presses into network key commands.
	 */
	MoreView view =null;
	public RemoteHRsecView(Context context, int type) {
		super(context, type);
		
		// The dialog is built before this view becomes its own action-down listener, so it already
		// exists by the time OnActionDown can show it.
		initMoreDialog(context, R.layout.more_hr);

		setOnActionDownListener(this);
	}
	

	/**
	 * The int named type is handed straight to the MoreView constructor; the constructor above
	 * passes R.layout.more_hr here.
	 */
	private void initMoreDialog(Context context, int type){
		view = new MoreView(context, type);
		
		view.setOnCommunicationListener(new OnCommunicationListener() {
			@Override
			public boolean OnCommunication(int commStatus, int feedback, Object data, int buttonId) {
				// Only release events send keys, and clear is left out because its key goes
				// through the continue-key path that MoreView sets up. A tap on search, for
				// example, arrives as UP_SEND with data KEYCODE_SEARCH and produces a DOWN command
				// and then an UP command.
				if(commStatus == ChildLayOutView.UP_SEND &&  !(buttonId == R.id.more_clear_hr_id)){  
					PreferencesAct.hapticEffect();
					// data is cast to KeyCode, so every UP_SEND event except clear must carry a
					// non-null KeyCode.
					ServerComm.getInstance().getNetworkComm().sendNetCmd(KeyEvent.Action.DOWN, (KeyCode)data);
					// The UP is sent right after the DOWN, so each release produces a complete
					// press on the receiving side.
					ServerComm.getInstance().getNetworkComm().sendNetCmd(KeyEvent.Action.UP, (KeyCode)data);		
					Log.d("LGBDP", "KeyCode data sent "+ (KeyCode)data);
				}else if(commStatus == ChildLayOutView.DOWN_SEND && buttonId == R.id.more_clear_hr_id){
					PreferencesAct.hapticEffect();
				}
				// Returns true for every event, including those that match neither branch.
				return true;
			}
		});
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        // With setCancelable(false), the back key and touches outside cannot dismiss the dialog,
        // so the Close button is the only way out.
        builder.setView(view).setTitle(getResources().getString(R.string.more)).setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int id) {
        		PreferencesAct.hapticEffect();
        		dialog.cancel();
        	}
        }).setCancelable(false);
 
        dialog = builder.create();
	}
	

	
	
	@Override
	protected void registerViewId() {

		// Each pair holds a view id and a number that becomes the last argument of setResId; the
		// buttons are listed in groups by that number (4, 5, 6).
		int[] resId = {
				R.id.button_info_hr_id, 4,
				R.id.button_disc_menu_hr_id, 4,
				R.id.button_title_popup_hr_id, 4,
				R.id.button_text_hr_id, 4,
				R.id.button_repeat_hr_id, 4,
				R.id.button_more_hr_id, 4,
				
				R.id.button_r_hts_id, 5,
				R.id.button_g_hts_id, 5,
				R.id.button_y_hts_id, 5,
				R.id.button_b_hts_id, 5,
				
				R.id.playback_prev_btn_hts_two_id, 6,
				R.id.playback_rew_btn_hts_two_id, 6,
				R.id.playback_ff_btn_hts_two_id, 6,
				R.id.playback_next_btn_hts_two_id, 6,
				R.id.playback_stop_btn_hts_two_id, 6,
				R.id.playback_play_btn_hts_two_id, 6,
				R.id.playback_pause_btn_hts_two_id, 6
				
		};

		// Four entries per button in resId order: the selected style or background and its
		// drawable, then the normal pair; -1 fills the first slot for the four colour buttons.
		int[] imageResId = {
				R.style.full_remote_bdp_buttons_sel, R.drawable.btn_main_sel,
				R.style.full_remote_bdp_buttons, R.drawable.btn_main_nor,
				R.style.full_remote_bdp_buttons_sel, R.drawable.btn_main_sel,
				R.style.full_remote_bdp_buttons, R.drawable.btn_main_nor,
				R.style.full_remote_bdp_buttons_sel, R.drawable.btn_main_sel,
				R.style.full_remote_bdp_buttons, R.drawable.btn_main_nor,
				R.style.full_remote_bdp_buttons_sel, R.drawable.btn_main_sel,
				R.style.full_remote_bdp_buttons, R.drawable.btn_main_nor,
				R.style.full_remote_bdp_buttons_sel, R.drawable.btn_main_sel,
				R.style.full_remote_bdp_buttons, R.drawable.btn_main_nor,
				R.style.full_remote_bdp_buttons_sel, R.drawable.btn_main_more_sel,
				R.style.full_remote_bdp_buttons, R.drawable.btn_main_more_nor,
				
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
				R.drawable.btn_down_button_nor, R.drawable.icon_pause_nor,
		};
		
		// One key code per button, in the same order as resId; the null entries mark buttons that
		// are handled elsewhere.
		KeyCode comData [] = {
				KeyCode.KEYCODE_DISPLAY,
				KeyCode.KEYCODE_DISCMENU,
				KeyCode.KEYCODE_TITLE,
				KeyCode.KEYCODE_TEXT,
				KeyCode.KEYCODE_REPEAT,
				// the more button opens a dialog and sends no key
				null,
				
				KeyCode.KEYCODE_RED,
				KeyCode.KEYCODE_GREEN,
				KeyCode.KEYCODE_YELLOW,
				KeyCode.KEYCODE_BLUE,
				
				
				KeyCode.KEYCODE_MEDIA_PREVIOUS,
				KeyCode.KEYCODE_MEDIA_FAST_BACKWARD,
				KeyCode.KEYCODE_MEDIA_FAST_FORWARD,
				KeyCode.KEYCODE_MEDIA_NEXT,
				KeyCode.KEYCODE_MEDIA_STOP,
				KeyCode.KEYCODE_MEDIA_PLAY_PAUSE,
				KeyCode.KEYCODE_PAUSE
		};
	
		// resId.length/2 is the button count, 17 here, so the three tables must stay aligned:
		// adding a button takes two ints in resId, four in imageResId and one key in comData. At
		// loop 6, the red button reads resId[12] and resId[13] = 5, imageResId[24..27] and
		// comData[6] = KEYCODE_RED.
		for(int loop=0; loop < resId.length/2; loop++){
			setResId(resId[loop*2], imageResId[loop*4], imageResId[loop*4+1], imageResId[loop*4+2], imageResId[loop*4+3], comData[loop] , resId[loop*2 + 1]);
		}

		super.registerViewId();
		
	
	}



	@Override
	public boolean OnActionDown(int id) {
		// Only the More button is handled here, and every id returns true.
		switch(id)
		{
			case R.id.button_more_hr_id:
				PreferencesAct.hapticEffect();
				dialog.show();
				break;
			default:
				break;
		}
		
		return true;
	}


	/**
	 * Content of the More dialog: marker and search are sent on release through the listener set
	 * in initMoreDialog, while clear is a continue key added by initContinueKey.
	 */
	public class MoreView extends MoreChildLayOutView{
		
		public MoreView(Context context, int type) {
			super(context, type);
			continueKeyStart();
		}
		//Global Key Set down event
		protected void continueKeyDown(View view,MotionEvent event) {
			// Sets the clear key's status to downClearKey before the superclass handles the press;
			// every other view goes straight to the superclass.
			if(view.getId() == R.id.more_clear_hr_id){
				Log.d("LGBDP", "Key Sent clear");
				setContiuneKey(R.id.more_clear_hr_id, downClearKey);
			}
			super.continueKeyDown(view, event);
		}
		/**
		 * A compile-time constant, so it reads as 2 wherever it is used, even though it is
		 * declared below its first use.
		 */
		private final int downClearKey = 2;
		
		private void initContinueKey() {
			Log.e("LGBDP","Init continue key");
			int statused[] =  {
					downClearKey
			};
			int imageResId[] ={
				R.drawable.btn_main_sel
			};
			KeyCode continueKeyData[] = {
					KeyCode.KEYCODE_CLEAR,
			};
			// statused, imageResId and continueKeyData are parallel arrays with one entry per
			// status, and the last argument is their shared length, 1 here. The status 2 matches
			// the value that continueKeyDown sets for clear.
			addContinueKey(new continueKey(R.id.more_clear_hr_id), statused, imageResId, continueKeyData, statused.length);
			
		}
		@Override
		protected void registerViewId() {
		
			int[] resBtnId = {
					R.id.more_marker_hr_id, 4,
					R.id.more_search_hr_id, 4,
					
					R.id.more_clear_hr_id, 4,
			};
		
			int[] imageResId = {
					R.style.full_remote_bdp_buttons_sel, R.drawable.btn_main_sel,
					R.style.full_remote_bdp_buttons, R.drawable.btn_main_nor,
					
					R.style.full_remote_bdp_buttons_sel, R.drawable.btn_main_sel,
					R.style.full_remote_bdp_buttons, R.drawable.btn_main_nor,
					
					R.style.full_remote_bdp_buttons_sel, R.drawable.btn_main_sel,
					R.style.full_remote_bdp_buttons, R.drawable.btn_main_nor,
			};
			
		
			KeyCode comData [] = {
					KeyCode.KEYCODE_MARKER,
					KeyCode.KEYCODE_SEARCH,
					// clear is sent as a continue key
					null,
			};
		
			// Three buttons; clear still gets its images through setResId, but with a null key
			// code.
			for(int loop=0; loop < resBtnId.length/2; loop++){
				setResId(resBtnId[loop*2], imageResId[loop*4], imageResId[loop*4+1], imageResId[loop*4+2], imageResId[loop*4+3], comData[loop], resBtnId[loop*2+1]);
			}
			
			// The continue key is added after the three buttons are registered and before the
			// superclass registration runs.
			initContinueKey();
			super.registerViewId();
		}
		
	}
}
