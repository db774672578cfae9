/*
 * Lets the user tune two touch pad settings, acceleration and speed, and try them before saving. A
 * list offers both settings. Tapping one sets the shared settingMode field and opens a dialog that
 * holds a 0–9 seek bar and a live TouchPadView preview. Seek bar changes go straight to the
 * preview. OK writes the seek bar value into the default SharedPreferences under the key for
 * settingMode, and Cancel only closes the dialog. The handlers rely on settingDialog and sb, which
 * initDialog builds, so initDialog must run before the list listener is installed.
 */
package com.lge.hms.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

public class TouchPadSettingAct extends Activity {

	/**
	 * Fallbacks that getSettingValue returns when no value has been stored yet; both lie inside
	 * the seek bar range 0 to SEEKBAR_MAX.
	 */
	public static final int INITIAL_ACCELERATION = 1;
	public static final int INITIAL_SPEED = 4;
	/**
	 * Selects the setting the dialog edits; it starts at 0, which is ACCELERATION_MODE, and the
	 * seek bar listener, the OK handler and the progress reset all read it.
	 */
	private int settingMode;
	private final int ACCELERATION_MODE = 0;
	private final int SPEED_MODE = 1;
	/**
	 * The seek bar runs from 0 to 9, so saved values and the values given to the preview pad stay
	 * in that range.
	 */
	private final int SEEKBAR_MAX = 9;
	
	private ListView listView = null;
	private String[] item = new String[2];
	private AlertDialog settingDialog = null;
	private LinearLayout adView = null;
	private TouchPadView touchPadView = null;
	private NetworkComm netComm = null;
	private SeekBar sb = null;
	public static final String PREFERENCE_ACCELERATION = "acceleration";
	public static final String PREFERENCE_SPEED = "speed";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch_pad_setting);
	    item[0] = getApplicationContext().getResources().getString(R.string.move_acceleration);
	    item[1] = getApplicationContext().getResources().getString(R.string.speed);

	    // Creates settingDialog and sb, which the item click listener below uses; calling it later
	    // would leave them null when a click arrives.
	    initDialog(this);
		listView = (ListView)findViewById(R.id.touch_pad_setting_list);
		listView.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1,item));
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("LGBDP","click pos:"+position+",id:"+id);
				// Positions follow the order of item: 0 is acceleration and 1 is speed, and any
				// other position keeps the previous mode.
				switch (position) {
				case 0:
					settingMode = ACCELERATION_MODE;
					break;
				case 1:
					settingMode = SPEED_MODE;
					break;
				default:
					break;
				}
				switch (settingMode) {
				case ACCELERATION_MODE:
					settingDialog.setTitle(R.string.move_acceleration);
					break;
				case SPEED_MODE:
					settingDialog.setTitle(R.string.speed);
					break;
				default:
					break;
				}
				settingDialog.show();
		        // setProgress fires onProgressChanged, so the preview pad also takes the stored
		        // value of the chosen setting; for example, speed with nothing stored gives 4.
		        sb.setProgress(getSettingValue(settingMode));
			}
		});
	}
	
	private void initDialog(Context context) {
		adView = (LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.touch_pad_sensitivity, null, false);
		// The preview pad sends through the shared network link, so moving a finger on it drives
		// the remote pointer with the values being tried.
		netComm = ServerComm.getInstance().getNetworkComm();
		touchPadView = new TouchPadView(this,netComm); 
		touchPadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// The preview starts with both stored values, and the seek bar then changes only the one
		// chosen.
		touchPadView.setAccelerator(getSettingValue(ACCELERATION_MODE));
		touchPadView.setSpeed(getSettingValue(SPEED_MODE));
		((FrameLayout)adView.findViewById(R.id.touch_zone_id)).addView(touchPadView); 
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setView(adView);
		// Cancel closes the dialog without writing any preference.
		ad.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						PreferencesAct.hapticEffect();
						settingDialog.dismiss();
					}
				});
		ad.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						PreferencesAct.hapticEffect();
						// Saves sb's current progress under the key of the setting that was chosen
						// when the dialog opened.
						saveSettingValue(settingMode);
						settingDialog.dismiss();
					}
				});
		settingDialog = ad.create();
		
		
		sb = (SeekBar)adView.findViewById(R.id.tab_sensitivity_seek_id);
        sb.setMax(SEEKBAR_MAX);

		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// apply the value to the preview pad right away
				switch (settingMode) {
				case ACCELERATION_MODE:
					touchPadView.setAccelerator(progress);
					break;
				case SPEED_MODE:
					touchPadView.setSpeed(progress);
					break;
				default:
					break;
				}
			}
		});
		
		TextView tv = (TextView)(adView.findViewById(R.id.touch_zone_text));
		tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		tv.setShadowLayer(1.0f, 0.0f, 1.0f, 0xffffffff);
		
	}
	
	private void saveSettingValue(int mode) {
		Log.e("LGBDP","set mode:"+mode);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// The value comes straight from the seek bar, so it always lies in 0..SEEKBAR_MAX.
		int value = sb.getProgress();
		switch (mode) {
		case ACCELERATION_MODE:
			editor.putInt(PREFERENCE_ACCELERATION, value);
			break;
		case SPEED_MODE:
			editor.putInt(PREFERENCE_SPEED, value);
			break;
		default:
			break;
		}
		// commit writes synchronously, so the next getSettingValue call already sees the new
		// value.
		editor.commit();
	}

	/**
	 * Reads the stored value for mode, falling back to the INITIAL_ constants; a mode other than
	 * the two known ones returns 0.
	 */
	private int getSettingValue(int mode) {
		int value = 0;
		Log.e("LGBDP","get mode:"+mode);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		switch (mode) {
		case ACCELERATION_MODE:
			value = prefs.getInt(PREFERENCE_ACCELERATION, INITIAL_ACCELERATION);
			break;
		case SPEED_MODE:
			value = prefs.getInt(PREFERENCE_SPEED, INITIAL_SPEED);
			break;
		default:
			break;
		}
		return value;
	}
}
