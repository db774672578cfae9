/*
 * Builds the settings screen and holds the app-wide haptic feedback state in static fields.
 * initHapticEffect reads the sound and vibration flags from default shared preferences and loads
 * four click sounds into a shared pool. After that, any screen calls hapticEffect to play a sound
 * and vibrate according to those flags. The check boxes here write the same keys, and onDestroy
 * re-reads them so changes apply once the screen closes.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class PreferencesAct extends PreferenceActivity{
	/**
	 * Set only by initHapticEffect, which releases the previous pool before replacing it.
	 */
	private static SoundPool mSoundPool = null;
	/**
	 * Cached copies of the two check-box settings; hapticEffect reads these rather than the
	 * preferences, so they change only in initHapticEffect or onDestroy.
	 */
	private static boolean mSoundPref;
	private static boolean mVibrationPref;
	/**
	 * Sample ids returned by SoundPool.load in initHapticEffect; they stay 0 until it runs.
	 */
	public static int TAP_SOUND;
	public static int BACK_SOUND;
	public static int POPUP_SOUND;
	public static int CONFIRM_SOUND;
	/**
	 * Vibration length passed to Vibrator.vibrate, in milliseconds.
	 */
	private static final int VIBE_TIME = 50;
	private static Vibrator vibe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPreferenceScreen(createPreferenceHierarchy());
	}
	
	/**
	 * Entries are added to the root in display order: player chooser, vibration, sound, auto
	 * pause, touch pad (one model group only), intro, manual, about.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        
        PreferenceScreen intentPref = getPreferenceManager().createPreferenceScreen(this);
        intentPref.setIntent(new Intent(this, ChooseBDAct.class));
        intentPref.setTitle(R.string.connected_bd_player);
        // Returning false leaves the click unhandled, so the preference still runs its default
        // action, here starting ChooseBDAct.
        intentPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				hapticEffect();
				return false;
			}		
        });
        
        // The summary shows the connected server's name, or a not-found string when none is set.
        if(ServerComm.getInstance().getCurrSerName() != null)
        	intentPref.setSummary(ServerComm.getInstance().getCurrSerName());
        else
        	intentPref.setSummary(R.string.no_bd_found);
        
        root.addPreference(intentPref);
        
        CheckBoxPreference togglePrefVibration = new CheckBoxPreference(this);
        // This key and the sound key below must match the strings read in onDestroy and
        // initHapticEffect, or the cached flags would not follow the check boxes.
        togglePrefVibration.setKey("toggle_preference_vibration_effect");
        togglePrefVibration.setTitle(R.string.vibration_effects);
        togglePrefVibration.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				hapticEffect();
				return false;
			}
        	
        });
        // The default matches the true fallback used by getBoolean, so an untouched box and a
        // missing key give the same result.
        togglePrefVibration.setDefaultValue(true);
        
        root.addPreference(togglePrefVibration);
        
        CheckBoxPreference togglePrefSoundEffect = new CheckBoxPreference(this);
        togglePrefSoundEffect.setKey("toggle_preference_sound_effect");
        togglePrefSoundEffect.setTitle(R.string.sound_effects);
        togglePrefSoundEffect.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				hapticEffect();
				return false;
			}
        	
        });
        togglePrefSoundEffect.setDefaultValue(true);
        
        root.addPreference(togglePrefSoundEffect);
                
        CheckBoxPreference togglePrefAutoPause = new CheckBoxPreference(this);
        togglePrefAutoPause.setKey("toggle_preference_auto_pause");
        togglePrefAutoPause.setTitle(R.string.auto_pause);
        togglePrefAutoPause.setSummary(R.string.auto_pause_detail);
        togglePrefAutoPause.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				hapticEffect();
				return false;
			}
        	
        });
        togglePrefAutoPause.setDefaultValue(false);
        
        root.addPreference(togglePrefAutoPause);
        
        // The touch-pad entry exists only when the current model group is MODEL_STU_GROUP.
        if (ServerComm.getInstance().getCurrentModelGroup() == ServerList.MODEL_STU_GROUP) {
		    
			int rLayoutId=0;
			
	        WindowManager wm = (WindowManager) getSystemService(
    		Context.WINDOW_SERVICE);
	        
		    Display display = wm.getDefaultDisplay();
	    	// Only a display reporting exactly 800 wide and 1280 high gets the alternate layout; a
	    	// 1280 x 800 report, for example, falls to the default.
	    	if ((800 == display.getWidth()) && (1280 == display.getHeight())){
			    	rLayoutId = R.layout.touchpad_sensitivity_preference_800_x_1280;
			}
		    else{
		    	rLayoutId = R.layout.touchpad_sensitivity_preference;
		    }
		    
	        PreferenceScreen intentPrefPad = getPreferenceManager().createPreferenceScreen(this);
	        intentPrefPad.setIntent(new Intent(this, TouchPadSettingAct.class));		        
		        
	        // Long titles need a custom layout to fit
	        if(getString(R.string.touchpad_sensitivity).length() > 30 ){
		   		// This branch makes no setTitle call, so for a title over 30 characters, say 31,
		   		// the shown text depends on the layout resource chosen above.
		   		intentPrefPad.setLayoutResource(rLayoutId);
		    }
	        else{
	        	intentPrefPad.setTitle(R.string.touchpad_sensitivity);
	        }
	      	intentPrefPad.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					hapticEffect();
					return false;
				}		
	        });
	        root.addPreference(intentPrefPad);       
        }
        
        CheckBoxPreference welcomePrefAutoPause = new CheckBoxPreference(this);
        // Key for the intro check box; nothing in this class reads it.
        welcomePrefAutoPause.setKey("isWelcomeCheck");
        welcomePrefAutoPause.setTitle(R.string.show_intro);
        welcomePrefAutoPause.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				hapticEffect();
				return false;
			}
        	
        });
        welcomePrefAutoPause.setDefaultValue(true);
        
        root.addPreference(welcomePrefAutoPause);
        
        PreferenceScreen intentPref1 = getPreferenceManager().createPreferenceScreen(this);
        intentPref1.setIntent(new Intent(this, ManualAct.class));
        intentPref1.setTitle(R.string.manual);
        intentPref1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				hapticEffect();
				return false;
			}
        	
        });
        root.addPreference(intentPref1);
        
        PreferenceScreen intentPref2 = getPreferenceManager().createPreferenceScreen(this);
        intentPref2.setIntent(new Intent(this, AboutAct.class));
        intentPref2.setTitle(R.string.about);
        intentPref2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				hapticEffect();
				return false;
			}
        	
        });
        root.addPreference(intentPref2);        
        return root;
    }
		 
	/**
	 * Re-reading here lets toggles made on this screen take effect for later hapticEffect calls;
	 * while the screen is open the old flags still apply.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences mySharedPrep = PreferenceManager.getDefaultSharedPreferences(this);
		mSoundPref = mySharedPrep.getBoolean("toggle_preference_sound_effect", true);
		mVibrationPref = mySharedPrep.getBoolean("toggle_preference_vibration_effect", true);
	}

	/**
	 * Must run before either hapticEffect overload, since mSoundPool and vibe are assigned only
	 * here; calling it again reloads the flags and sounds.
	 */
	public static void initHapticEffect(Context context, SoundPool sndPool) {
		
		SharedPreferences mySharedPrep = PreferenceManager.getDefaultSharedPreferences(context);
		mSoundPref = mySharedPrep.getBoolean("toggle_preference_sound_effect", true);
		mVibrationPref = mySharedPrep.getBoolean("toggle_preference_vibration_effect", true);
		
		// The passed pool is replaced by a new one with a single stream, so the caller's argument
		// is not kept; the static field holds the new pool, and the one it held before is released.
		if (mSoundPool != null)
			mSoundPool.release();
		sndPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
		mSoundPool = sndPool;
		// Each load returns the id that hapticEffect later passes to play; the four ids sit in
		// public static fields for other screens.
		TAP_SOUND = mSoundPool.load(context, R.raw.tap, 1);
		BACK_SOUND = mSoundPool.load(context, R.raw.back, 1);
		POPUP_SOUND = mSoundPool.load(context, R.raw.popup, 1);
		CONFIRM_SOUND = mSoundPool.load(context, R.raw.confirm, 1);
		
		vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);	
		Log.d("LGBDP", "init haptic");
	}
	
	/**
	 * Releases only the pool passed in; mSoundPool, the sound ids and the flags are left as they
	 * are.
	 */
	public static void releaseHapticEffect(SoundPool sndPool) {
		Log.d("LGBDP", "release haptic");
		if (sndPool != null)
			sndPool.release();
	}
	
	/**
	 * Plays the given sample at full volume on both channels, priority 0, no loop, normal rate,
	 * then vibrates for VIBE_TIME; each effect is skipped when its flag is off.
	 */
	public static void hapticEffect(int soundId) {
        if (mSoundPref) {
        	mSoundPool.play(soundId, 1, 1, 0, 0, 1);
        }
        
        if (mVibrationPref) {			
    		vibe.vibrate(VIBE_TIME);
        }
	}
	
	/**
	 * Same as the overload above, with TAP_SOUND as the sample.
	 */
	public static void hapticEffect() {
		if (mSoundPref) {
        	mSoundPool.play(TAP_SOUND, 1, 1, 0, 0, 1);
        }
        
        if (mVibrationPref) {			
    		vibe.vibrate(VIBE_TIME);
        }
	}
	
	
}
