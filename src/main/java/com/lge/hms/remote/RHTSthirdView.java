/*
 * Shows a numeric keypad page of the remote and sends the key for each button over the shared
 * NetworkComm. Twelve buttons send DOWN then UP on each tap through onClick. The clear button
 * alone uses a touch listener and a Handler-posted runnable that resends DOWN every 300 ms while
 * isClicked stays true. It sends UP once on release or cancel.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lge.hms.remote.Remote.KeyEvent;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

import java.util.ArrayList;
import java.util.HashMap;

public class RHTSthirdView extends LinearLayout implements View.OnClickListener {

	private ArrayList<Button> buttons = new ArrayList<Button>();
	private NetworkComm netComm = null;

	private Button btnClear;

	private ContinueKeyUpdater continueKeyUpdater;
	private Handler continueKeyHandler = new Handler();

	LinearLayout view = null;

	private boolean isClicked = false;

	/**
	 * Paired by index with comData, 13 entries each; clear must stay last, because initViewHTS
	 * skips only the final id.
	 */
	int[] resIDs = { R.id.num_btn_1, R.id.num_btn_2, R.id.num_btn_3,
			R.id.num_btn_4, R.id.num_btn_5, R.id.num_btn_6, R.id.num_btn_7,
			R.id.num_btn_8, R.id.num_btn_9, R.id.num_btn_0, R.id.num_btn_repeat,
			R.id.num_btn_enter, R.id.num_btn_clear

	};

	KeyCode comData[] = { KeyCode.KEYCODE_1, KeyCode.KEYCODE_2,
			KeyCode.KEYCODE_3, KeyCode.KEYCODE_4, KeyCode.KEYCODE_5,
			KeyCode.KEYCODE_6, KeyCode.KEYCODE_7, KeyCode.KEYCODE_8,
			KeyCode.KEYCODE_9, KeyCode.KEYCODE_0, KeyCode.KEYCODE_REPEAT,
			KeyCode.KEYCODE_ENTER, KeyCode.KEYCODE_CLEAR

	};

	private HashMap<Integer, KeyCode> comDataMap = new HashMap<Integer, KeyCode>();

	public RHTSthirdView(Context context, int layoutID) {

		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout ll = (LinearLayout) inflater.inflate(layoutID, null,
				false);
		addView(ll);

		ServerComm serverComm = null;
		serverComm = ServerComm.getInstance();
		netComm = serverComm.getNetworkComm();

		// Must run before setListenerHTS, which dereferences btnClear and the filled button list.
		initViewHTS();
		setListenerHTS();
		setKeyValuesHTS();
	}

	private void setKeyValuesHTS() {
		for (int i = 0; i < comData.length; i++) {
			comDataMap.put(resIDs[i], comData[i]);
		}

	}

	private void initViewHTS() {

		// All but the last id (clear), which gets a touch listener instead
		for (int i = 0; i < resIDs.length - 1; i++) {
			buttons.add((Button) findViewById(resIDs[i]));
		}
		
		btnClear = (Button) findViewById(R.id.num_btn_clear);
	}

	private void setListenerHTS() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setOnClickListener(this);
		}

		// Clear repeats its key while held down
		btnClear.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isClicked = true;
					continueKeyUpdater = new ContinueKeyUpdater(v.getId());
					continueKeyHandler.post(continueKeyUpdater);
					PreferencesAct.hapticEffect();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

					// Example: a 400 ms hold sends DOWN at 0 and 300 ms, then one UP; the run due
					// at 600 ms is removed.
					if (isClicked) {

						netComm.sendNetCmd(KeyEvent.Action.UP,
								comDataMap.get(v.getId()));
						isClicked = false;
						// A repeat still queued from this press must not fire during the next one.
						continueKeyHandler.removeCallbacks(continueKeyUpdater);

					}
				}
				return false;
			}

		});
	}

	@Override
	public void onClick(View v) {

		// Clear's id stays in comDataMap so the touch path can still look up KEYCODE_CLEAR; this
		// check keeps it out of the tap path.
		if (v.getId() != R.id.num_btn_clear) {
			Log.d("LGBDP", "KeyCode data sent: " + comDataMap.get(v.getId()));
			PreferencesAct.hapticEffect();
			netComm.sendNetCmd(KeyEvent.Action.DOWN, comDataMap.get(v.getId()));
			netComm.sendNetCmd(KeyEvent.Action.UP, comDataMap.get(v.getId()));

		}

	}

	public class ContinueKeyUpdater implements Runnable {

		int rId;

		public ContinueKeyUpdater(int resourceId) {
			this.rId = resourceId;
		}

		public void run() {

			// A false flag stops both the send and the repost, ending the repeat chain.
			if (isClicked) {
				Log.d("LGBDP", "KeyCode data sent: " + comDataMap.get(rId));
				PreferencesAct.hapticEffect();

				netComm.sendNetCmd(KeyEvent.Action.DOWN,
						comDataMap.get(rId));

				// Removing first leaves at most one queued run, keeping sends 300 ms apart.
				continueKeyHandler.removeCallbacks(continueKeyUpdater);
				continueKeyHandler.postDelayed(continueKeyUpdater, 300);
			}
		}
	}

}
