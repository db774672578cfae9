/*
 * Registers a numeric keypad panel of digits 0 to 9, clear, repeat and enter, mapping each to a
 * key code and to selected and normal images. registerViewId feeds three parallel tables through
 * setResId and then defers to the superclass, and the constructor calls continueKeyStart after the
 * superclass constructor returns.
 */
package com.lge.hms.remote;

import android.content.Context;

import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

//Remote third Layout  View
public class RemoteHRthirdView extends HVchildLayOut {
	
	
	public RemoteHRthirdView(Context context, int type) {
		super(context, type);
		
		continueKeyStart();
	}

	private final int downClearKey = 0;
	@Override
	protected void registerViewId() {

		// The digit buttons run 1 to 9 and then 0, so comData has to list its key codes in that
		// same order.
		int[] resId = {
				R.id.num_btn_1, 4,
				R.id.num_btn_2, 4,
				R.id.num_btn_3, 4,
				
				R.id.num_btn_4, 4,
				R.id.num_btn_5, 4,
				R.id.num_btn_6, 4,
				
				R.id.num_btn_7, 4,
				R.id.num_btn_8, 4,
				R.id.num_btn_9, 4,
				
				R.id.num_btn_0, 4,
				R.id.num_btn_clear, 4,
				
				R.id.num_btn_repeat, 4,
				R.id.num_btn_enter, 4,
				};

		// Enter uses one style for both states and differs only in its drawable; clear and repeat
		// switch to the function background when not pressed.
		int[] imageResId = {
				R.style.num_buttons_black_sel, R.drawable.btn_num_sel,
				R.style.num_buttons_black, R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel, R.drawable.btn_num_sel,
				R.style.num_buttons_black, R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel, R.drawable.btn_num_sel,
				R.style.num_buttons_black, R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel, R.drawable.btn_num_sel,
				R.style.num_buttons_black, R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel, R.drawable.btn_num_sel,
				R.style.num_buttons_black, R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel, R.drawable.btn_num_sel,
				R.style.num_buttons_black, R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel, R.drawable.btn_num_sel,
				R.style.num_buttons_black, R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel, R.drawable.btn_num_sel,
				R.style.num_buttons_black, R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel, R.drawable.btn_num_sel,
				R.style.num_buttons_black, R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel, R.drawable.btn_num_sel,
				R.style.num_buttons_black, R.drawable.btn_num_nor,
				
				R.style.full_remote_bdp_buttons_sel, R.drawable.btn_num_sel,
				R.style.full_remote_bdp_buttons, R.drawable.btn_function_nor,
				
				R.style.full_remote_bdp_buttons_sel, R.drawable.btn_num_sel,
				R.style.full_remote_bdp_buttons, R.drawable.btn_function_nor,
				
				R.style.num_buttons_white, R.drawable.btn_numeric_enter_p,
				R.style.num_buttons_white, R.drawable.btn_numeric_enter_n,
		};
		
		
		KeyCode comData [] = {
				KeyCode.KEYCODE_1,
				KeyCode.KEYCODE_2,
				KeyCode.KEYCODE_3,
				KeyCode.KEYCODE_4,
				KeyCode.KEYCODE_5,
				KeyCode.KEYCODE_6,
				KeyCode.KEYCODE_7,
				KeyCode.KEYCODE_8,
				KeyCode.KEYCODE_9,
				KeyCode.KEYCODE_0,
				
				
				KeyCode.KEYCODE_CLEAR,
				KeyCode.KEYCODE_REPEAT,
				KeyCode.KEYCODE_ENTER
		};
		
		
		
		// There are 13 buttons, so imageResId needs 52 entries and comData 13. Enter, at loop 12,
		// reads resId[24] and resId[25] = 4, imageResId[48..51] and comData[12] = KEYCODE_ENTER.
		for(int loop=0; loop < resId.length/2; loop++){
			setResId(resId[loop*2], imageResId[loop*4], imageResId[loop*4+1], imageResId[loop*4+2], imageResId[loop*4+3], comData[loop] , resId[loop*2 + 1]);
		}
		super.registerViewId();
	
	}
}
