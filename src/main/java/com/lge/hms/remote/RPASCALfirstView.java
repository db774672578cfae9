/*
 * Shows the first page of a second remote layout, with power, menu, colour and playback buttons,
 * and sends their keys over the NetworkComm from the ServerComm singleton. The constructor
 * inflates the page, builds the power-off dialog, finds the buttons, attaches this view as their
 * click listener and fills the id-to-key map. In onClick, power shows the dialog and every other
 * button sends a DOWN and an UP for its mapped key.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lge.hms.remote.Remote.KeyEvent;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

import java.util.HashMap;

public class RPASCALfirstView extends LinearLayout implements
		View.OnClickListener {

	private ImageView btnPower;
	private ImageView btnMenu;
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

	/**
	 * Created once through PwrOffDialogBuilder and shown again on each power tap.
	 */
	private AlertDialog powerOffDialog = null;
	private NetworkComm netComm = null;

	private Context context;

	private HashMap<Integer, KeyCode> comDataMap = new HashMap<Integer, KeyCode>();

	/**
	 * Paired by index with comData, 13 entries each: resIDs[i] sends comData[i], so both arrays
	 * must change together.
	 */
	int[] resIDs = { R.id.button_power_pascal_id, R.id.button_menu_pascal_id,
			R.id.button_r_pascal_id, R.id.button_g_pascal_id,
			R.id.button_y_pascal_id, R.id.button_b_pascal_id,
			R.id.playback_prev_btn_pascal_id, R.id.playback_rew_btn_pascal_id,
			R.id.playback_ff_btn_pascal_id, R.id.playback_next_btn_pascal_id,
			R.id.playback_stop_btn_pascal_id, R.id.playback_play_btn_pascal_id,
			R.id.playback_pause_btn_pascal_id };

	// The power button has no key code; it opens the power-off dialog instead
	KeyCode comData[] = { null, KeyCode.KEYCODE_DISPLAY,
			KeyCode.KEYCODE_RED, KeyCode.KEYCODE_GREEN, KeyCode.KEYCODE_YELLOW,
			KeyCode.KEYCODE_BLUE, KeyCode.KEYCODE_MEDIA_PREVIOUS,
			KeyCode.KEYCODE_MEDIA_FAST_BACKWARD,
			KeyCode.KEYCODE_MEDIA_FAST_FORWARD, KeyCode.KEYCODE_MEDIA_NEXT,
			KeyCode.KEYCODE_MEDIA_STOP, KeyCode.KEYCODE_MEDIA_PLAY_PAUSE,
			KeyCode.KEYCODE_PAUSE 

	};

	public RPASCALfirstView(Context context, int layoutID) {

		super(context);
		// Stored before initDialog runs, since initDialog builds the dialog from this field.
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout ll = (LinearLayout) inflater.inflate(layoutID, null,
				false);
		addView(ll);

		ServerComm serverComm = null;
		serverComm = ServerComm.getInstance();
		netComm = serverComm.getNetworkComm();

		initDialog();
		// Must come before setListenerPASCAL, which dereferences every button field assigned here.
		initViewPASCAL();
		setListenerPASCAL();
		setKeyValuesPASCAL();

	}

	/**
	 * Loops over comData's length; a shorter resIDs would throw ArrayIndexOutOfBoundsException.
	 */
	private void setKeyValuesPASCAL() {
		for (int i = 0; i < comData.length; i++) {
			comDataMap.put(resIDs[i], comData[i]);
		}

	}

	private void initDialog() {

		// Dialog for power off
		powerOffDialog = new PwrOffDialogBuilder(context).create();

	}

	private void initViewPASCAL() {
		btnPower = (ImageView) findViewById(R.id.button_power_pascal_id);
		btnMenu = (ImageView) findViewById(R.id.button_menu_pascal_id);
		btnR = (ImageView) findViewById(R.id.button_r_pascal_id);
		btnG = (ImageView) findViewById(R.id.button_g_pascal_id);
		btnY = (ImageView) findViewById(R.id.button_y_pascal_id);
		btnB = (ImageView) findViewById(R.id.button_b_pascal_id);

		btnPrev = (ImageButton) findViewById(R.id.playback_prev_btn_pascal_id);
		btnRewind = (ImageButton) findViewById(R.id.playback_rew_btn_pascal_id);
		btnFastForward = (ImageButton) findViewById(R.id.playback_ff_btn_pascal_id);
		btnNext = (ImageButton) findViewById(R.id.playback_next_btn_pascal_id);
		btnStop = (ImageButton) findViewById(R.id.playback_stop_btn_pascal_id);
		btnPlay = (ImageButton) findViewById(R.id.playback_play_btn_pascal_id);
		btnPause = (ImageButton) findViewById(R.id.playback_pause_btn_pascal_id);
	}

	private void setListenerPASCAL() {
		btnPower.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		btnR.setOnClickListener(this);
		btnG.setOnClickListener(this);
		btnY.setOnClickListener(this);
		btnB.setOnClickListener(this);

		btnPrev.setOnClickListener(this);
		btnRewind.setOnClickListener(this);
		btnFastForward.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Power's mapped key is null, so it is handled before any lookup. Example: a tap on the
		// stop button finds KEYCODE_MEDIA_STOP and sends DOWN then UP.
		switch (v.getId()) {

		case R.id.button_power_pascal_id:
			PreferencesAct.hapticEffect();
			powerOffDialog.show();
			break;

		default:
			PreferencesAct.hapticEffect();
			// DOWN and UP go back to back with no delay, so every button here acts as a single
			// press.
			netComm.sendNetCmd(KeyEvent.Action.DOWN, comDataMap.get(v.getId()));
			netComm.sendNetCmd(KeyEvent.Action.UP, comDataMap.get(v.getId()));

			break;

		}

	}
}
