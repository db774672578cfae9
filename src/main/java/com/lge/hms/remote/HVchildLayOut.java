/*
 * Page layout that hands presses decided by HScrollFlipView to the inherited press handling.
 * onTouch records which child was touched and keeps a copy of its DOWN. When the pager later
 * forwards its own DOWN, that stored pair is replayed through actionTouchDown. An UP from either
 * path runs actionTouchUp and forgets the child.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class HVchildLayOut extends MoreChildLayOutView implements OnHScrollFlipViewTouchListener{
	
	public HVchildLayOut(Context context, int type)
	{
		super(context, type);
	}

	public boolean OnHScrollFlipViewTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // A forwarded DOWN with no recorded child does nothing.
            if(getDownView() != null)
            {
            	actionTouchDown(getDownView(), getDownEvent());
            }
            break;
        case MotionEvent.ACTION_UP:
            actionTouchUp(v,event);
            setDownView(null);
            break;
        case MotionEvent.ACTION_MOVE:
			// When called by HScrollFlipView, v is null. A move that isOutOfBound reports ends the
			// press early without clearing the recorded child.
			if(isOutOfBound(event))
			{
				actionTouchUp(v,event);
			}
        	break;
        }
		return true;
	}
	
	private View downView = null;
	private void setDownView(View v)
	{
		downView = v;
	}
	
	private View getDownView()
	{
		return downView;
	}
	
	private MotionEvent downEvent = null;
	private MotionEvent getDownEvent()
	{
		return downEvent;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            setDownView(v);
            // Copied because the system may recycle the event after onTouch returns; the
            // previous press's copy is recycled first.
            if (downEvent != null)
                downEvent.recycle();
            downEvent = MotionEvent.obtain(event);
            break;
            
        case MotionEvent.ACTION_UP:
            actionTouchUp(v,event);
            setDownView(null);
            break;
        }
		return true;
	}
}
