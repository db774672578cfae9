/*
 * Touch-pad screen that places a row of four keys above a TouchPadView and forwards key presses to
 * the server through the shared NetworkComm. The key row is a ChildLayOutView built from parallel
 * arrays of button ids, images and key codes, with its layout chosen by exact screen size. Its
 * listener turns down and up events into Remote.KeyEvent commands. The touch pad's speed and
 * acceleration are read from the default shared preferences on every resume.
 */
package com.lge.hms.remote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class TouchPadAct extends Activity {
	private NetworkComm netComm = null;

	private TouchPadView touchPadView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch_pad);

		// netComm must be set before the views are built, since initTouchPad receives it as an
		// argument.
		initVariable();
		LinearLayout main_view = (LinearLayout) findViewById(R.id.touch_pad_view);
		LinearLayout touch_zone = (LinearLayout) findViewById(R.id.test_touch_zone_id);		
		// The key row goes in at index 0, ahead of the layout's existing children.
		main_view.addView(initTouchPadKey(), 0);
		touch_zone.addView(initTouchPad(netComm));
	}

	private void initVariable() {
		netComm = ServerComm.getInstance().getNetworkComm();
	}

	private TouchPadView initTouchPad(NetworkComm netComm) {
		touchPadView = new TouchPadView(this, netComm);
		touchPadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		return touchPadView;
	}

	@Override
	protected void onResume() {
		setSettingValue();
		super.onResume();
	}

	private void setSettingValue() {
		if (touchPadView != null) {
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Defaults of 4 and 1 apply when the preferences hold no value; reading them on each
			// resume picks up values saved while the screen was away.
			touchPadView.setSpeed(sharedPref.getInt("speed", 4));
			touchPadView.setAccelerator(sharedPref.getInt("acceleration", 1));
		}
	};

	private ChildLayOutView initTouchPadKey() {

		// pairs of button id and value
		int[] resBtnId = { R.id.button_pascal_remote_previous, 5,
				R.id.button_pascal_remote_home, 5,
				R.id.button_pascal_remote_favorite, 5,
				R.id.button_pascal_remote_search, 5
		};

		// Four entries per key: -1 at offsets 0 and 2, the selected drawable at offset 1 and the
		// normal drawable at offset 3.
		int[] imageResId = {
				-1,
				R.drawable.pas_back_sel, // Back
				-1,
				R.drawable.pas_back_nor,
				-1,
				R.drawable.pas_home_sel, // Home
				-1,
				R.drawable.pas_home_nor,
				-1,
				R.drawable.pas_favorite_sel, // Favorite
				-1,
				R.drawable.pas_favorite_nor,
				-1,
				R.drawable.pas_search_sel, // Search
				-1, R.drawable.pas_search_nor };

		Remote.KeyEvent.KeyCode[] comData = {
				Remote.KeyEvent.KeyCode.KEYCODE_BROWSER_PREVIOUS,
				Remote.KeyEvent.KeyCode.KEYCODE_BROWSER_HOME,
				Remote.KeyEvent.KeyCode.KEYCODE_BROWSER_FAVORITE,
				Remote.KeyEvent.KeyCode.KEYCODE_BROWSER_SEARCH };

		// make resource list!!
		ChildLayOutView.resourceList[] resList = new ChildLayOutView.resourceList[4];

		// Key i reads resBtnId[2i] and [2i+1], imageResId[4i] to [4i+3] and comData[i]. For i = 2
		// that is the favorite button id with value 5, entries 8 to 11 and
		// KEYCODE_BROWSER_FAVORITE. The arrays must stay in step with the four slots of resList.
		for (int loop = 0; loop < resList.length; loop++) {
			resList[loop] = new ChildLayOutView.resourceList(resBtnId[loop * 2],
					imageResId[loop * 4], imageResId[loop * 4 + 1],
					imageResId[loop * 4 + 2], imageResId[loop * 4 + 3],
					comData[loop], resBtnId[loop * 2 + 1]);
		}

		int rLayoutId;

		// The first exact match of the reported width and height wins; a display reporting 960 by
		// 540 matches none and gets the default layout.
		if (checkScreenResolution(540, 960)) {
			rLayoutId = R.layout.touchpad_key_pascal_540_x_960;
		} else if (checkScreenResolution(768, 1024)) {
			rLayoutId = R.layout.touchpad_key_pascal_768_x_1024;
		} else if (checkScreenResolution(768, 1280)) {
			rLayoutId = R.layout.touchpad_key_pascal_768_x_1280;
		} else if (checkScreenResolution(800, 1280)) {
			rLayoutId = R.layout.touchpad_key_pascal_800_x_1280;
		} else {
			rLayoutId = R.layout.touchpad_key_pascal;
		}

		ChildLayOutView childLayOutView = new ChildLayOutView(this,
				rLayoutId, resList);

		childLayOutView
				.setOnCommunicationListener(new ChildLayOutView.OnCommunicationListener() {
					@Override
					public boolean OnCommunication(int commStatus, int feedback,
							Object data, int buttonId) {
						// The cast runs before the null check; data of another type throws
						// here.
						Log.i("REMOTE", "data :" + (Remote.KeyEvent.KeyCode) data);
						if (data != null) {
							// DOWN_SEND sends a down action and UP_SEND an up action for the same
							// key code.
							switch (commStatus) {
							case ChildLayOutView.DOWN_SEND:
								netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN,
										(Remote.KeyEvent.KeyCode) data);
								break;
							case ChildLayOutView.UP_SEND:
								// Haptic feedback is given only on key-up with HAPTIC_ON.
								if (feedback == ChildLayOutView.HAPTIC_ON) {
									PreferencesAct.hapticEffect();
								}

								netComm.sendNetCmd(Remote.KeyEvent.Action.UP,
										(Remote.KeyEvent.KeyCode) data);
								break;
							}
						}
						// Always reports the event as handled, even when data is null or commStatus is
						// not 1 or 2.
						return true;
					}

				});

		return childLayOutView;
	}

	private boolean checkScreenResolution(int width, int height) {
		boolean value = false;

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Compares the default display's reported sizes exactly, with no tolerance.
		if (width == display.getWidth() && height == display.getHeight()) {
			value = true;
		}
		return value;
	}

}
