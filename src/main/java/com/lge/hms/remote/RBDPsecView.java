/*
 * Builds a numeric keypad panel and sends each tap to the device as a key press over the shared
 * network connection. The constructor inflates the given layout and adds it as the only child. It
 * then takes the NetworkComm from the ServerComm singleton and collects the thirteen buttons by
 * id. Next it registers this panel as their click listener and builds an id-to-key map by pairing
 * resIDs with comData by index. onClick looks up the tapped view's id in that map and sends a
 * key-down followed by a key-up.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lge.hms.remote.Remote.KeyEvent;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Panel of Num BDP View
 */
public class RBDPsecView extends LinearLayout implements OnClickListener{

	private ArrayList<Button> buttons = new ArrayList<Button>();
	private NetworkComm netComm = null;

	LinearLayout view = null;

	/**
	 * resIDs and comData are parallel arrays, so index i of one pairs with index i of the other;
	 * for example, num_btn_clear at index 10 maps to KEYCODE_CLEAR. Both arrays must keep the same
	 * order and length.
	 */
	int[] resIDs = {R.id.num_btn_1, R.id.num_btn_2, R.id.num_btn_3, R.id.num_btn_4,
			R.id.num_btn_5, R.id.num_btn_6, R.id.num_btn_7, R.id.num_btn_8, R.id.num_btn_9,
			R.id.num_btn_0, R.id.num_btn_clear, R.id.num_btn_repeat, R.id.num_btn_enter};

	Remote.KeyEvent.KeyCode[] comData = {Remote.KeyEvent.KeyCode.KEYCODE_1,
			Remote.KeyEvent.KeyCode.KEYCODE_2, Remote.KeyEvent.KeyCode.KEYCODE_3,
			Remote.KeyEvent.KeyCode.KEYCODE_4, Remote.KeyEvent.KeyCode.KEYCODE_5,
			Remote.KeyEvent.KeyCode.KEYCODE_6, Remote.KeyEvent.KeyCode.KEYCODE_7, Remote.KeyEvent.KeyCode.KEYCODE_8, Remote.KeyEvent.KeyCode.KEYCODE_9,
			Remote.KeyEvent.KeyCode.KEYCODE_0, Remote.KeyEvent.KeyCode.KEYCODE_CLEAR, Remote.KeyEvent.KeyCode.KEYCODE_REPEAT,
			Remote.KeyEvent.KeyCode.KEYCODE_ENTER};

	private HashMap<Integer,KeyCode> comDataMap = new HashMap<Integer, KeyCode>();

	public RBDPsecView(Context context, int res_id) {
		super(context);
		LinearLayout ll = (LinearLayout) ((LayoutInflater) context.getSystemService (
				Context.LAYOUT_INFLATER_SERVICE)).inflate(res_id, null, false);
		addView(ll);
		netComm = ServerComm.getInstance().getNetworkComm();
		initViewBDP();
		setListenerBDP();
		setKeyValuesBDP();
	}

	private void initViewBDP() {
		for(int i = 0; i < resIDs.length; i++) {
			// findViewById searches the child inflated in the constructor, so this must run after
			// addView.
			buttons.add((Button)findViewById(resIDs[i]));
		}
	}


	private void setKeyValuesBDP() {
		for (int i = 0; i < comData.length; i++) {
			// The bound is comData.length, but resIDs is indexed too, so a shorter resIDs would
			// throw here.
			comDataMap.put(resIDs[i], comData[i]);
		}
	}

	/* Set a Listener for each Button*/
	private void setListenerBDP() {
		for(int i = 0; i < buttons.size(); i++ ) {
			buttons.get(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Log.d("LGBDP", "KeyCode data sent: " + comDataMap.get((Integer)v.getId()));

		// The switch has only a default branch, so every registered button sends the same down/up
		// pair.
		switch (v.getId()) {

		default: {
			PreferencesAct.hapticEffect();
			// Down followed at once by up makes one press. An id missing from the map passes a
			// null key code on.
			netComm.sendNetCmd(KeyEvent.Action.DOWN, comDataMap.get(v.getId()));
			netComm.sendNetCmd(KeyEvent.Action.UP, comDataMap.get(v.getId()));
		}
		}
	}


}
