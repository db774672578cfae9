/*
 * Text entry screen that mirrors each edit of its field to the connected server through the
 * NetworkComm taken from ServerComm, and sends null when Enter or the search button is pressed.
 * Speech recognition results are appended to the field. The length limit starts at 30 and is
 * replaced by the server's value once a background query returns. Two flags, isEnterPushed and
 * isOrientationChanged, tell the text watcher to skip the one change caused by clearing the field
 * or by restoring its text after rotation. On a landscape or portrait change the layout is rebuilt
 * through create(), keeping the text and showing the keyboard again.
 */
package com.lge.hms.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextInputAct extends Activity {
	TextInputAct 		mySelf;
	EditText 			txtView;
	private Context cnxt;
	public NetworkComm 	netComm = null;
	
	/**
	 * Request code that matches the speech recognizer's result in onActivityResult.
	 */
	private final int	REQUEST_CODE = 1234;
	/**
	 * Set when speech recognition starts; onResume consumes it to force the keyboard open instead
	 * of toggling it.
	 */
	private boolean		isVoiceSearchUsed = false;
	private boolean		isEnterPushed = false;
	private boolean		isOrientationChanged = false;
	
	private final int	INIT_TEXT_LIMIT_LEGNTH = 30;
	private int			textLimitLength = INIT_TEXT_LIMIT_LEGNTH;
	/**
	 * Last text seen by the watcher, used to avoid resending unchanged text.
	 */
	private String		tmpTextString = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	cnxt = this;
    	
		// create() must run before the thread below starts, since the thread reads the netComm and
		// txtView it sets.
		create( R.layout.text_input );

		// ask the server for its text length limit and apply it when it arrives
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread since the query waits on the network; the filter is
				// then set on the UI thread, on the field shown at that time.
				netComm.sendTextLimitQurey();
				// Stored in the field so that a later create() after rotation reapplies the
				// server's limit.
				textLimitLength = netComm.getTextLimitLength(INIT_TEXT_LIMIT_LEGNTH);
				runOnUiThread(new Runnable() {
					public void run() {
						txtView.setFilters( new InputFilter[] { new InputFilter.LengthFilter(textLimitLength) } );
					}
				});
			}
		}).start();
    }

    private void create( int resId ) {
    	setContentView( resId );
    	Log.i("LGBDP", "textinput create");
		
		// Fetched again on each call, including from onConfigurationChanged.
		netComm = ServerComm.getInstance().getNetworkComm();
		
    	txtView = (EditText)findViewById( R.id.text_input );
		// The limit known so far applies at once, also to a field rebuilt on rotation; the
		// server limit replaces it later, on the UI thread.
		txtView.setFilters( new InputFilter[] { new InputFilter.LengthFilter(textLimitLength) } );
    	txtView.setOnKeyListener(new View.OnKeyListener() {           
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                return false;  
        }});
    	
        txtView.addTextChangedListener(new TextWatcher() {

    		@Override
    		public void afterTextChanged(Editable s) {
    		}

    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    		}

    		@Override
    		public void onTextChanged(CharSequence s, int start, int before,int count) {
    			// One event clears both flags, so the change caused by setText after Enter or
    			// rotation is neither sent nor stored. After Enter clears "abc", tmpTextString
    			// stays "abc", and typing "a" next is sent because it differs.
    			if(isEnterPushed || isOrientationChanged) {
    				isEnterPushed = false;
    				isOrientationChanged = false;
    				return;
    			}
    			// A change whose text matches the last seen string is not resent.
    			if ( tmpTextString.equals(s.toString()) == false) {
    				Log.i("LGBDP", " char:" + s.toString() + ", start:" + start + ", before:" + before + ", count:" + count);
    				netComm.sendTextData(s.toString());
    			}
    			tmpTextString = s.toString();
    		}
    	});
        
    	txtView.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				boolean handled = true;
				// Only a key-down Enter that is not the IME done action is handled; everything
				// else returns false, so the default editor handling runs.
				if ( actionId != EditorInfo.IME_ACTION_DONE && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN ) {
					Log.i("LGBDP", "enter gogogogo");
					// The flag is set before setText so the watcher skips the clearing edit; the
					// server then gets null rather than an empty string.
					isEnterPushed = true;
					txtView.setText("");
					netComm.sendTextData(null);
					hideSoftKeyBoard();
				} else {
					handled = false;
				}
				return handled;
			}
    	});
    	
    	//========== Voice Recognition ============================================
    	mySelf = this;
		Button btn = (Button)findViewById( R.id.button_speech_id );

    	// CHECK : 현재 횐경에서 음성인식 기능을 지원하는 하는지 체크
    	PackageManager pm = getPackageManager(); 
    	List<ResolveInfo> activities = pm.queryIntentActivities(
    				new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0); 
    		// With no activity resolving the speech intent, the button is disabled and gets no
    		// listener.
    		if (activities.size() == 0) {  
    			btn.setEnabled(false); 
    		} else { 
    			// CHECK : 버튼 클래스 이벤트 처리
    			btn.setOnClickListener(new View.OnClickListener() {  
    			@Override
    				public void onClick(View v) {
    					PreferencesAct.hapticEffect();
    					Intent intent = new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    					
    					// 음성인식 시작 
    					startActivityForResult(intent, REQUEST_CODE);  
    					isVoiceSearchUsed = true;
    					} 
    			});
			} 	
    	
    	//========== KEY Search ===================================================
    	Button searchBtn = (Button)findViewById( R.id.button_search_id );
    	searchBtn.setOnClickListener(new View.OnClickListener() {  
			@Override
				public void onClick(View v) {
					PreferencesAct.hapticEffect();
					Log.i("LGBDP", "enter gogogogo");
					// Same sequence as the Enter path in onEditorAction.
					isEnterPushed = true;
					txtView.setText("");
					netComm.sendTextData(null);
					hideSoftKeyBoard();
				}
    	});
    }


    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.i("LGBDP", "code:" + keyCode + ", event:" + event);
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
    	Log.i("LGBDP", "TEXT onPause");
    	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Hides the keyboard whenever the screen leaves the foreground.
    	mgr.hideSoftInputFromWindow(txtView.getWindowToken(), 0);
    	super.onPause();
    }

    @Override
	protected void onResume() {
		Log.i("LGBDP", "TEXT onResume, view:" + txtView + ", val:" + isVoiceSearchUsed);
		// 현 Activity 보여졌을 때 Method 처리
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// After speech recognition the keyboard is forced open; otherwise toggleSoftInput
			// flips its current state.
			if(isVoiceSearchUsed == true) {
				isVoiceSearchUsed = false;
				mgr.showSoftInput(txtView, InputMethodManager.SHOW_FORCED);
				} else {
					mgr.toggleSoftInput(0, 0);
				}
		
		super.onResume();
		
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for REQUEST_CODE is used. The first match is appended to the
		// current text, for example "play " plus "music" gives "play music", and that setText
		// reaches the watcher, which sends it to the server.
		if ( requestCode == REQUEST_CODE && resultCode == RESULT_OK ) {
			// CHECK : 할용준비 - 넘어온 데이터 추출
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			
			Log.d("LGBDP", "cnt:" + matches.size() + ", text:" + matches.get(0));
			String text = txtView.getText().toString() + matches.get(0);
			txtView.setText(text);
			txtView.setSelection(txtView.length());
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    @SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.d("LGBDP", "onConfigurationChanged"); // Checks the orientation of the screen
		  
		// Other orientation values leave the screen as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		  
			String text = txtView.getText().toString();
			// Set before create() and setText so the watcher on the rebuilt field skips the
			// restored text instead of resending it.
			isOrientationChanged = true;
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(txtView.getWindowToken(), 0);
			setContentView( R.layout.text_input );
			// create() replaces txtView and all its listeners and reapplies the last known length
			// limit before the saved text is put back.
			create( R.layout.text_input );
			txtView.setText(text);
			txtView.setSelection(txtView.length());
			txtView.requestFocus();
			// The keyboard is shown one second later through softKeyboardControl.
			txtView.postDelayed(softKeyboardControl, 1000);
		}
		  
		super.onConfigurationChanged(newConfig);
	}
    
    /**
     * Reads txtView when it runs, so it targets the field that is current at that time.
     */
    private Runnable softKeyboardControl = new Runnable() {
		@Override
		public void run() {
			InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE); 
			imm.showSoftInput(txtView,InputMethodManager.SHOW_FORCED);
		}
	};
	
	private void hideSoftKeyBoard() {
		InputMethodManager immInput = (InputMethodManager)getSystemService( Activity.INPUT_METHOD_SERVICE ); 
		// Needs a focused view; if getCurrentFocus() returns null this line throws.
		immInput.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
	}
}
