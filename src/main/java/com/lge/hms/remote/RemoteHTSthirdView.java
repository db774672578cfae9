/*
 * Sets up the HTS numeric keypad page. It has thirteen buttons: digits 1 to 9 and 0, clear, repeat
 * and enter, each given styles, drawables and a key code through setResId. The clear button is
 * also registered as a continue key carrying KEYCODE_CLEAR. continueKeyStart runs in the
 * constructor, and continueKeyDown marks clear's status before the base handles the touch.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lge.hms.remote.MoreChildLayOutView.continueKey;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

public class RemoteHTSthirdView extends HVchildLayOut{

	/**
	 * This status is registered for clear in initContinueKey and selected in continueKeyDown. Both
	 * read this constant, so they match.
	 */
	private final int downClearKey =0;
	public RemoteHTSthirdView(Context context, int layoutId) {
		super(context, layoutId);
		continueKeyStart();
	}
	
	@Override	 
	protected void registerViewId() {
		int[] resId = new int[]{
				R.id.num_btn_1,4,
				R.id.num_btn_2,4,
				R.id.num_btn_3,4,
				R.id.num_btn_4,4,
				R.id.num_btn_5,4,
				R.id.num_btn_6,4,
				R.id.num_btn_7,4,
				R.id.num_btn_8,4,
				R.id.num_btn_9,4,
				R.id.num_btn_0,4,
				R.id.num_btn_clear,4,
				R.id.num_btn_repeat,4,
				R.id.num_btn_enter,4
		};
		
		// Four entries per button, in resId order. Clear and repeat use the function style and
		// drawable, and enter uses the same white style in both states.
		int[] imageResId = new int[]{
				R.style.num_buttons_black_sel,R.drawable.btn_num_sel,
				R.style.num_buttons_black,R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel,R.drawable.btn_num_sel,
				R.style.num_buttons_black,R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel,R.drawable.btn_num_sel,
				R.style.num_buttons_black,R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel,R.drawable.btn_num_sel,
				R.style.num_buttons_black,R.drawable.btn_num_nor,

				R.style.num_buttons_black_sel,R.drawable.btn_num_sel,
				R.style.num_buttons_black,R.drawable.btn_num_nor,

				R.style.num_buttons_black_sel,R.drawable.btn_num_sel,
				R.style.num_buttons_black,R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel,R.drawable.btn_num_sel,
				R.style.num_buttons_black,R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel,R.drawable.btn_num_sel,
				R.style.num_buttons_black,R.drawable.btn_num_nor,

				R.style.num_buttons_black_sel,R.drawable.btn_num_sel,
				R.style.num_buttons_black,R.drawable.btn_num_nor,

				R.style.num_buttons_black_sel,R.drawable.btn_num_sel,
				R.style.num_buttons_black,R.drawable.btn_num_nor,
				
				R.style.full_remote_bdp_buttons_sel,R.drawable.btn_num_sel,
				R.style.full_remote_bdp_buttons,R.drawable.btn_function_nor,
				
				R.style.full_remote_bdp_buttons_sel,R.drawable.btn_num_sel,
				R.style.full_remote_bdp_buttons,R.drawable.btn_function_nor,
				
				R.style.num_buttons_white,R.drawable.btn_numeric_enter_p,
				R.style.num_buttons_white,R.drawable.btn_numeric_enter_n,

		};
	
		// the clear key is sent as a continue key, so it has no key code here
		KeyCode[] comData = new KeyCode[13];
		
		comData[0] = KeyCode.KEYCODE_1;
		comData[1] = KeyCode.KEYCODE_2;
		comData[2] = KeyCode.KEYCODE_3;
		comData[3] = KeyCode.KEYCODE_4;
		comData[4] = KeyCode.KEYCODE_5;
		comData[5] = KeyCode.KEYCODE_6;
		comData[6] = KeyCode.KEYCODE_7;
		comData[7] = KeyCode.KEYCODE_8;
		comData[8] = KeyCode.KEYCODE_9;
		comData[9] = KeyCode.KEYCODE_0;
		comData[11] = KeyCode.KEYCODE_REPEAT;
		comData[12] = KeyCode.KEYCODE_ENTER;
		
		// Runs 13 times. For example, loop 10 passes R.id.num_btn_clear, imageResId[40..43] and
		// comData[10], which is null.
		for(int loop=0 ; loop<resId.length / 2; loop++){
			setResId(resId[loop*2],
					imageResId[loop*4],
					imageResId[loop*4+1],
					imageResId[loop*4+2],
					imageResId[loop*4+3],
					comData[loop],
					resId[loop*2+1]);
		}

		// The continue key is added after the regular loop has registered clear and before the
		// base registration runs.
		initContinueKey();
		super.registerViewId();
	}
	
	/**
	 * The one-element status, drawable and key-code arrays are parallel, and status.length is
	 * passed as their count.
	 */
	private void	initContinueKey(){
		int status[] = new int[]{downClearKey};
		int imageResId[] = new int[]{R.drawable.btn_num_sel};
		KeyCode[] continueKeyData = new KeyCode[]{KeyCode.KEYCODE_CLEAR};
		
		addContinueKey(new continueKey(R.id.num_btn_clear), status,imageResId, continueKeyData,status.length);
	}
	
	@Override
	protected void continueKeyDown(View view,MotionEvent event){	
		switch(view.getId()){
			case R.id.num_btn_clear:
				setContiuneKey(R.id.num_btn_clear, downClearKey);
				
				break;
					
		}			
		super.continueKeyDown(view,event);
	}
	
	
}
