/*
 * Builds the disc-player remote panel: it inflates the given layout, finds each button, and routes
 * all clicks to one onClick, including four buttons in a separate More dialog. resIDs and comData
 * are parallel arrays merged into comDataMap. A click looks up its view id and sends that key code
 * as a down/up pair through the network connection taken at construction. The power and More
 * buttons map to null and instead open the power-off confirmation and the More dialog.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

public class RBDPfirstView extends LinearLayout implements android.view.View.OnClickListener {
	
	private ImageView btnPower;
	private ImageView btnEject;
	private Button btnInfoDisplay;
	private Button btnDiscMenu;
	private Button btnTitle;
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
	
	private Button btnMoreMarker;
	private Button btnMoreSearch;
	private Button btnMoreZoom;
	private Button btnMoreClear;
	
	/**
	 * The More dialog built by initMoreDialog and shown by showLsitDialog.
	 */
	AlertDialog dialog;
	private AlertDialog powerOffDialog = null;
	
	/**
	 * Fetched once in the constructor; every click uses this object.
	 */
	private NetworkComm netComm = null;
	
	/**
	 * Root of the More layout, inflated apart from this view and held only by the dialog.
	 */
	LinearLayout view = null;
	
	/**
	 * Index i here pairs with comData[i]; both hold 21 entries, so an id added to one array needs
	 * its key code at the same index in the other.
	 */
	int resIDs[] = {R.id.button_power_id, R.id.button_eject_id, R.id.button_info_display_id,
			R.id.button_disc_menu_id, R.id.button_title_popup_id, R.id.button_r_id, R.id.button_g_id,
			R.id.button_y_id, R.id.button_b_id, R.id.playback_prev_btn_id_two, R.id.playback_rew_btn_id_two,
			R.id.playback_ff_btn_id_two, R.id.playback_next_btn_id_two, R.id.playback_play_btn_id_two,
			R.id.playback_stop_btn_id_two, R.id.playback_pause_btn_id_two, R.id.button_more_id,
			R.id.more_marker_bdp_id, R.id.more_search_bdp_id, R.id.more_zoom_bdp_id, R.id.more_clear_bdp_id};
	
	/**
	 * Null at index 0 (power) and 16 (More), since onClick handles those two ids itself and never
	 * sends their entry.
	 */
	Remote.KeyEvent.KeyCode comData[] = { null, Remote.KeyEvent.KeyCode.KEYCODE_OPEN,
			Remote.KeyEvent.KeyCode.KEYCODE_DISPLAY, Remote.KeyEvent.KeyCode.KEYCODE_DISCMENU,
			Remote.KeyEvent.KeyCode.KEYCODE_TITLE, Remote.KeyEvent.KeyCode.KEYCODE_RED,
			Remote.KeyEvent.KeyCode.KEYCODE_GREEN, Remote.KeyEvent.KeyCode.KEYCODE_YELLOW,
			Remote.KeyEvent.KeyCode.KEYCODE_BLUE, Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_PREVIOUS,
			Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_FAST_BACKWARD, Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_FAST_FORWARD,
			Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_NEXT, Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_PLAY_PAUSE,
			Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_STOP, Remote.KeyEvent.KeyCode.KEYCODE_PAUSE,
			null, Remote.KeyEvent.KeyCode.KEYCODE_MARKER, Remote.KeyEvent.KeyCode.KEYCODE_SEARCH,
			Remote.KeyEvent.KeyCode.KEYCODE_ZOOM, Remote.KeyEvent.KeyCode.KEYCODE_CLEAR,
		};
	
	private HashMap<Integer, Remote.KeyEvent.KeyCode> comDataMap = new HashMap<Integer, Remote.KeyEvent.KeyCode>();
	private Context context;
	
	/**
	 * Order matters: views must be found and the More dialog inflated before setListenerBDP, which
	 * sets listeners on the buttons of both.
	 */
	public RBDPfirstView(Context context, int layoutID) {
		super(context);
		
		this.context = context;		
		// Inflated without a parent and then added, so findViewById on this view reaches its
		// buttons.
		LinearLayout ll = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
											.inflate(layoutID, null, false);
		addView(ll);
		
		netComm = ServerComm.getInstance().getNetworkComm();
		initViewBDP();
		initDialog();
		initMoreDialog(context, R.layout.more_bdp);
		setListenerBDP();
		setKeyValuesBDP();
	}
	
	/**
	 * These ids must exist in the given layout with these widget types; the four More buttons live
	 * in the More layout instead.
	 */
	private void initViewBDP() {
		
		btnPower = (ImageView) findViewById(R.id.button_power_id);
		btnEject = (ImageView) findViewById(R.id.button_eject_id);
		btnInfoDisplay = (Button) findViewById(R.id.button_info_display_id);
		btnDiscMenu = (Button) findViewById(R.id.button_disc_menu_id);
		btnTitle = (Button) findViewById(R.id.button_title_popup_id);
		btnMore = (Button) findViewById(R.id.button_more_id);
		
		btnR = (ImageView) findViewById(R.id.button_r_id);
		btnG = (ImageView) findViewById(R.id.button_g_id);
		btnY = (ImageView) findViewById(R.id.button_y_id);
		btnB = (ImageView) findViewById(R.id.button_b_id);
		
		btnPrev = (ImageButton) findViewById(R.id.playback_prev_btn_id_two);
		btnRewind = (ImageButton) findViewById(R.id.playback_rew_btn_id_two);
		btnFastForward = (ImageButton) findViewById(R.id.playback_ff_btn_id_two);
		btnNext = (ImageButton) findViewById(R.id.playback_next_btn_id_two);
		btnPlay = (ImageButton) findViewById(R.id.playback_play_btn_id_two);
		btnStop = (ImageButton) findViewById(R.id.playback_stop_btn_id_two);
		btnPause = (ImageButton) findViewById(R.id.playback_pause_btn_id_two);
	}
	
	private void initDialog() {
		
		powerOffDialog = new PwrOffDialogBuilder(context).create();		
	}
	
	private void setKeyValuesBDP() {
		
		// Loops over comData.length and reads resIDs at the same index; for example, i = 1 maps
		// R.id.button_eject_id to KEYCODE_OPEN.
		for (int i = 0; i < comData.length; i++) {
			comDataMap.put(resIDs[i], comData[i]);
		}
	}
	
	private void initMoreDialog(Context context, int layoutId) {
		
		view = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(layoutId, null, false);
		
		// Looked up on the inflated view, not on this panel, because the More layout is never
		// added to it.
		btnMoreMarker = (Button) view.findViewById(R.id.more_marker_bdp_id);
		btnMoreSearch = (Button) view.findViewById(R.id.more_search_bdp_id);
		btnMoreZoom = (Button) view.findViewById(R.id.more_zoom_bdp_id);
		btnMoreClear = (Button) view.findViewById(R.id.more_clear_bdp_id);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// With setCancelable(false) only Close dismisses this dialog; sending a key from one of
		// its buttons leaves it open.
		builder.setView(view).setTitle(getResources().getString(R.string.more))
				.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				PreferencesAct.hapticEffect();
				dialog.cancel();
			}
		}).setCancelable(false);
		
		dialog = builder.create();
	}
	
	private void setListenerBDP() {
		
		btnPower.setOnClickListener(this);
		btnEject.setOnClickListener(this);
		btnInfoDisplay.setOnClickListener(this);
		btnDiscMenu.setOnClickListener(this);
		btnTitle.setOnClickListener(this);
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
		
		btnMoreMarker.setOnClickListener(this);
		btnMoreSearch.setOnClickListener(this);
		btnMoreZoom.setOnClickListener(this);
		btnMoreClear.setOnClickListener(this);
	}
	
	private void showLsitDialog() {
		
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		
		// The log shows null for the power and More buttons.
		Log.d("LGBDP", "KeyCode data sent: " + String.valueOf(comDataMap.get(v.getId())));
		switch (v.getId()) {
		case R.id.button_power_id:
			PreferencesAct.hapticEffect();
			powerOffDialog.show();
			break;
		case R.id.button_more_id:
			PreferencesAct.hapticEffect();
			showLsitDialog();
			break;
		// Every other registered button, including the four in the More dialog, sends its mapped
		// key; eject, for example, sends KEYCODE_OPEN down then up.
		default:
			PreferencesAct.hapticEffect();
			netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, comDataMap.get(v.getId()));
			netComm.sendNetCmd(Remote.KeyEvent.Action.UP, comDataMap.get(v.getId()));
			break;
		}
	}
}
