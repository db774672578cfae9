/*
 * Sets up the second HTS remote page and a "More" dialog that holds five more buttons.
 * registerViewId hands each button's id, four style and drawable values, a key code and a
 * per-button number to setResId. The More button has no key code. Its press reaches OnActionDown,
 * which shows a dialog that the constructor builds once. Inside that dialog, MoreView reports
 * presses and releases to the communication listener. The listener sends matching DOWN and UP net
 * commands through ServerComm and fires haptic feedback. The dialog's clear button is also
 * registered as a continue key that carries KEYCODE_CLEAR.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lge.hms.remote.ChildLayOutView.OnActionDownListener;
import com.lge.hms.remote.ChildLayOutView.OnCommunicationListener;
import com.lge.hms.remote.Remote.KeyEvent;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

public class RemoteHTSsecView extends HVchildLayOut implements OnActionDownListener{

	/**
	 * Created once in initMoreDialog and shown again on every press of the More button.
	 * OnActionDown expects it to be already built.
	 */
	AlertDialog dialog;
	private Context context;
	private RemoteHTSsecView myThis = this;
	/**
	 * Content view of the More dialog, assigned in initMoreDialog and passed to the dialog
	 * builder.
	 */
	MoreView view =null;
	
	/**
	 * The dialog is built before this view registers itself as action-down listener, so dialog is
	 * set before OnActionDown can reach it.
	 */
	public RemoteHTSsecView(Context context,int layoutId) {
		super(context, layoutId);
		this.context = context;
		initMoreDialog(context, R.layout.more_hts);
		setOnActionDownListener(this);
	}
	
	private void initMoreDialog(Context context, int second_layout_id) {
		view = new MoreView(context,second_layout_id);
		
		// Both branches skip the network send when data is null. Any non-null data must be a
		// KeyCode, or the cast throws. The listener returns true in every case.
		view.setOnCommunicationListener(new OnCommunicationListener() {

			@Override
			public boolean OnCommunication(int commStatus, int feedback, Object data, int buttonId) {

				// 2: key released, 1: key pressed
				if(commStatus == ChildLayOutView.UP_SEND){
					// Every button except clear buzzes on release. Clear buzzes on press in the
					// DOWN branch, and only when it has data, so each press buzzes at most once.
					if(buttonId != R.id.more_clear_hts_id)
						PreferencesAct.hapticEffect();
					
					if(data != null)
						ServerComm.getInstance().getNetworkComm().sendNetCmd(KeyEvent.Action.UP, (KeyCode)data);	
					
					Log.d("LGBDP", "KeyCode data up: " + data);
				}else if(commStatus == ChildLayOutView.DOWN_SEND){
					if(data != null){
						ServerComm.getInstance().getNetworkComm().sendNetCmd(KeyEvent.Action.DOWN, (KeyCode)data);
						if(buttonId == R.id.more_clear_hts_id)
							PreferencesAct.hapticEffect();
					}
					Log.d("LGBDP", "KeyCode data down: " + data);									
				}
				
				return true; 
			}});
		

		
		
		// Because of setCancelable(false), the back key and outside touches leave the dialog open.
		// Only the Close button dismisses it, by cancelling it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
		.setView(view)
		.setTitle(getResources().getString(R.string.more))
		.setNegativeButton(getResources().getString(R.string.close),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				PreferencesAct.hapticEffect();
				dialog.cancel();				
			}
		})
		.setCancelable(false);

		dialog=builder.create();
	} 
	
	
	/**
	 * resId holds (view id, number) pairs, and the number is passed unchanged as setResId's last
	 * argument. imageResId holds four values per button, and comData holds one key code per
	 * button. All three arrays must keep the same button order and stay in step at 2:4:1.
	 */
	@Override
	protected void registerViewId() {
		int[] resId= new int[]{
				R.id.button_info_hts_id,4,
				R.id.button_disc_menu_hts_id,4,
				R.id.button_title_popup_hts_id,4,
				R.id.button_sleep_hts_id,4,
				R.id.button_rec_hts_id,4,
				R.id.button_more_hts_id,4,
				R.id.button_r_hts_id,5,
				R.id.button_g_hts_id,5,
				R.id.button_y_hts_id,5,
				R.id.button_b_hts_id,5,
				R.id.playback_prev_btn_hts_two_id,6,
				R.id.playback_rew_btn_hts_two_id,6,
				R.id.playback_ff_btn_hts_two_id,6,
				R.id.playback_next_btn_hts_two_id,6,
				R.id.playback_stop_btn_hts_two_id,6,
				R.id.playback_play_btn_hts_two_id, 6,
				R.id.playback_pause_btn_hts_two_id, 6
		};
		
		int[] imageResId = new int[]{
				//text button : text style and image, selected then normal
				//image button : -1 and image, selected then normal
				R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_sel,
				R.style.full_remote_bdp_buttons,R.drawable.btn_main_nor,
				
				R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_sel,
				R.style.full_remote_bdp_buttons,R.drawable.btn_main_nor,
				
				R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_sel,
				R.style.full_remote_bdp_buttons,R.drawable.btn_main_nor,
				
				R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_sel,
				R.style.full_remote_bdp_buttons,R.drawable.btn_main_nor,
				
				R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_rec_sel,
				R.style.full_remote_bdp_buttons,R.drawable.btn_main_rec_nor,
				
				R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_more_sel,
				R.style.full_remote_bdp_buttons,R.drawable.btn_main_more_nor,
				
				-1,R.drawable.btn_r_sel,
				-1,R.drawable.btn_r_nor,
				
				-1,R.drawable.btn_g_sel,
				-1,R.drawable.btn_g_nor,
				
				-1,R.drawable.btn_y_sel,
				-1,R.drawable.btn_y_nor,
				
				-1,R.drawable.btn_b_sel,
				-1,R.drawable.btn_b_nor,
				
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
		
		// Slot 5, the More button, stays null, so it sends no key and only opens the dialog
		// through OnActionDown.
		KeyCode[] comData = new KeyCode[17];
		comData[0] = KeyCode.KEYCODE_DISPLAY;
		comData[1] = KeyCode.KEYCODE_DISCMENU;
		comData[2] = KeyCode.KEYCODE_TITLE;
		comData[3] = KeyCode.KEYCODE_SLEEP;
		comData[4] = KeyCode.KEYCODE_CDARCHIVING;
		
		comData[6] = KeyCode.KEYCODE_RED;
		comData[7] = KeyCode.KEYCODE_GREEN;
		comData[8] = KeyCode.KEYCODE_YELLOW;
		comData[9] = KeyCode.KEYCODE_BLUE;
		
		comData[10] = KeyCode.KEYCODE_MEDIA_PREVIOUS;
		comData[11] = KeyCode.KEYCODE_MEDIA_FAST_BACKWARD;
		comData[12] = KeyCode.KEYCODE_MEDIA_FAST_FORWARD;
		comData[13] = KeyCode.KEYCODE_MEDIA_NEXT;
		comData[14] = KeyCode.KEYCODE_MEDIA_STOP;	
		comData[15] = KeyCode.KEYCODE_MEDIA_PLAY_PAUSE;
		comData[16] = KeyCode.KEYCODE_PAUSE;
		
		
		// There are 17 pairs, so the loop runs 17 times. For example, loop 5 reads resId[10] and
		// resId[11], imageResId[20..23] (the more drawables) and comData[5], which is null. A
		// shorter imageResId or comData would throw ArrayIndexOutOfBoundsException.
		for(int loop = 0 ; loop < resId.length / 2 ; loop++){
			setResId(resId[loop*2], 
					imageResId[loop*4],
					imageResId[loop*4+1], 
					imageResId[loop*4+2], 
					imageResId[loop*4+3], 
					comData[loop],
					resId[loop*2 +1]);
		}
		
		
		super.registerViewId();	 
	}




	/**
	 * Returns true for every id. Only the More button acts: it buzzes, then shows the dialog built
	 * in the constructor.
	 */
	@Override
	public boolean OnActionDown(int resId) {

		switch(resId){
			case R.id.button_more_hts_id:
				PreferencesAct.hapticEffect();
				dialog.show();
				
				break;
		}
		return true;
	}
	
	
	/**
	 * Content of the More dialog. It has five regular buttons, and clear is additionally handled
	 * as a continue key.
	 */
	public class MoreView extends MoreChildLayOutView{
		/**
		 * initContinueKey registers this status for clear and continueKeyDown selects it. Both
		 * read this constant, so they stay matched.
		 */
		private final int downClearKey =2;
		public MoreView(Context context,int layId) {
			super(context, layId);
			
			continueKeyStart();
		}
		
		@Override
		protected void continueKeyDown(View view, MotionEvent event){
			switch(view.getId()){
			case R.id.more_clear_hts_id:
				Log.d("LGBDP", "Key Sent clear");
				setContiuneKey(R.id.more_clear_hts_id, downClearKey);
				
				
				break;
			}
			super.continueKeyDown(view,event);
		}
		
		/**
		 * status, imageResId and continueKeyData are parallel one-element arrays, and
		 * status.length is passed as their count, so they must stay the same length.
		 */
		private void initContinueKey() {
			Log.e("LGBDP", "Init continue key");
			int status[] = new int[]{downClearKey};
			int imageResId[] = new int[]{R.drawable.btn_main_sel};
			KeyCode[] continueKeyData = new KeyCode[]{KeyCode.KEYCODE_CLEAR};
			
			
			addContinueKey(new continueKey(R.id.more_clear_hts_id), status, imageResId, continueKeyData,status.length);
		}
		
		
		@Override
		protected void registerViewId() {
			int[] resBtnId = new int[]{
					R.id.more_sound_hts_id,4,
					R.id.more_marker_hts_id,4,
					R.id.more_search_hts_id,4,
					R.id.more_clear_hts_id,4,
					R.id.more_repeat_hts_id,4
			};
			
			int[] imageResId = new int[]{
					//text button : text style and image, selected then normal
					//image button : -1 and image, selected then normal
					R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_sel,
					R.style.full_remote_bdp_buttons,R.drawable.btn_main_nor,
					
					R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_sel,
					R.style.full_remote_bdp_buttons,R.drawable.btn_main_nor,
					
					R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_sel,
					R.style.full_remote_bdp_buttons,R.drawable.btn_main_nor,
					
					R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_sel,
					R.style.full_remote_bdp_buttons,R.drawable.btn_main_nor,
					
					R.style.full_remote_bdp_buttons_sel,R.drawable.btn_main_sel,
					R.style.full_remote_bdp_buttons,R.drawable.btn_main_nor
			};
			
			// the clear key is sent as a continue key, so it has no key code here
			KeyCode[] comData = new KeyCode[5];
			comData[0] = KeyCode.KEYCODE_3DSOUND;
			comData[1] = KeyCode.KEYCODE_MARKER;
			comData[2] = KeyCode.KEYCODE_SEARCH;
			comData[4] = KeyCode.KEYCODE_REPEAT;
			
			// Five iterations. Loop 3 gives clear a null key code here, and its KEYCODE_CLEAR is
			// attached afterwards by initContinueKey.
			for(int loop = 0 ; loop < resBtnId.length / 2;loop++){
				setResId(resBtnId[loop*2],
						imageResId[loop*4],
						imageResId[loop*4+1],
						imageResId[loop*4+2],
						imageResId[loop*4+3],
						comData[loop],
						resBtnId[loop*2+1]);
			}
			
			initContinueKey();
			
			super.registerViewId();
		}
		
		
}
	
}
