/*
 * Builds the first remote-control page: a grid of buttons plus two dialogs, one for powering off
 * and one for four extra keys. registerViewId binds each button to a view id, a number, four image
 * resources and a key code through setResId, drawing all of them from parallel tables. The power
 * and more buttons carry no key code; OnActionDown catches them and opens the matching dialog. In
 * the more dialog, a button release (UP_SEND) sends its key code over the network as a DOWN then
 * an UP command.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.lge.hms.remote.ChildLayOutView.OnCommunicationListener;
import com.lge.hms.remote.Remote.KeyEvent.Action;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

public class RemoteBDPfirstView extends HVchildLayOut implements ChildLayOutView.OnActionDownListener {

	/**
	 * Holds the more dialog built by initMoreDialog; showLsitDialog shows it.
	 */
	AlertDialog dialog;
	private AlertDialog powerOffDialog = null;
	private AlertDialog moreDialog = null;
	private RemoteBDPfirstView myThis = this;
	private Context context;
	/**
	 * Button grid placed inside the more dialog, assigned in initMoreDialog.
	 */
	ChildLayOutView view = null;

	/**
	 * Both dialogs are built here, before the listener is set, because OnActionDown calls show()
	 * on them with no null check.
	 */
	public RemoteBDPfirstView(Context context, int id) {
		super(context, id);
		this.context = context;
		initDialog(context, R.layout.popup);
		initMoreDialog(context, R.layout.more_bdp);
		setOnActionDownListener(this);

	}

	private void initMoreDialog(Context context, int resId) {
		// Pairs of (view id, number passed as the last resourceList argument); button i uses
		// resBtnId[2i] and resBtnId[2i+1].
		int[] resBtnId = { R.id.more_marker_bdp_id, 4,
				R.id.more_search_bdp_id, 4, R.id.more_zoom_bdp_id, 4,
				R.id.more_clear_bdp_id, 4 };

		// Four values per button in the order resourceList takes them: the _sel style and
		// drawable, then the plain style and _nor drawable; button i reads indices 4i to 4i+3.
		int[] imageResId = { R.style.full_remote_bdp_buttons_sel,
				R.drawable.btn_main_sel, R.style.full_remote_bdp_buttons,
				R.drawable.btn_main_nor, R.style.full_remote_bdp_buttons_sel,
				R.drawable.btn_main_sel, R.style.full_remote_bdp_buttons,
				R.drawable.btn_main_nor, R.style.full_remote_bdp_buttons_sel,
				R.drawable.btn_main_sel, R.style.full_remote_bdp_buttons,
				R.drawable.btn_main_nor, R.style.full_remote_bdp_buttons_sel,
				R.drawable.btn_main_sel, R.style.full_remote_bdp_buttons,
				R.drawable.btn_main_nor };

		// Key code for each of the four buttons, at the same index as in the tables above.
		KeyCode[] comData = { KeyCode.KEYCODE_MARKER, KeyCode.KEYCODE_SEARCH,
				KeyCode.KEYCODE_ZOOM, KeyCode.KEYCODE_CLEAR, };

		ChildLayOutView.resourceList[] resList = new ChildLayOutView.resourceList[4];

		// Example: loop 2 (zoom) reads resBtnId[4] and [5], imageResId[8] to [11] and comData[2].
		for (int loop = 0; loop < resList.length; loop++) {
			resList[loop] = new ChildLayOutView.resourceList(
					resBtnId[loop * 2], imageResId[loop * 4],
					imageResId[loop * 4 + 1], imageResId[loop * 4 + 2],
					imageResId[loop * 4 + 3], comData[loop],
					resBtnId[loop * 2 + 1]);
		}

		 view = new ChildLayOutView(context, resId, resList);
		view.setOnCommunicationListener(new OnCommunicationListener() {
			@Override
			public boolean OnCommunication(int commStatus, int feedback, Object data,
					int buttonId) {
				// UP_SEND carries a key code to send
				if (commStatus == ChildLayOutView.UP_SEND) {
					PreferencesAct.hapticEffect();
					// DOWN is always sent before UP for the same key code, one pair per release.
					ServerComm.getInstance().getNetworkComm().sendNetCmd(Action.DOWN, (KeyCode) data);
					ServerComm.getInstance().getNetworkComm().sendNetCmd(Action.UP, (KeyCode) data);
					
					Log.d("LGBDP", "KeyCode data sent " + data);

				}
				// Returns true for every commStatus, including ones this listener ignores.
				return true;
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// setCancelable(false) stops the back key and outside touches from closing the dialog, so
		// only the Close button's cancel() dismisses it.
		builder.setView(view)
				.setTitle(getResources().getString(R.string.more))

				.setNegativeButton(getResources().getString(R.string.close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								PreferencesAct.hapticEffect();
								dialog.cancel();
							}

						}).setCancelable(false);
		this.dialog = builder.create();
	}

	private void initDialog(Context context, int resId) {
		powerOffDialog = new PwrOffDialogBuilder(context).create();
	}

	/**
	 * Registers 17 buttons, one setResId call per button, and calls super.registerViewId() only
	 * after all of them are set.
	 */
	protected void registerViewId() {
		int[] resId = { R.id.button_power_id, 5, R.id.button_eject_id, 5,
				R.id.button_info_display_id, 4, R.id.button_disc_menu_id, 4,
				R.id.button_title_popup_id, 4, R.id.button_r_id, 5,
				R.id.button_g_id, 5, R.id.button_y_id, 5, R.id.button_b_id, 5,
				R.id.playback_prev_btn_id_two, 6,
				R.id.playback_rew_btn_id_two, 6, R.id.playback_ff_btn_id_two,
				6, R.id.playback_next_btn_id_two, 6,
				R.id.playback_stop_btn_id_two, 6,
				R.id.playback_play_btn_id_two, 6,
				R.id.playback_pause_btn_id_two, 6, R.id.button_more_id, 4

		};

		// Groups of four as in initMoreDialog; power, eject and the four colour buttons put -1 in
		// both style slots.
		int[] imageResId = { -1, R.drawable.btn_close_sel, -1,
				R.drawable.btn_close_nor, -1, R.drawable.btn_before_sel, -1,
				R.drawable.btn_before_nor,
				R.style.full_remote_bdp_buttons_sel,
				R.drawable.btn_main_sel, R.style.full_remote_bdp_buttons,
				R.drawable.btn_main_nor,
				R.style.full_remote_bdp_buttons_sel,
				R.drawable.btn_main_sel, R.style.full_remote_bdp_buttons,
				R.drawable.btn_main_nor,
				R.style.full_remote_bdp_buttons_sel,
				R.drawable.btn_main_sel, R.style.full_remote_bdp_buttons,
				R.drawable.btn_main_nor,

				-1, R.drawable.btn_r_sel, -1, R.drawable.btn_r_nor, -1,
				R.drawable.btn_g_sel, -1, R.drawable.btn_g_nor, -1,
				R.drawable.btn_y_sel, -1, R.drawable.btn_y_nor, -1,
				R.drawable.btn_b_sel, -1, R.drawable.btn_b_nor,
				R.drawable.btn_down_button_sel, R.drawable.icon_pre_sel,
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
				R.style.full_remote_bdp_buttons_sel,
				R.drawable.btn_main_more_sel,
				R.style.full_remote_bdp_buttons,
				R.drawable.btn_main_more_nor

		};

		// Index 0 (power) and 16 (more) stay null; OnActionDown is where those two buttons are
		// acted on. Eject sends KEYCODE_OPEN.
		KeyCode[] comData = new KeyCode[17];
		comData[1] = KeyCode.KEYCODE_OPEN;
		comData[2] = KeyCode.KEYCODE_DISPLAY;
		comData[3] = KeyCode.KEYCODE_DISCMENU;
		comData[4] = KeyCode.KEYCODE_TITLE;
		comData[5] = KeyCode.KEYCODE_RED;
		comData[6] = KeyCode.KEYCODE_GREEN;
		comData[7] = KeyCode.KEYCODE_YELLOW;
		comData[8] = KeyCode.KEYCODE_BLUE;
		comData[9] = KeyCode.KEYCODE_MEDIA_PREVIOUS;
		comData[10] = KeyCode.KEYCODE_MEDIA_FAST_BACKWARD;
		comData[11] = KeyCode.KEYCODE_MEDIA_FAST_FORWARD;
		comData[12] = KeyCode.KEYCODE_MEDIA_NEXT;
		comData[13] = KeyCode.KEYCODE_MEDIA_STOP;
		comData[14] = KeyCode.KEYCODE_MEDIA_PLAY_PAUSE;
		comData[15] = KeyCode.KEYCODE_PAUSE;

		// resId.length / 2 is 17, matching the 68 entries of imageResId and the 17 slots of
		// comData, so adding a button means extending all three tables at the same index.
		for (int loop = 0; loop < (resId.length / 2); loop++) {
			setResId(resId[loop * 2], imageResId[loop * 4],
					imageResId[loop * 4 + 1], imageResId[loop * 4 + 2],
					imageResId[loop * 4 + 3], comData[loop], resId[loop * 2 + 1]);
		}

		super.registerViewId();
	}

	@Override
	public boolean OnActionDown(int id) {
		// Only power and more are handled; every id, handled or not, returns true.
		switch (id) {
		case R.id.button_power_id:
			PreferencesAct.hapticEffect();
			powerOffDialog.show();
			break;
		case R.id.button_more_id:
			PreferencesAct.hapticEffect();
			showLsitDialog();
			break;
		}
		return true;
	}

	private void showLsitDialog() {
		dialog.show();
	}

}
