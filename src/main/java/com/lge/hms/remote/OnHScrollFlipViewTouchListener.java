/*
 * Callback contract for touches forwarded from a horizontal scroll flip view.
 */
package com.lge.hms.remote;

import android.view.MotionEvent;
import android.view.View;

public interface OnHScrollFlipViewTouchListener {
	public boolean OnHScrollFlipViewTouch(View v,  MotionEvent mEvent);
}
