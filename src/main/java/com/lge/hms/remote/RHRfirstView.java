/*
 * Builds a remote-control panel with playback, power, eject, guide, programme list, recording and
 * channel up/down buttons. Most taps go through onClick and send a key-down and key-up for the
 * code mapped to the button's id. Power instead shows a power-off dialog that is built once.
 * Channel up and down use touch listeners instead: press sets isClicked and posts a
 * ContinueKeyUpdater, which sends key-down now and again every 300 ms. Release clears the flag,
 * sends one key-up and removes the pending repeat. The flag, the handler and the current updater
 * are shared by both channel buttons and the runnable.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lge.hms.remote.Remote.KeyEvent;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

import java.util.HashMap;

public class RHRfirstView extends LinearLayout implements OnClickListener{
	private String TAG = "LGBDP";
	private Context context = null;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates the view,
	 * so the repeats run on that thread, the same one that delivers touch events.
	 */
	private Handler continueKeyHandler = new Handler();
	private ContinueKeyUpdater continueKeyUpdater;
	private ImageView btnPower, btnEject;
	private Button btnGuide, btnPrList, btnRec, btnTimerRec;
	private ImageButton btnPrUp, btnPrDown, btnPrev, btnRewind,
		btnFastForward, btnNext, btnStop, btnPlay, btnPause;

	private AlertDialog powerOffDialog = null;
	/**
	 * Set true between a channel button's ACTION_DOWN and its release. Each ContinueKeyUpdater run
	 * checks it before resending, and the release branch uses it so the key-up goes out only once
	 * per press.
	 */
	private boolean isClicked = false;

	private NetworkComm netComm = null;

	/**
	 * Parallel to comData by index; for example, button_pr_up at index 13 pairs with
	 * KEYCODE_CHANNEL_UP.
	 */
	int[] resIDs = {R.id.playback_prev_btn_id_three, R.id.playback_rew_btn_id_three,
			R.id.playback_ff_btn_id_three, R.id.playback_next_btn_id_three,
			R.id.playback_stop_btn_id_three, R.id.playback_play_btn_id_three,
			R.id.playback_pause_btn_id_three, R.id.button_power_hr_id, R.id.button_eject_hr_id,
			R.id.button_guide, R.id.button_pr_list, R.id.button_rec_hr,
			R.id.button_timer_rec, R.id.button_pr_up, R.id.button_pr_down};

	/**
	 * Power at index 7 maps to null because onClick handles it with the dialog and never sends its
	 * code.
	 */
	KeyCode[] comData = {KeyCode.KEYCODE_MEDIA_PREVIOUS,
			KeyCode.KEYCODE_MEDIA_FAST_BACKWARD, KeyCode.KEYCODE_MEDIA_FAST_FORWARD,
			KeyCode.KEYCODE_MEDIA_NEXT, KeyCode.KEYCODE_MEDIA_STOP,
			KeyCode.KEYCODE_MEDIA_PLAY_PAUSE, KeyCode.KEYCODE_PAUSE, null/*power*/, KeyCode.KEYCODE_OPEN,
			KeyCode.KEYCODE_GUIDE, KeyCode.KEYCODE_PRLIST, KeyCode.KEYCODE_MEDIA_RECORD,
			KeyCode.KEYCODE_TIMERREC, KeyCode.KEYCODE_CHANNEL_UP, KeyCode.KEYCODE_CHANNEL_DOWN};

	private HashMap<Integer,KeyCode> comDataMap = new HashMap<Integer, KeyCode>();

	public RHRfirstView(Context context, int res_id) {
		super(context);
		this.context = context;
		LinearLayout ll = (LinearLayout) ((LayoutInflater) context.getSystemService (
				Context.LAYOUT_INFLATER_SERVICE)).inflate(res_id, null, false);
		addView(ll);
		netComm = ServerComm.getInstance().getNetworkComm();
		initViewHR();
		initDialog();
		setListenerHR();
		setKeyValuesHR();
	}

	/* Init each Button*/
	private void initViewHR() {
		btnPower = (ImageView) findViewById(R.id.button_power_hr_id);
		btnEject = (ImageView) findViewById(R.id.button_eject_hr_id);
		btnGuide = (Button) findViewById(R.id.button_guide);
		btnPrList = (Button) findViewById(R.id.button_pr_list);
		btnPrUp = (ImageButton) findViewById(R.id.button_pr_up);
		btnPrDown = (ImageButton) findViewById(R.id.button_pr_down);
		btnRec = (Button) findViewById(R.id.button_rec_hr);
		btnTimerRec = (Button) findViewById(R.id.button_timer_rec);
		btnPrev = (ImageButton) findViewById(R.id.playback_prev_btn_id_three);
		btnRewind = (ImageButton) findViewById(R.id.playback_rew_btn_id_three);
		btnFastForward = (ImageButton) findViewById(R.id.playback_ff_btn_id_three);
		btnNext = (ImageButton) findViewById(R.id.playback_next_btn_id_three);
		btnStop = (ImageButton) findViewById(R.id.playback_stop_btn_id_three);
		btnPlay = (ImageButton) findViewById(R.id.playback_play_btn_id_three);
		btnPause = (ImageButton) findViewById(R.id.playback_pause_btn_id_three);
	}

	private void initDialog() {
		// Created once here and shown again on every power tap.
		powerOffDialog = new PwrOffDialogBuilder(context).create();
	}

	/* Set a Listener for each Button*/
	private void setListenerHR() {
		btnPower.setOnClickListener(this);
		btnEject.setOnClickListener(this);
		btnGuide.setOnClickListener(this);
		btnPrList.setOnClickListener(this);
		btnRec.setOnClickListener(this);
		btnTimerRec.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnRewind.setOnClickListener(this);
		btnFastForward.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		// On press, the first run is posted with no delay, so the first key-down goes out at once
		// and later ones follow every 300 ms.
		btnPrUp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isClicked = true;
					continueKeyUpdater = new ContinueKeyUpdater(v.getId());
					continueKeyHandler.post(continueKeyUpdater);
					PreferencesAct.hapticEffect();
				} else if (event.getAction() == MotionEvent.ACTION_UP ||
						event.getAction() == MotionEvent.ACTION_CANCEL) {

					if (isClicked) {
						netComm.sendNetCmd(KeyEvent.Action.UP, comDataMap.get(v.getId()));
						isClicked = false;
						// A repeat still queued from this press must not fire during the next one.
						continueKeyHandler.removeCallbacks(continueKeyUpdater);
					}
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});

		// Same press, repeat and release cycle as channel up, keyed by this button's id.
		btnPrDown.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isClicked = true;
					continueKeyUpdater = new ContinueKeyUpdater(v.getId());
					continueKeyHandler.post(continueKeyUpdater);
					PreferencesAct.hapticEffect();
				} else if (event.getAction() == MotionEvent.ACTION_UP ||
						event.getAction() == MotionEvent.ACTION_CANCEL) {

					if (isClicked) {
						// ACTION_CANCEL also ends the press, so a gesture taken over by a parent
						// still sends the key-up.
						netComm.sendNetCmd(KeyEvent.Action.UP, comDataMap.get(v.getId()));
						isClicked = false;
						continueKeyHandler.removeCallbacks(continueKeyUpdater);
					}
				}
				return false;
			}
		});
	}

	/* Resends the key-down every 300 ms while the button is held */
	public class ContinueKeyUpdater implements Runnable {
		/**
		 * The view id whose mapped key code each run sends.
		 */
		int rId = 0;
		public ContinueKeyUpdater(int r) {
			this.rId = r;
		}

		@Override
		public void run() {
			// The repeat stops by this flag turning false; release also removes the pending post.
			if (isClicked) {
				Log.d(TAG, "KeyCode data sent: " + comDataMap.get(rId));
				PreferencesAct.hapticEffect();
				// Only key-down is repeated; the single key-up comes on release. For example, a
				// 700 ms hold runs at 0, 300 and 600 ms, giving three downs and then one up.
				netComm.sendNetCmd(KeyEvent.Action.DOWN, comDataMap.get(rId));
				// Removing before reposting keeps at most one copy of this runnable queued.
				continueKeyHandler.removeCallbacks(continueKeyUpdater);
				continueKeyHandler.postDelayed(continueKeyUpdater, 300);
			}
		}
	}

	private void setKeyValuesHR() {
		for (int i = 0; i < comData.length; i++) {
			// Built after the listeners are attached, but the map is read only when events arrive,
			// after the constructor has finished.
			comDataMap.put(resIDs[i], comData[i]);
		}
	}

	@Override
	public void onClick(View v) {
		// The channel buttons are served by their touch listeners, so a click from them returns
		// here without sending a second down/up pair.
		if(v.getId() == R.id.button_pr_up || v.getId() == R.id.button_pr_down) {
			return;
		} else {
			Log.d(TAG, "KeyCode data sent: " + comDataMap.get((Integer)v.getId()));
		}

		switch (v.getId()) {
		// Power sends no key code itself (its map entry is null); it opens the power-off dialog.
		case R.id.button_power_hr_id: {
			PreferencesAct.hapticEffect();
			powerOffDialog.show();
		}
		break;

		default: {
			PreferencesAct.hapticEffect();
			// Every other button sends one down followed at once by one up.
			netComm.sendNetCmd(KeyEvent.Action.DOWN, comDataMap.get(v.getId()));
			netComm.sendNetCmd(KeyEvent.Action.UP, comDataMap.get(v.getId()));
		}
		}
	}
}
