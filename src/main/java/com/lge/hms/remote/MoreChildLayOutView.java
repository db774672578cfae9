/*
 * Adds press-and-hold repeat to a button layout: each repeatable button registers a continueKey
 * that maps status values to an image and a command, and one background thread sends that button's
 * command while it is held. A touch down stores the button ID and calls the continueKeyDown hook.
 * setContiuneKey picks the current status, updates the image of complex buttons and sets upFlag.
 * The thread, started through continueKeyStart, sends a down command at once and then every 300 ms
 * until actionTouchUp clears upFlag, and then sends one up command. Detaching from the window
 * clears threadFlag, so the polling loop stops at its next check.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class MoreChildLayOutView extends ChildLayOutView {
	/**
	 * Keyed by each continueKey's main resource ID boxed as Integer; lookups by button ID match
	 * because the int view ID boxes to the same Integer type.
	 */
	private Map<Object, continueKey> conKeyListMap;
	private Thread downKeyThread = null;
	/**
	 * Written by the UI thread and read by the repeat thread, hence volatile; true while a
	 * repeatable key is held and the thread should keep sending.
	 */
	private volatile boolean upFlag = false;
	private volatile boolean threadFlag = true;
	/**
	 * ID of the last touched button; the repeat thread reads it to pick which continueKey to send.
	 */
	private int btnContinueID = 0;
	public static final int COMPLEX_BUTTON_TYPE = 7;
	
	public MoreChildLayOutView(Context context, int main_id) {
		super(context, main_id);
				
		// Created here but not started; continueKeyStart may be called only once, since starting
		// the same Thread twice throws IllegalThreadStateException.
		downKeyThread = new Thread(continuKeyRunnable);
	}
	
	@Override
	protected void initMem() {
		super.initMem();
		
		conKeyListMap = new HashMap<Object, continueKey>();
		
	}
	
	
	@Override
	protected void actionTouchDown(View v, MotionEvent event) {
		super.actionTouchDown( v, event);
		
		// Stored before the hook runs, so any key the hook arms is sent for this button.
		btnContinueID = v.getId();
		continueKeyDown( v, event);
		
			
	}
		
	protected void continueKeyStart() {
		downKeyThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The repeat thread ends with the view.
		threadFlag = false;
		super.onDetachedFromWindow();
	}
	
	private void continueKeySend(int curType) {
		// Looks up the last touched button; the command comes from that key's current status, or
		// is boxed 0 when the status has no entry.
		continueKey cKey = conKeyListMap.get(btnContinueID);
		
		switch (curType) {
		case DOWN_SEND:
		case UP_SEND:
			// DOWN_SEND and UP_SEND pass their own type through, tagged with the complex button
			// type.
			communication(curType, COMPLEX_BUTTON_TYPE, cKey.getCommData(), btnContinueID);																				
			break;
		case DOWN_UP_SEND:
			// single press followed by the release of the complex button
			communication(DOWN_SEND, HAPTIC_OFF, cKey.getCommData(), btnContinueID);
			communication(UP_SEND, COMPLEX_BUTTON_TYPE, cKey.getCommData(), btnContinueID);
			break;
		}
		
		
	}
	
	@Override
	protected void  actionTouchUp(View v, MotionEvent event) {
		// Cleared before super, so the repeat thread leaves its 300 ms loop and sends the up
		// command.
		upFlag = false;
		super.actionTouchUp( v, event);
		
	}

	/**
	 * Continue key down interface (hook function)
	 * 
	 * @param v
	 * @param event
	 */
	protected void continueKeyDown(View v, MotionEvent event) {
		
	}
	
	
	protected void addContinueKey(continueKey cKey, int[] status, int[] resId, Object[] command, int length) {
		int loop_count = 0;
		
		// status, resId and command are parallel arrays; each needs at least length entries or the
		// loop throws ArrayIndexOutOfBoundsException.
		for ( loop_count = 0; loop_count < length; loop_count++) {
			cKey.addStatus(status[loop_count], resId[loop_count], command[loop_count]);
		}
		// A later key with the same main ID replaces the earlier one.
		conKeyListMap.put(cKey.getMainResId(), cKey);
		
	}
	
	private Runnable continuKeyRunnable = new Runnable() {
		
		@Override
		public void run() {
			long lreadTime = 0;
			
			// Polls every millisecond; threadFlag is read only here, so clearing it ends the
			// thread only between presses, not during a hold.
			while(threadFlag) {
				// button handling
				try { 
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if ( upFlag) {
					if ( upFlag) {
					    continueKeySend(DOWN_SEND);
						// Timing example: first send at t=0, the next once t reaches 300, then 600
						// and so on, each measured from the previous send.
						lreadTime = System.currentTimeMillis();
						// repeat the key every 300 ms while it is held
						while ( true) {				
							if ( (System.currentTimeMillis() - lreadTime) >= 300) {
								continueKeySend(DOWN_SEND);
								lreadTime = System.currentTimeMillis();
							}
							
							try { 
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} 
							
							// Checked after the sleep, so the up command follows release within
							// about a millisecond.
							if ( !upFlag) break;
							
						}
					}
					// Sent once per hold, after the repeats end.
					continueKeySend(UP_SEND);
				}	
			} // while
			
		}
	};
	
	
	/**
	 * Per-button state: the current status selects one keyMap entry, which holds the image and the
	 * command for that status.
	 */
	protected class continueKey {
		private Map<Object, continuResList> keyMap;
		/**
		 * Starts at -1, so getResId returns 0 and getCommData a boxed 0 until a status is set,
		 * unless -1 itself was added.
		 */
		private int status = -1;
		private int mainResId = -1;
		
		continueKey(int mainResId) {
			keyMap = new HashMap<Object, continuResList>();
			
			status = -1;
			this.mainResId = mainResId;
		}
		
		private void setCurStatus(int status) {
			this.status = status;
		}
		
		private int getResId() {
			continuResList iResId = keyMap.get(status);
			return (iResId != null ) ? iResId.getResId(): 0;
			
		}
		
		private Object getCommData() {
		    continuResList  iResId = keyMap.get(status);
			return (iResId != null) ? iResId.getCommData() : 0;
			
		}
		
		public int getMainResId() {
			return mainResId;
		}
		
		public int getStatus() {
			return status;
		}
		
		public void addStatus(int status, int resId, Object commData) {
			keyMap.put(status, new continuResList(resId, commData));
		}
		
		private class continuResList {
			private int resId;
			private Object commData;
			
			continuResList(int resId, Object commData) {
				this.resId = resId;
				this.commData = commData;
			}
			
			public int getResId() {
				return resId;
			}
			
			public Object getCommData() {
				return commData;
			}
			
		}
		
	}
	
	
	/**
	 * Process of Button is changed using "status"(0 ~ ...) 
	 * 
	 * @param btnID int 
	 * @param status int
	 */
	protected void setContiuneKey(int btnID, int status) {
		// Buttons never registered through addContinueKey are ignored and do not arm the repeat
		// thread.
		continueKey ckey = conKeyListMap.get(btnID);
		
		if(ckey != null) {
			int btnType = getButtonType(btnID);
			ckey.setCurStatus(status);
			if (btnType == COMPLEX_BUTTON_TYPE) {
				// Only complex buttons swap their image; other button types keep theirs but still
				// repeat.
				ImageView iv = (ImageView)findViewById(btnID);
			
				if ( iv != null)
					iv.setImageResource(ckey.getResId());
				else 
					Log.d("LGBDP", "iv is null:" + btnID);
			} 		
		
			// Set last, after the status, so the repeat thread sends the command of the new
			// status.
			upFlag = true;
			
		}
		
	}
	
}
