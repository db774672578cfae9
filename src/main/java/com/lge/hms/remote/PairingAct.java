/*
 * Screen that asks the user to enter a pairing key for the server named by ServerComm. The enter
 * button reveals and focuses the text box and forces the soft keyboard open. The back button and
 * the Back key hide the box, and the button also finishes the activity. The options menu opens
 * PreferencesAct for a result, and the box's editor listener consumes Enter key-down events.
 */
package com.lge.hms.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PairingAct extends Activity {

	/**
	 * Message code posted 30 ms after the keyboard is requested; the handler only logs it.
	 */
	private static final int KEYBOARD_SHOWING = 0;

	private final int REQUEST_CODE = 5678;

	/**
	 * Set when the settings screen is opened from the menu.
	 */
	private boolean isSettingUsed = false;

	private AlertDialog endDialog;

	private EditText textBox = null;

	private InputMethodManager mgr;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pairing_key);

		TextView enterText = (TextView) findViewById(R.id.pairing_enter_text);
		String device = ServerComm.getInstance().getCurrSerName();
		// The prompt is the pairing string followed directly by the current server name.
		enterText.setText(getApplicationContext().getResources().getString(
				R.string.pairing_text)
				+ device);
		enterText.setGravity(Gravity.CENTER_HORIZONTAL);

		final Button enterBtn = (Button) findViewById(R.id.pairing_enter_btn);
		Button backBtn = (Button) findViewById(R.id.pairing_back_btn);

		textBox = (EditText) findViewById(R.id.pairing_text_box);
		mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		textBox.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret = false;
				Log.e("LGBDP", "id: " + actionId + " ev: " + event);

				// Returns true, consuming the event, only for a hardware Enter key-down whose
				// action is not IME done; an IME action with a null event returns false.
				if (actionId != EditorInfo.IME_ACTION_DONE
						&& event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
								.getAction() == KeyEvent.ACTION_DOWN) {
					Log.i("LGBDP", "enter gogogogo");
					ret = true;
				}

				return ret;
			}
		});

		enterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferencesAct.hapticEffect();
				textBox.setVisibility(View.VISIBLE);
				textBox.requestFocus();
				// Posted before showSoftInput; when it arrives the handler only logs it.
				dismissHandler.sendMessageDelayed(dismissHandler
						.obtainMessage(KEYBOARD_SHOWING), 30);
				// SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
				mgr.showSoftInput(textBox, InputMethodManager.SHOW_FORCED);
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferencesAct.hapticEffect();
				// finish only schedules the close, so the next line still runs and hides the box.
				finish();
				textBox.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Log.i("LGBDP", "menu item" + item.getItemId());

		// The haptic feedback plays for every menu item, before the switch.
		PreferencesAct.hapticEffect(PreferencesAct.BACK_SOUND);
		switch (item.getItemId()) {
		case R.id.menu_setting:
			isSettingUsed = true;

			Intent intent = new Intent(this, PreferencesAct.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;

		}

		// Returned whether or not the item was handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		Log.d("LGBDP", "pairing act :" + keyCode);
		// Hides the box on both the press and the release of Back, then lets normal dispatch run,
		// which may close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			textBox.setVisibility(View.GONE);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Created with the activity on the main thread, so its messages are handled there.
	 */
	private Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEYBOARD_SHOWING:
				Log.d("LGBDP", "MSG! ");

				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
}
