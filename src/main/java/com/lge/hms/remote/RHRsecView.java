/*
 * Builds a remote panel with info, disc menu, title, text, repeat, colour and playback buttons,
 * plus a More button that opens a dialog with marker, search and clear. Taps reach onClick, which
 * shows the dialog for More and otherwise sends key-down then key-up for the code mapped to the
 * view id. Clear is touch-driven: press sets isClicked and starts a ContinueKeyUpdater that
 * resends key-down every 300 ms, and release sends key-up and stops it. The constructor must call
 * initMoreDialog before setListenerHR, because the three dialog buttons are only assigned there.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * Panel of HR_0108
 *
 */
public class RHRsecView extends LinearLayout implements OnClickListener {
	/**
	 * btnMoreMarker, btnMoreSearch and btnMoreClear come from the dialog's separately inflated
	 * layout, not from this panel.
	 */
	private Button btnInfo, btnDiscMenu, btnTitlePopup, btnText,
		btnRepeat, btnMore, btnMoreMarker,
		btnMoreSearch,  btnMoreClear;
	private ImageButton btnPrev, btnRewind, btnFastForward, btnNext, btnStop, btnPlay,
		btnPause;
	private ImageView btnR, btnG, btnY, btnB;

	private Handler continueKeyHandler = new Handler();
	private ContinueKeyUpdater continueKeyUpdater;

	/**
	 * Built once in initMoreDialog and shown again on each More tap.
	 */
	AlertDialog dialog;
	/**
	 * True only while the Clear button is held; the repeating runnable stops resending once it is
	 * false.
	 */
	private boolean isClicked = false;

	private NetworkComm netComm = null;

	LinearLayout view = null;

	/**
	 * Parallel to comData by index; for example, more_clear_hr_id at index 19 pairs with
	 * KEYCODE_CLEAR.
	 */
	int[] resIDs = {R.id.button_info_hr_id, R.id.button_disc_menu_hr_id,
			R.id.button_title_popup_hr_id, R.id.button_text_hr_id, R.id.button_repeat_hr_id,
			R.id.button_more_hr_id, R.id.button_r_hts_id, R.id.button_g_hts_id,
			R.id.button_y_hts_id, R.id.button_b_hts_id,
			R.id.playback_prev_btn_hts_two_id, R.id.playback_rew_btn_hts_two_id,
			R.id.playback_ff_btn_hts_two_id, R.id.playback_next_btn_hts_two_id,
			R.id.playback_stop_btn_hts_two_id, R.id.playback_play_btn_hts_two_id,
			R.id.playback_pause_btn_hts_two_id, R.id.more_marker_hr_id,
			R.id.more_search_hr_id, R.id.more_clear_hr_id};

	/**
	 * More at index 5 maps to null because onClick opens the dialog for it instead of sending a
	 * code.
	 */
	KeyCode[] comData = {KeyCode.KEYCODE_DISPLAY, KeyCode.KEYCODE_DISCMENU,
			KeyCode.KEYCODE_TITLE, KeyCode.KEYCODE_TEXT, KeyCode.KEYCODE_REPEAT,
			null/*more*/, KeyCode.KEYCODE_RED ,KeyCode.KEYCODE_GREEN, KeyCode.KEYCODE_YELLOW,
			KeyCode.KEYCODE_BLUE, KeyCode.KEYCODE_MEDIA_PREVIOUS,
			KeyCode.KEYCODE_MEDIA_FAST_BACKWARD, KeyCode.KEYCODE_MEDIA_FAST_FORWARD,
			KeyCode.KEYCODE_MEDIA_NEXT, KeyCode.KEYCODE_MEDIA_STOP,
			KeyCode.KEYCODE_MEDIA_PLAY_PAUSE, KeyCode.KEYCODE_PAUSE,
			KeyCode.KEYCODE_MARKER, KeyCode.KEYCODE_SEARCH, KeyCode.KEYCODE_CLEAR};

	private HashMap<Integer,KeyCode> comDataMap = new HashMap<Integer, KeyCode>();

	private Context context ;
	public RHRsecView(Context context, int res_id) {
		super(context);
		this.context = context;
		LinearLayout ll = (LinearLayout) ((LayoutInflater) context.getSystemService (
				Context.LAYOUT_INFLATER_SERVICE)).inflate(res_id, null, false);
		addView(ll);
		netComm = ServerComm.getInstance().getNetworkComm();
		initViewHR();
		// Must run before setListenerHR, which dereferences the dialog buttons assigned here.
		initMoreDialog(context, R.layout.more_hr);
		setListenerHR();
		setKeyValuesHR();

	}

	private void initViewHR() {
		btnInfo = (Button) findViewById(R.id.button_info_hr_id);
		btnDiscMenu = (Button) findViewById(R.id.button_disc_menu_hr_id);
		btnTitlePopup = (Button) findViewById(R.id.button_title_popup_hr_id);
		btnText = (Button) findViewById(R.id.button_text_hr_id);
		btnRepeat = (Button) findViewById(R.id.button_repeat_hr_id);
		btnMore = (Button) findViewById(R.id.button_more_hr_id);
		btnR = (ImageView) findViewById(R.id.button_r_hts_id);
		btnG = (ImageView) findViewById(R.id.button_g_hts_id);
		btnY = (ImageView) findViewById(R.id.button_y_hts_id);
		btnB = (ImageView) findViewById(R.id.button_b_hts_id);
		btnPrev = (ImageButton) findViewById(R.id.playback_prev_btn_hts_two_id);
		btnRewind = (ImageButton) findViewById(R.id.playback_rew_btn_hts_two_id);
		btnFastForward = (ImageButton) findViewById(R.id.playback_ff_btn_hts_two_id);
		btnNext = (ImageButton) findViewById(R.id.playback_next_btn_hts_two_id);
		btnPlay = (ImageButton) findViewById(R.id.playback_play_btn_hts_two_id);
		btnStop = (ImageButton) findViewById(R.id.playback_stop_btn_hts_two_id);
		btnPause = (ImageButton) findViewById(R.id.playback_pause_btn_hts_two_id);

	}

	private void setListenerHR() {
		btnInfo.setOnClickListener(this);
		btnDiscMenu.setOnClickListener(this);
		btnTitlePopup.setOnClickListener(this);
		btnText.setOnClickListener(this);
		btnRepeat.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnR.setOnClickListener(this);
		btnG.setOnClickListener(this);
		btnY.setOnClickListener(this);
		btnB.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnRewind.setOnClickListener(this);
		btnFastForward.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		// These buttons sit in the dialog, but their clicks still reach this panel's onClick and
		// its default send branch.
		btnMoreMarker.setOnClickListener(this);
		btnMoreSearch.setOnClickListener(this);
		// Clear gets only a touch listener, so it never reaches onClick. Press starts the repeat
		// and release ends it.
		btnMoreClear.setOnTouchListener(new OnTouchListener() {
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
						// ACTION_CANCEL also ends the press, so the key-up is sent even when the
						// gesture is taken away.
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
	}

	private void setKeyValuesHR() {
		for (int i = 0; i < comData.length; i++) {
			comDataMap.put(resIDs[i], comData[i]);
		}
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
			if (isClicked) {
				Log.d("LGBDP", "KeyCode data sent: " + comDataMap.get(rId));
				PreferencesAct.hapticEffect();
				// Only key-down repeats until release. For example, holding Clear for 700 ms sends
				// downs at 0, 300 and 600 ms, then one up.
				netComm.sendNetCmd(KeyEvent.Action.DOWN, comDataMap.get(rId));
				// Removing before reposting keeps at most one copy queued on the handler.
				continueKeyHandler.removeCallbacks(continueKeyUpdater);
				continueKeyHandler.postDelayed(continueKeyUpdater, 300);
			}
		}
	}

	private void initMoreDialog(final Context context, int res_id) {
		// Inflated with a null root, so these views are not children of this panel and must be
		// looked up through view.findViewById.
		view = (LinearLayout)((LayoutInflater) context.getSystemService (
				Context.LAYOUT_INFLATER_SERVICE)).inflate(res_id, null, false);
		btnMoreMarker = (Button) view.findViewById(R.id.more_marker_hr_id);
		btnMoreSearch = (Button) view.findViewById(R.id.more_search_hr_id);
		btnMoreClear = (Button) view.findViewById(R.id.more_clear_hr_id);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Because setCancelable is false, the back key does not close the dialog; only the Close
		// button does.
		builder.setView(view).setTitle(getResources().getString(R.string.more))
		.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				PreferencesAct.hapticEffect();
				// Cancelling hides the dialog but keeps the same instance, which the next More tap
				// shows again.
				dialog.cancel();
			}
		}).setCancelable(false);

		dialog = builder.create();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		// More opens the dialog instead of sending its null-mapped code.
		case R.id.button_more_hr_id: {
			PreferencesAct.hapticEffect();
			dialog.show();
		}
		break;

		default: {
			PreferencesAct.hapticEffect();
			// All other click-registered buttons, including Marker and Search from the dialog,
			// send one down then one up.
			netComm.sendNetCmd(KeyEvent.Action.DOWN, comDataMap.get(v.getId()));
			netComm.sendNetCmd(KeyEvent.Action.UP, comDataMap.get(v.getId()));
		}
		}
	}
}
