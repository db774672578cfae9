/*
 * Shows a second page of home-theater remote buttons and turns each press into key events sent
 * over the NetworkComm taken from the ServerComm singleton. The constructor inflates the page,
 * finds its buttons, builds the "more" dialog from a separate layout, then wires listeners and
 * fills the id-to-key map. A tap sends DOWN and then UP, and the more button opens the dialog. The
 * clear button instead sends DOWN every 300 ms while held, and stops through the isClicked flag it
 * shares with a Handler-posted runnable.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lge.hms.remote.Remote.KeyEvent;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

import java.util.HashMap;

public class RHTSsecView extends LinearLayout implements
		View.OnClickListener {
	private Button btnInfo;
	private Button btnDiscMenu;
	private Button btnTitlePopup;
	private Button btnSleep;
	private Button btnRec;
	private Button btnMore;
	private ImageView btnR;
	private ImageView btnG;
	private ImageView btnY;
	private ImageView btnB;
	private ImageButton btnPrev;
	private ImageButton btnRewind;
	private ImageButton btnFastForward;
	private ImageButton btnNext;
	private ImageButton btnPlay;
	private ImageButton btnStop;
	private ImageButton btnPause;
	private Button btnMoreSound;
	private Button btnMoreMarker;
	private Button btnMoreSearch;
	private Button btnMoreClear;
	private Button btnMoreRepeat;
	/**
	 * The repeat task for the current hold of the clear button: a new one is made on every
	 * touch-down, and it is removed by this reference on release.
	 */
	private ContinueKeyUpdater continueKeyUpdater;
	/**
	 * Built with no looper argument, so it uses the looper of the thread that builds the view, and
	 * repeats run on the same thread as the touch callbacks.
	 */
	private Handler continueKeyHandler = new Handler();
	private NetworkComm netComm = null;
	/**
	 * True from the clear button's touch-down until its release or cancel; the repeat task checks
	 * it before each send.
	 */
	private boolean isClicked = false;

	LinearLayout view = null;
	AlertDialog dialog;

	private Context context;

	/**
	 * Paired by index with comData: the view with id resIDs[i] sends comData[i]. Both hold 22
	 * entries, so adding or moving one entry without the other shifts every later mapping.
	 */
	int[] resIDs = {

	R.id.button_info_hts_id, R.id.button_disc_menu_hts_id,
			R.id.button_title_popup_hts_id, R.id.button_sleep_hts_id,
			R.id.button_rec_hts_id, R.id.button_more_hts_id,
			R.id.button_r_hts_id, R.id.button_g_hts_id, R.id.button_y_hts_id,
			R.id.button_b_hts_id, R.id.playback_prev_btn_hts_two_id,
			R.id.playback_rew_btn_hts_two_id, R.id.playback_ff_btn_hts_two_id,
			R.id.playback_next_btn_hts_two_id,
			R.id.playback_stop_btn_hts_two_id,
			R.id.playback_play_btn_hts_two_id,
			R.id.playback_pause_btn_hts_two_id, R.id.more_sound_hts_id,
			R.id.more_marker_hts_id, R.id.more_search_hts_id,
			R.id.more_clear_hts_id, R.id.more_repeat_hts_id }; 

	// The "more" button has no key code; it opens the dialog instead
	KeyCode comData[] = { KeyCode.KEYCODE_DISPLAY, KeyCode.KEYCODE_DISCMENU,
			KeyCode.KEYCODE_TITLE, KeyCode.KEYCODE_SLEEP,
			KeyCode.KEYCODE_CDARCHIVING, null,
			KeyCode.KEYCODE_RED, KeyCode.KEYCODE_GREEN, KeyCode.KEYCODE_YELLOW,
			KeyCode.KEYCODE_BLUE, KeyCode.KEYCODE_MEDIA_PREVIOUS,
			KeyCode.KEYCODE_MEDIA_FAST_BACKWARD,
			KeyCode.KEYCODE_MEDIA_FAST_FORWARD, KeyCode.KEYCODE_MEDIA_NEXT,
			KeyCode.KEYCODE_MEDIA_STOP, KeyCode.KEYCODE_MEDIA_PLAY_PAUSE,
			KeyCode.KEYCODE_PAUSE, KeyCode.KEYCODE_3DSOUND,
			KeyCode.KEYCODE_MARKER, KeyCode.KEYCODE_SEARCH,
			KeyCode.KEYCODE_CLEAR, KeyCode.KEYCODE_REPEAT
		
			};

	/**
	 * The more button's id maps to null here, and any id not in resIDs also looks up as null.
	 */
	private HashMap<Integer, KeyCode> comDataMap = new HashMap<Integer, KeyCode>();

	public RHTSsecView(Context context, int layoutID) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout ll = (LinearLayout) inflater.inflate(layoutID, null,
				false);
		addView(ll);

		ServerComm serverComm = null;
		serverComm = ServerComm.getInstance();
		netComm = serverComm.getNetworkComm();

		// Order matters: initViewHTS and initMoreDialog assign every button field that
		// setListenerHTS dereferences, so wiring listeners earlier throws a NullPointerException.
		initViewHTS();
		initMoreDialog(context, R.layout.more_hts);
		setListenerHTS();
		setKeyValuesHTS();
	}

	private void initViewHTS() {
		btnInfo = (Button) findViewById(R.id.button_info_hts_id);
		btnDiscMenu = (Button) findViewById(R.id.button_disc_menu_hts_id);
		btnTitlePopup = (Button) findViewById(R.id.button_title_popup_hts_id);
		btnSleep = (Button) findViewById(R.id.button_sleep_hts_id);
		btnRec = (Button) findViewById(R.id.button_rec_hts_id);
		btnMore = (Button) findViewById(R.id.button_more_hts_id);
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

	private void setListenerHTS() {
		btnInfo.setOnClickListener(this);
		btnDiscMenu.setOnClickListener(this);
		btnTitlePopup.setOnClickListener(this);
		btnSleep.setOnClickListener(this);
		btnRec.setOnClickListener(this);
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

		btnMoreSound.setOnClickListener(this);
		btnMoreMarker.setOnClickListener(this);
		btnMoreSearch.setOnClickListener(this);
		btnMoreRepeat.setOnClickListener(this);
		// Clear repeats its key while held down
		btnMoreClear.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isClicked = true;
					// Posting the new task with no delay sends the first DOWN at once; the task
					// then reschedules itself.
					continueKeyUpdater = new ContinueKeyUpdater(v.getId());
					continueKeyHandler.post(continueKeyUpdater);
					PreferencesAct.hapticEffect();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

					// Only a press that saw ACTION_DOWN sends UP, so a stray UP or an UP followed
					// by CANCEL releases nothing twice. Example: a 700 ms hold sends DOWN at 0,
					// 300 and 600 ms, then one UP, and the run queued for 900 ms is removed.
					if (isClicked) {

						netComm.sendNetCmd(KeyEvent.Action.UP,
								comDataMap.get(v.getId()));
						isClicked = false;
						// A repeat still queued from this press must not fire during the next one.
						continueKeyHandler.removeCallbacks(continueKeyUpdater);

					}
				}
				// The event is not consumed, but clear has no click listener, so onClick never
				// sees it and its key goes out only through this path.
				return false;
			}

		});

	}

	/**
	 * Loops over comData's length, so resIDs must be at least as long or indexing throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setKeyValuesHTS() {
		for (int i = 0; i < comData.length; i++) {
			comDataMap.put(resIDs[i], comData[i]);
		}

	}

	private void initMoreDialog(Context context, int popupLayoutID) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so its buttons are not under this view and must be found
		// through view.findViewById.
		view = (LinearLayout) inflater.inflate(popupLayoutID, null, false);
		
		btnMoreSound = (Button) view.findViewById(R.id.more_sound_hts_id);
		btnMoreMarker = (Button) view.findViewById(R.id.more_marker_hts_id);
		btnMoreSearch = (Button) view.findViewById(R.id.more_search_hts_id);
		btnMoreClear = (Button) view.findViewById(R.id.more_clear_hts_id);
		btnMoreRepeat = (Button) view.findViewById(R.id.more_repeat_hts_id);

		AlertDialog.Builder dialogContent = new AlertDialog.Builder(context);
		// Because it is not cancelable, back presses and outside touches leave the dialog open;
		// only the close button dismisses it.
		dialogContent
				.setView(view)
				.setTitle(getResources().getString(R.string.more))
				.setNegativeButton(getResources().getString(R.string.close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								PreferencesAct.hapticEffect();
								dialog.cancel();
							}
						}).setCancelable(false);

		dialog = dialogContent.create();

	}

	@Override
	public void onClick(View v) {

		// Every button except more, including the four in the dialog, takes the default branch.
		// Example: a tap on the red button looks up KEYCODE_RED and sends DOWN then UP back to
		// back.
		switch (v.getId()) {

		case R.id.button_more_hts_id:

			PreferencesAct.hapticEffect();
			dialog.show();

			break;

		default:

			PreferencesAct.hapticEffect();
			netComm.sendNetCmd(KeyEvent.Action.DOWN, comDataMap.get(v.getId()));
			netComm.sendNetCmd(KeyEvent.Action.UP, comDataMap.get(v.getId()));

			break;
		}

	}

	public class ContinueKeyUpdater implements Runnable {

		int rId;

		public ContinueKeyUpdater(int resourceId) {
			this.rId = resourceId;
		}

		/**
		 * Each run sends one DOWN; the matching UP comes only from the touch listener on release.
		 */
		public void run() {

			// Once isClicked is false the run neither sends nor reposts, which ends the chain.
			if (isClicked) {
				Log.d("LGBDP", "KeyCode data sent: " + comDataMap.get(rId));
				PreferencesAct.hapticEffect();

				netComm.sendNetCmd(KeyEvent.Action.DOWN,
						comDataMap.get(rId));

				// Removing before reposting keeps at most one queued run of the current task, so
				// repeats stay 300 ms apart instead of stacking.
				continueKeyHandler.removeCallbacks(continueKeyUpdater);
				continueKeyHandler.postDelayed(continueKeyUpdater, 300);
			}
		}
	}

}
