/*
 * Builds a remote page with playback keys, power, eject, four function keys and channel up and
 * down. registerViewId binds most buttons to key codes through setResId. Channel up and down are
 * registered separately through initContinueKey, which gives them key codes, a status value each
 * and a pressed image. When either is pressed, continueKeyDown tags it with its status before the
 * superclass handles it. The power button shows a power-off dialog through OnActionDown.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

public class RemoteHRfirstView extends HVchildLayOut implements ChildLayOutView.OnActionDownListener {
	/**
	 * 0 and 1 are the values continueKeyDown passes to setContiuneKey for channel up and down, the
	 * same values initContinueKey gives as their status.
	 */
	private final int downHrUpKey = 0;
	private final int downHrDownKey = 1;
	private AlertDialog powerOffDialog = null;
	private RemoteHRfirstView myThis = this;
	private String TAG = "LGBDP";

	public RemoteHRfirstView(Context context, int id) {
		super(context, id);
		setOnActionDownListener(this);
		initDialog(context, R.layout.popup);
		continueKeyStart();
	}

	private void initDialog(Context context, int resId) {
		powerOffDialog = new PwrOffDialogBuilder(context).create();
	}

	protected void registerViewId() {
		// Fifteen (view id, number) pairs: seven playback keys, then power and eject, then four
		// function keys, then channel up and down.
		int[] resId = { R.id.playback_prev_btn_id_three, 6, R.id.playback_rew_btn_id_three, 6,
				R.id.playback_ff_btn_id_three, 6, R.id.playback_next_btn_id_three, 6,
				R.id.playback_stop_btn_id_three, 6, R.id.playback_play_btn_id_three, 6,
				R.id.playback_pause_btn_id_three, 6,

				R.id.button_power_hr_id, 5, R.id.button_eject_hr_id, 5,
				R.id.button_guide, 4, R.id.button_pr_list, 4, R.id.button_rec_hr, 4,
				R.id.button_timer_rec, 4, R.id.button_pr_up, 6, R.id.button_pr_down, 6

		};

		int[] imageResId = { R.drawable.btn_down_button_sel, R.drawable.icon_pre_sel,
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

				-1, R.drawable.btn_close_sel,
				-1, R.drawable.btn_close_nor,
				-1, R.drawable.btn_before_sel,
				-1, R.drawable.btn_before_nor,
				R.style.full_remote_hts_buttons_1_sel, R.drawable.round_btn_b_sel,
				R.style.full_remote_hts_buttons_1, R.drawable.round_btn_b_nor,
				R.style.full_remote_hts_buttons_1_sel, R.drawable.round_btn_b_sel,
				R.style.full_remote_hts_buttons_1, R.drawable.round_btn_b_nor,
				R.style.full_remote_hts_buttons_1_sel, R.drawable.round_btn_b_rec_sel,
				R.style.full_remote_hts_buttons_1, R.drawable.round_btn_b_rec_nor,
				R.style.full_remote_hts_buttons_1_sel, R.drawable.round_btn_b_sel,
				R.style.full_remote_hts_buttons_1, R.drawable.round_btn_b_nor,
				R.drawable.round_btn_a_sel, R.drawable.up_sel,
				R.drawable.round_btn_a_nor, R.drawable.up_nor,
				R.drawable.round_btn_a_sel, R.drawable.down_sel,
				R.drawable.round_btn_a_nor, R.drawable.down_nor,
				

		};

		// Index 7 (power), 13 and 14 (channel up and down) stay null. Power is acted on in
		// OnActionDown, and the channel keys get their key codes through initContinueKey.
		KeyCode[] comData = new KeyCode[15];
		comData[0] = KeyCode.KEYCODE_MEDIA_PREVIOUS;
		comData[1] = KeyCode.KEYCODE_MEDIA_FAST_BACKWARD;
		comData[2] = KeyCode.KEYCODE_MEDIA_FAST_FORWARD;
		comData[3] = KeyCode.KEYCODE_MEDIA_NEXT;
		comData[4] = KeyCode.KEYCODE_MEDIA_STOP;
		comData[5] = KeyCode.KEYCODE_MEDIA_PLAY_PAUSE;
		comData[6] = KeyCode.KEYCODE_PAUSE;
		
		comData[8] = KeyCode.KEYCODE_OPEN;
		comData[9] = KeyCode.KEYCODE_GUIDE;
		comData[10] = KeyCode.KEYCODE_PRLIST;
		comData[11] = KeyCode.KEYCODE_MEDIA_RECORD;
		comData[12] = KeyCode.KEYCODE_TIMERREC;
		
		// Runs 15 times; button i reads resId[2i] and [2i+1], imageResId[4i] to [4i+3] and
		// comData[i], so all three tables must stay in step.
		for (int loop = 0; loop < (resId.length / 2); loop++) {
			setResId(resId[loop * 2], imageResId[loop * 4], imageResId[loop * 4 + 1],
					imageResId[loop * 4 + 2], imageResId[loop * 4 + 3], comData[loop],
					resId[loop * 2 + 1]);
		}
		// Continue keys are added after the setResId calls and before super.registerViewId() runs.
		initContinueKey();
		super.registerViewId();

	}

	private void initContinueKey() {
		// The up key gets status {0}; the array length, 1, is passed as the count.
		int[] status = new int[1];
		int[] imageResId = { R.drawable.round_btn_a_sel };
		KeyCode[] continueKeyData = { KeyCode.KEYCODE_CHANNEL_UP};
		addContinueKey(new MoreChildLayOutView.continueKey(R.id.button_pr_up),
				status, imageResId, continueKeyData, status.length);

		// New arrays are made for the down key rather than overwriting the ones just passed for
		// the up key, so the up key's arrays keep their values.
		status = new int[1];
		status[0] = 1;
		imageResId = new int[1];
		imageResId[0] = R.drawable.round_btn_a_sel;
		continueKeyData = new KeyCode[1];
		continueKeyData[0] = KeyCode.KEYCODE_CHANNEL_DOWN;
		addContinueKey(new MoreChildLayOutView.continueKey(R.id.button_pr_down),
				status, imageResId, continueKeyData, status.length);

	}

	@Override
	protected void continueKeyDown(View v, MotionEvent event) {
		// The pressed channel button gets its status (0 or 1) before the superclass handles the
		// press; other views go straight to super.
		if (v.getId() == R.id.button_pr_up) {
			setContiuneKey(R.id.button_pr_up, downHrUpKey);
		} else if (v.getId() == R.id.button_pr_down) {
			setContiuneKey(R.id.button_pr_down, downHrDownKey);
		}
		super.continueKeyDown(v, event);
	}
	@Override
	public boolean OnActionDown(int flag) {
		// Only the power button is handled; every id returns true.
		switch (flag) {
		
		case R.id.button_power_hr_id:
			PreferencesAct.hapticEffect();
			powerOffDialog.show();
			break;
		}
		return true;
	}

	


}
