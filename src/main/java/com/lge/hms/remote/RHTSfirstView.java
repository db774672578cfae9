/*
 * Shows a home-theater remote panel with transport, power, input, eject, sound and volume
 * controls, and sends remote keys for them over the shared network connection. The constructor
 * maps each control's id to a key code by position in two parallel arrays. Ordinary taps reach
 * onClick, which sends a DOWN/UP pair, except power, which shows a dialog built once at
 * construction. Volume up and down use touch listeners instead: a press sets isClicked and posts a
 * ContinueKeyUpdater that repeats DOWN while held, and release or cancel sends one UP, clears the
 * flag and drops the pending repeat. Both volume buttons share isClicked and continueKeyUpdater
 * with the runnable.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lge.hms.remote.Remote.KeyEvent.Action;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

import java.util.HashMap;

public class RHTSfirstView extends LinearLayout implements View.OnClickListener {
	private String TAG = "LGBDP";
	/**
	 * Created without a Looper, this Handler binds to the thread that constructs the view, and
	 * every repeat runs there.
	 */
	private Handler continueKeyHandler = new Handler();
	private ContinueKeyUpdater continueKeyUpdater;
	private ImageView btnPower;
	private ImageView btnInput;
	private ImageView btnEject;

	private Button btnSpeakerLevel;
	private Button btnSoundEffect;

	private ImageButton btnVolUp;
	private ImageButton btnVolDown;
	private Button btnMute;
	private Button btnOptical;

	private ImageButton btnPrev;
	private ImageButton btnRewind;
	private ImageButton btnFastForward;
	private ImageButton btnNext;
	private ImageButton btnStop;
	private ImageButton btnPlay;
	private ImageButton btnPause;

	private Context context;
	private AlertDialog powerOffDialog = null;
	/**
	 * True only between a volume press and its release or cancel; the repeat checks it before
	 * sending, so clearing it ends the loop even if a callback was already queued.
	 */
	private boolean isClicked = false;

	private NetworkComm netComm = null;

	/**
	 * Parallel to comData by index: button_vol_up at index 14 maps to KEYCODE_VOLUME_UP, and
	 * button_power_hts_id at index 7 maps to null because power shows a dialog instead of sending
	 * a key.
	 */
	int[] resIDs = { R.id.playback_prev_btn_id_three,
			R.id.playback_rew_btn_id_three, R.id.playback_ff_btn_id_three,
			R.id.playback_next_btn_id_three, R.id.playback_stop_btn_id_three,
			R.id.playback_play_btn_id_three, R.id.playback_pause_btn_id_three,
			R.id.button_power_hts_id, R.id.button_input_hts_id,
			R.id.button_eject_hts_id, R.id.button_speaker_level,
			R.id.button_sound_effect, R.id.button_optical, R.id.button_mute,
			R.id.button_vol_up, R.id.button_vol_down };

	KeyCode[] comData = new KeyCode[] {
			KeyCode.KEYCODE_MEDIA_PREVIOUS,
			KeyCode.KEYCODE_MEDIA_FAST_BACKWARD,
			KeyCode.KEYCODE_MEDIA_FAST_FORWARD, 
			KeyCode.KEYCODE_MEDIA_NEXT,
			KeyCode.KEYCODE_MEDIA_STOP,
			KeyCode.KEYCODE_MEDIA_PLAY_PAUSE, 
			KeyCode.KEYCODE_PAUSE,
			null, // power
			KeyCode.KEYCODE_INPUT,
			KeyCode.KEYCODE_OPEN, // Eject
			KeyCode.KEYCODE_WOOFERVOL, // Speaker Level
			KeyCode.KEYCODE_EQ, // Sound Effect
			KeyCode.KEYCODE_OPTICAL, KeyCode.KEYCODE_MUTE, 
			KeyCode.KEYCODE_VOLUME_UP
			, KeyCode.KEYCODE_VOLUME_DOWN };

	private HashMap<Integer, KeyCode> comDataMap = new HashMap<Integer, KeyCode>();

	public RHTSfirstView(Context context, int LayoutId) {
		super(context);
		LinearLayout linear;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linear = (LinearLayout) inflater.inflate(LayoutId, null, false);
		addView(linear);
		netComm = ServerComm.getInstance().getNetworkComm();
		initViewHTS();
		// Built once and reused for every power press.
		initDialog();
		setListenerHTS();
		setKeyValuesHTS();
	}

	private void initViewHTS() {
		btnPower = (ImageView) findViewById(R.id.button_power_hts_id);
		btnInput = (ImageView) findViewById(R.id.button_input_hts_id);
		btnEject = (ImageView) findViewById(R.id.button_eject_hts_id);
		btnSpeakerLevel = (Button) findViewById(R.id.button_speaker_level);
		btnSoundEffect = (Button) findViewById(R.id.button_sound_effect);
		btnVolUp = (ImageButton) findViewById(R.id.button_vol_up);
		btnVolDown = (ImageButton) findViewById(R.id.button_vol_down);
		btnOptical = (Button) findViewById(R.id.button_optical);
		btnMute = (Button) findViewById(R.id.button_mute);

		btnPrev = (ImageButton) findViewById(R.id.playback_prev_btn_id_three);
		btnRewind = (ImageButton) findViewById(R.id.playback_rew_btn_id_three);
		btnFastForward = (ImageButton) findViewById(R.id.playback_ff_btn_id_three);
		btnNext = (ImageButton) findViewById(R.id.playback_next_btn_id_three);
		btnStop = (ImageButton) findViewById(R.id.playback_stop_btn_id_three);
		btnPlay = (ImageButton) findViewById(R.id.playback_play_btn_id_three);
		btnPause = (ImageButton) findViewById(R.id.playback_pause_btn_id_three);
	}

	private void initDialog() {
		powerOffDialog = new PwrOffDialogBuilder(context).create();
	}

	private void setKeyValuesHTS() {
		for (int i = 0; i < comData.length; i++) {
			comDataMap.put(resIDs[i], comData[i]);
		}
	}

	private void setListenerHTS() {
		btnPower.setOnClickListener(this);
		btnInput.setOnClickListener(this);
		btnEject.setOnClickListener(this);
		btnSpeakerLevel.setOnClickListener(this);
		btnSoundEffect.setOnClickListener(this);
		btnVolUp.setOnClickListener(this);
		btnVolDown.setOnClickListener(this);
		btnOptical.setOnClickListener(this);
		btnMute.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnRewind.setOnClickListener(this);
		btnFastForward.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnVolUp.setOnTouchListener(new Button.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isClicked = true;
					// A new updater is made for each press and replaces the field, so the
					// removeCallbacks on release targets this press's runnable.
					continueKeyUpdater = new ContinueKeyUpdater(v.getId());
					// Posting without delay makes run() send the first DOWN on the next message
					// loop pass rather than here, and run() then schedules the repeats.
					continueKeyHandler.post(continueKeyUpdater);
					PreferencesAct.hapticEffect();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (isClicked) {
						netComm.sendNetCmd(Action.UP,
								comDataMap.get(v.getId()));
						isClicked = false;
						// A repeat still queued from this press must not fire during the next one.
						continueKeyHandler.removeCallbacks(continueKeyUpdater);
					}
				}
				// Returning false leaves the event unconsumed, so the normal click still fires on
				// release; onClick ignores volume ids so no extra DOWN/UP pair is sent.
				return false;
			}

		});
		btnVolDown.setOnTouchListener(new Button.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isClicked = true;
					continueKeyUpdater = new ContinueKeyUpdater(v.getId());
					continueKeyHandler.post(continueKeyUpdater);
					PreferencesAct.hapticEffect();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (isClicked) {
						netComm.sendNetCmd(Action.UP,
								comDataMap.get(v.getId()));
						isClicked = false;
						// Drops a repeat still queued from this press so it cannot fire during a
						// later one.
						continueKeyHandler.removeCallbacks(continueKeyUpdater);
					}
				}
				return false;
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Volume keys are handled entirely by their touch listeners.
		if (v.getId() == R.id.button_vol_up || v.getId() == R.id.button_vol_down) {
			return;
		}
		Log.d(TAG, "KeyCode data sent: " + String.valueOf(comDataMap.get(v.getId())));

		switch (v.getId()) {
		case R.id.button_power_hts_id:
			PreferencesAct.hapticEffect();
			// Power sends no key here; the dialog is shown instead.
			powerOffDialog.show();
			break;
		default:
			PreferencesAct.hapticEffect();
			netComm.sendNetCmd(Action.DOWN, comDataMap.get(v.getId()));
			netComm.sendNetCmd(Action.UP, comDataMap.get(v.getId()));
		}

	}

	/**
	 * Resends the key-down command every 300 ms while the button is held.
	 */
	public class ContinueKeyUpdater implements Runnable {
		/**
		 * Id of the pressed volume button, used to look up its key code on each repeat.
		 */
		int rId;

		public ContinueKeyUpdater(int rId) {
			this.rId = rId;
		}

		@Override
		public void run() {
			// Once released, run sends nothing and does not reschedule, ending the loop.
			if (isClicked) {
				Log.d(TAG, "KeyCode data sent: " + String.valueOf(comDataMap.get(rId)));

				PreferencesAct.hapticEffect();
				netComm.sendNetCmd(Action.DOWN, comDataMap.get(rId));
				// Removing any queued copy before rescheduling keeps at most one repeat pending;
				// held from 0 ms, DOWN goes out at about 0, 300 and 600 ms until release. The
				// field, not this instance, is rescheduled, which is the current press's runnable.
				continueKeyHandler.removeCallbacks(continueKeyUpdater);
				continueKeyHandler.postDelayed(continueKeyUpdater, 300);
			}
		}
	}

}
