/*
 * Shows a numeric keypad built from an inflated layout and sends a remote key for each button tap.
 * The constructor finds the thirteen buttons by id and attaches this view as their click listener.
 * It then pairs each button id with a key code by position in two parallel arrays. Each tap
 * triggers haptic feedback and sends a DOWN then an UP command through the network connection
 * fetched at construction.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lge.hms.remote.Remote.KeyEvent.Action;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

import java.util.ArrayList;
import java.util.HashMap;

public class RHRthirdView extends LinearLayout implements View.OnClickListener {
	private final int downClearKey = 0;
	private ArrayList<Button> buttons = new ArrayList<Button>();
	private NetworkComm netComm = null;

	private HashMap<Integer, KeyCode> comDataMap = new HashMap<Integer, KeyCode>();

	/**
	 * Parallel to comData: entry i here pairs with entry i there, so num_btn_0 at index 9 maps to
	 * KEYCODE_0, and reordering one array without the other mismatches keys.
	 */
	int[] resIDs = { R.id.num_btn_1, R.id.num_btn_2, R.id.num_btn_3,
			R.id.num_btn_4, R.id.num_btn_5, R.id.num_btn_6, R.id.num_btn_7,
			R.id.num_btn_8, R.id.num_btn_9, R.id.num_btn_0, R.id.num_btn_repeat,
			R.id.num_btn_enter, R.id.num_btn_clear };

	KeyCode[] comData = new KeyCode[] {
			KeyCode.KEYCODE_1, KeyCode.KEYCODE_2, 
			KeyCode.KEYCODE_3, KeyCode.KEYCODE_4,
			KeyCode.KEYCODE_5, KeyCode.KEYCODE_6,
			KeyCode.KEYCODE_7, KeyCode.KEYCODE_8,
			KeyCode.KEYCODE_9, KeyCode.KEYCODE_0,
			KeyCode.KEYCODE_REPEAT, KeyCode.KEYCODE_ENTER,
			KeyCode.KEYCODE_CLEAR };

	public RHRthirdView(Context context, int LayoutId) {
		super(context);
		LinearLayout linear;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent and added as this view's only child, so the later
		// findViewById calls search the inflated tree.
		linear = (LinearLayout) inflater.inflate(LayoutId, null, false);
		addView(linear);
		netComm = ServerComm.getInstance().getNetworkComm();
		// Must run before setListenerHR, which walks the buttons list this call fills.
		initViewHR();
		setListenerHR();
		setKeyValuesHR();
	}

	private void initViewHR() {

		for (int i = 0; i < resIDs.length; i++) {
			buttons.add((Button) findViewById(resIDs[i]));
		}
	}

	private void setKeyValuesHR() {
		for (int i = 0; i < comData.length; i++) {
			comDataMap.put(resIDs[i], comData[i]);
		}
	}

	private void setListenerHR() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The lookup yields null for an id missing from comDataMap, which is then logged as
		// "null".
		Log.d("LGBDP", "KeyCode data sent: " + String.valueOf(comDataMap.get(v.getId())));
		PreferencesAct.hapticEffect();
		// DOWN followed at once by UP forms a single key tap.
		netComm.sendNetCmd(Action.DOWN, comDataMap.get(v.getId()));
		netComm.sendNetCmd(Action.UP, comDataMap.get(v.getId()));
	}

}
