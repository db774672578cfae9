/*
 * Turns touches on a view into remote-control commands sent through NetworkComm. On a down event,
 * onTouch classifies the touch by where it starts: the right strip is a vertical wheel, the bottom
 * strip is a horizontal wheel, a wide two-finger spread is zoom, and anything else is pointer
 * movement. moveCtrl then tracks the gesture. Only pointer mode streams mouse deltas while moving;
 * those deltas are scaled by calDelta from the accelerator and speed settings and limited to one
 * every 15 ms. On lift, a short small touch sends ENTER, and the wheel and zoom states send one
 * key press chosen by direction. All gesture state lives in fields that the down event resets.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

//현재는 Default wheel size 최소 35width 최대 100width.
public class TouchPadView extends View implements View.OnTouchListener{
    /**
     * Stays true until the first move after a down, so that move is measured from the down point
     * rather than from the last sent point.
     */
    boolean bFirst = true;
	private float presentX;
	private float presentY;
	private float downX;
	private float downY;
	private float moveX;
	private float moveY;
	private float lastX;
	private float lastY;
	private float vecX;
	private float vecY;
	private int width;
	private int height;
    private long chkTime;
    private long downTime;
    /**
     * A tap must end within CLICK_TIME + 100 = 300 ms of its down event.
     */
    private final int CLICK_TIME = 200;
    private NetworkComm netComm = null;
    private VelocityTracker mVelocityTracker;
	private int accelerator = 0;
	private int speed = 0;
	private final int WHEEL_STATE_NONE = 0;
	private final int WHEEL_STATE_VERITICAL = 1;
	private final int WHEEL_STATE_HORIZONTAL = 2;
	private final int WHEEL_STATE_ZOOM = 3;
	private final int ZOOM_IN = 1;
	private final int ZOOM_OUT = 2;
	private int wheelState = WHEEL_STATE_NONE;
	/**
	 * Thickness of the right and bottom wheel strips, which onLayout sets from the view width.
	 */
	private float WHEEL_WIDTH = 0;
    private float oldDist = 0;
    private int zoomMode = 0;
    private long pesentT;
    private boolean isSend;
    private boolean bMove;
    private int moveCnt;
    private int movePresentX;
    private int movePresentY;
   
    /**
     * Distance between the first two pointers, so it must only be called when at least two
     * pointers exist.
     */
    private float getDistance(MotionEvent event) {
    	float x = event.getX(0) - event.getX(1);
    	float y = event.getY(0) - event.getY(1);
    	return FloatMath.sqrt(x*x + y*y);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    						int bottom) {
    	Log.e("LGBDP","change:"+changed+",l:"+left+",t:"+top+",r:"+right+",b:"+bottom);
		width = right - left;
		height = bottom - top;
		// For example, a 480 px wide view gets 100 px strips and a 320 px wide view gets 35 px
		// strips.
		if(width >= 400)
		WHEEL_WIDTH = 100;
		else
		WHEEL_WIDTH = 35;
    	super.onLayout(changed, left, top, right, bottom);
    }

    public TouchPadView(Context context,NetworkComm netComm) { 
		super(context); 
		this.netComm = netComm;
		setOnTouchListener(this); 
    }

	public boolean onTouch(View v, MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
				// The bottom-right corner, where both strips meet, falls into neither wheel. With
				// a 480x300 view and 100 px strips, (450,50) is vertical, (200,250) is horizontal
				// and (450,250) is none.
				if(event.getX() >= width - WHEEL_WIDTH &&  event.getX() <= width && event.getY() <= height - WHEEL_WIDTH){ 
				wheelState = WHEEL_STATE_VERITICAL;
			}else if(event.getY() >= height - WHEEL_WIDTH &&  event.getY() <= height && event.getX() <= width - WHEEL_WIDTH){
				wheelState = WHEEL_STATE_HORIZONTAL;
			}
			else{
				wheelState = WHEEL_STATE_NONE;
			}
		}else if(event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN){
			oldDist = getDistance(event);
			zoomMode = 0;
			Log.d("PAD", "oldDist="+oldDist);
			if(oldDist > 10f) {
	          wheelState = WHEEL_STATE_ZOOM;
	        }
		}

		moveCtrl(wheelState, v, event);
		return true;
	}
		
	public void setAccelerator(int value) {
		this.accelerator = value;
	}

	public void setSpeed(int value) {
		this.speed = value;
	}
		
	private int calDelta(float delta, float vec){
		int rtn = 0;
		float scaled = 0;
		// Integer division: accelerator 0 or 1 gives acc 1, and 4 or 5 gives 3; spd runs from 1 to
		// 10 for speed 0..9.
		float acc = accelerator/2 + 1;
		int spd = speed + 1;
		// With accelerator 1 the power term is 1, so the result matches accelerator 0. For
		// example, accelerator 4, speed 4, delta 2 and vec 0.5 give 5*2*3^0.5 ≈ 17.32, doubled to
		// 34.64, returned as 34.
		if(accelerator == 0)
			scaled = delta * spd;
		else
			scaled = (float)(spd * delta * Math.pow(acc,Math.abs(vec)));
		scaled = scaled * 2;
		// The cast truncates toward zero in both branches, and a zero result stays 0.
		if(scaled > 0){
			rtn= (int)scaled;
		}else if(scaled < 0){
			rtn = (int)scaled;
		}
		return rtn;
    }
    
    private void sendData(int mode, float posX, float posY, float vecX, float vecY){
    	// Only mode 0, WHEEL_STATE_NONE, moves the pointer; in the wheel and zoom states motion is
    	// tracked but nothing is sent until the finger lifts.
    	switch(mode){
    	case 0:
			netComm.sendMouseCmd(calDelta(posX,vecX),calDelta(posY,vecY));
    		break;
			default:
				break;
    	}
    }
    private void moveCtrl(int mode, View v, MotionEvent event){
       switch(event.getAction()){
       case MotionEvent.ACTION_DOWN :
    	   bFirst = true;
    	   downX = event.getRawX();
    	   downY = event.getRawY();
    	   downTime = System.currentTimeMillis();
    	   bMove = false;
    	   moveCnt = 0;
    	   break;
       case MotionEvent.ACTION_MOVE :
    	   bMove = true;
    	   moveCnt++;
    	   if(mode == WHEEL_STATE_ZOOM){
    		   if (event.getPointerCount() > 1) {
    			   float newDist = getDistance(event);
    			   // newDist is compared with the distance at the second finger's down, not with
    			   // the previous move. A change of over 100 px picks in or out, and the latest
    			   // such reading wins.
    			   if(Math.abs(newDist - oldDist) > 100){
    				   zoomMode = newDist-oldDist < 0? ZOOM_OUT : ZOOM_IN;  
    			   }
    		   }
    	   }else{
			   // A unit of 1 ms gives pixels per millisecond; these velocities feed calDelta and
			   // decide the wheel direction on lift.
			   mVelocityTracker.computeCurrentVelocity(1);
			   vecX = mVelocityTracker.getXVelocity();
			   vecY = mVelocityTracker.getYVelocity();
			   if(bFirst){
				   moveX = event.getRawX();
				   moveY = event.getRawY();
				   lastX = moveX - downX;
				   lastY = moveY - downY;
				   sendData(mode,lastX, lastY, vecX, vecY);
				   chkTime = System.currentTimeMillis();
				   bFirst = false;
				   // The int cast applies to the raw coordinate before the multiply, so 120.7
				   // becomes 12000; only whole-pixel changes pass the check below.
				   movePresentX = (int)event.getRawX()*100;
				   movePresentY = (int)event.getRawY()*100;
			   }else{
				   if( Math.abs((int)event.getRawX()*100 - movePresentX) > 0 || Math.abs((int)event.getRawY()*100 - movePresentY) > 0  ){
					   presentX = event.getRawX() - moveX;
					   presentY = event.getRawY() - moveY;
					   pesentT = System.currentTimeMillis();
					   isSend = false;
					   
					   // throttle mouse commands to at most one per 15 ms
					   if(pesentT - chkTime >= 15){
						   sendData(mode,presentX, presentY, vecX, vecY);
						   isSend = true;
						   chkTime = pesentT;
					   }
					   // The reference point only advances after a send. Motion during a throttled
					   // interval builds up and goes out with the next send. It advances by the whole
					   // delta that was sent, so no part of it is sent again.
					   if(isSend) {
						   moveX += presentX;
						   moveY += presentY;
					   }
				   }
				   movePresentX = (int)event.getRawX()*100;
		           movePresentY = (int)event.getRawY()*100;
			   }

    	   	}
    	   break;
       case MotionEvent.ACTION_UP :
    	   // A tap needs under 10 px of travel on each axis and under 300 ms, and it takes
    	   // priority over wheel and zoom actions. It sends ENTER down, waits 30 ms, then sends
    	   // ENTER up.
    	   if(Math.abs(event.getRawX()-downX) < 10 && Math.abs(event.getRawY()-downY) < 10 && System.currentTimeMillis() - downTime < CLICK_TIME + 100){
				   netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, Remote.KeyEvent.KeyCode.KEYCODE_ENTER);
					try {Thread.sleep(30);} catch (InterruptedException e) {e.printStackTrace();}
					netComm.sendNetCmd(Remote.KeyEvent.Action.UP, Remote.KeyEvent.KeyCode.KEYCODE_ENTER);
					Log.d("PAD", "btn click");
    	   }else if(mode == WHEEL_STATE_VERITICAL && event.getX() >= width -  WHEEL_WIDTH && event.getX() <= width){//vertical wheel
    		   if(vecY < 0){
						netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, Remote.KeyEvent.KeyCode.KEYCODE_DPAD_UP);
						netComm.sendNetCmd(Remote.KeyEvent.Action.UP, Remote.KeyEvent.KeyCode.KEYCODE_DPAD_UP);
						PreferencesAct.hapticEffect();
						Log.d("PAD", "VERTICAL to UP");
    		   }else{
						netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, Remote.KeyEvent.KeyCode.KEYCODE_DPAD_DOWN);
						netComm.sendNetCmd(Remote.KeyEvent.Action.UP, Remote.KeyEvent.KeyCode.KEYCODE_DPAD_DOWN);
						PreferencesAct.hapticEffect();
						Log.d("PAD", "VERTICAL to DOWN");
    		   }
    	   }else if(mode == WHEEL_STATE_HORIZONTAL && event.getY() >= height -  WHEEL_WIDTH && event.getY() <= height){//horizontal wheel
    		   if(vecX < 0){
						netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, Remote.KeyEvent.KeyCode.KEYCODE_DPAD_LEFT);
						netComm.sendNetCmd(Remote.KeyEvent.Action.UP, Remote.KeyEvent.KeyCode.KEYCODE_DPAD_LEFT);
						PreferencesAct.hapticEffect();
						Log.d("PAD", "HORIZONTAL to LEFT");
    		   }else{
						netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, Remote.KeyEvent.KeyCode.KEYCODE_DPAD_RIGHT);
						netComm.sendNetCmd(Remote.KeyEvent.Action.UP, Remote.KeyEvent.KeyCode.KEYCODE_DPAD_RIGHT);
						PreferencesAct.hapticEffect();
						Log.d("PAD", "HORIZONTAL to RIGHT");
    		   }
    	   }else if(mode == WHEEL_STATE_ZOOM){
    		   if (zoomMode == ZOOM_IN){
    			   netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, Remote.KeyEvent.KeyCode.KEYCODE_BROWSER_ZOOM_IN);
				   netComm.sendNetCmd(Remote.KeyEvent.Action.UP, Remote.KeyEvent.KeyCode.KEYCODE_BROWSER_ZOOM_IN);
				   PreferencesAct.hapticEffect();
				   Log.d("PAD", "ZOOM IN~~~~~~~~~~~~~~~~~");
    		   }else if(zoomMode == ZOOM_OUT){
    			   netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, Remote.KeyEvent.KeyCode.KEYCODE_BROWSER_ZOOM_OUT);
				   netComm.sendNetCmd(Remote.KeyEvent.Action.UP, Remote.KeyEvent.KeyCode.KEYCODE_BROWSER_ZOOM_OUT);
				   PreferencesAct.hapticEffect();
				   Log.d("PAD", "ZOOM OUT~~~~~~~~~~~~~~~~~");
    		   }	
    	   }
    	   break;
       }
    } 
}
