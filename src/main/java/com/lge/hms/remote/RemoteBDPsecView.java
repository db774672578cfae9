/*
 * Sets up a numeric keypad page with ten digit keys plus clear, repeat and enter. registerViewId
 * binds each one through setResId to the key code at the same index. The constructor calls
 * continueKeyStart once the superclass constructor has returned.
 */
package com.lge.hms.remote;

import android.content.Context;

import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

public class RemoteBDPsecView extends HVchildLayOut {

	public RemoteBDPsecView(Context context, int id) {
		super(context, id);
		continueKeyStart();
	}

	protected void registerViewId() {
		// Thirteen (view id, number) pairs; every button passes 4 as its last setResId argument.
		int[] resId = { R.id.num_btn_1, 4, R.id.num_btn_2, 4, R.id.num_btn_3,
				4, R.id.num_btn_4, 4, R.id.num_btn_5, 4, R.id.num_btn_6, 4,
				R.id.num_btn_7, 4, R.id.num_btn_8, 4, R.id.num_btn_9, 4,
				R.id.num_btn_0, 4,

				R.id.num_btn_clear, 4, R.id.num_btn_repeat, 4, R.id.num_btn_enter, 4,

		};

		// 52 values, four per button (the _sel style and drawable, then the plain style and _nor
		// drawable). The digits use num_buttons_black, clear and repeat use
		// full_remote_bdp_buttons, and enter uses num_buttons_white.
		int[] imageResId = { R.style.num_buttons_black_sel,
				R.drawable.btn_num_sel, R.style.num_buttons_black,
				R.drawable.btn_num_nor, R.style.num_buttons_black_sel,
				R.drawable.btn_num_sel, R.style.num_buttons_black,
				R.drawable.btn_num_nor, R.style.num_buttons_black_sel,
				R.drawable.btn_num_sel, R.style.num_buttons_black,
				R.drawable.btn_num_nor, R.style.num_buttons_black_sel,
				R.drawable.btn_num_sel, R.style.num_buttons_black,
				R.drawable.btn_num_nor,
				
				R.style.num_buttons_black_sel,
				R.drawable.btn_num_sel, R.style.num_buttons_black,
				R.drawable.btn_num_nor, R.style.num_buttons_black_sel,
				R.drawable.btn_num_sel, R.style.num_buttons_black,
				R.drawable.btn_num_nor, R.style.num_buttons_black_sel,
				R.drawable.btn_num_sel, R.style.num_buttons_black,
				R.drawable.btn_num_nor, R.style.num_buttons_black_sel,
				R.drawable.btn_num_sel, R.style.num_buttons_black,
				R.drawable.btn_num_nor, R.style.num_buttons_black_sel,
				R.drawable.btn_num_sel, R.style.num_buttons_black,
				R.drawable.btn_num_nor, R.style.num_buttons_black_sel,
				R.drawable.btn_num_sel, R.style.num_buttons_black,
				R.drawable.btn_num_nor,
				R.style.full_remote_bdp_buttons_sel,
				R.drawable.btn_num_sel, R.style.full_remote_bdp_buttons,
				R.drawable.btn_function_nor,
				R.style.full_remote_bdp_buttons_sel,
				R.drawable.btn_num_sel, R.style.full_remote_bdp_buttons,
				R.drawable.btn_function_nor,
				R.style.num_buttons_white,
				R.drawable.btn_numeric_enter_p, R.style.num_buttons_white,
				R.drawable.btn_numeric_enter_n,
		};

		// One key code per button in resId order: index 10 is clear, 11 repeat and 12 enter.
		KeyCode[] comData = { KeyCode.KEYCODE_1, KeyCode.KEYCODE_2,
				KeyCode.KEYCODE_3, KeyCode.KEYCODE_4, KeyCode.KEYCODE_5,
				KeyCode.KEYCODE_6, KeyCode.KEYCODE_7, KeyCode.KEYCODE_8,
				KeyCode.KEYCODE_9, KeyCode.KEYCODE_0,
				KeyCode.KEYCODE_CLEAR, KeyCode.KEYCODE_REPEAT,
				KeyCode.KEYCODE_ENTER,
		};

		// Example: loop 12 (enter) reads resId[24] and [25], imageResId[48] to [51] and
		// comData[12].
		for (int loop = 0; loop < (resId.length / 2); loop++) {
			setResId(resId[loop * 2], imageResId[loop * 4],
					imageResId[loop * 4 + 1], imageResId[loop * 4 + 2],
					imageResId[loop * 4 + 3], comData[loop], resId[loop * 2 + 1]);
		}

		super.registerViewId();

	}

}
