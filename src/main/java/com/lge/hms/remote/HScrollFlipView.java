/*
 * Pages horizontally through a row of equal-width child layouts, and for each touch decides
 * whether the finger is scrolling the pager or pressing a page. Pages sit between half-width
 * spacers, so page n starts at scroll offset n*width + width/2. dispatchTouchEvent sees every
 * event first. A fling from the GestureDetector moves one page. A touch that stays put for
 * DOWN_JUDGEMENT_TIME becomes a press through dwonJudgementRunnable, after which MOVE and UP go to
 * every page's OnHScrollFlipViewTouchListener instead of the scroll view. On lift, onTouchEvent
 * snaps to a page, and page changes reach the OnPageChangelistener.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HScrollFlipView extends HorizontalScrollView{
	public HScrollFlipView(Context context, int pageNum) {
		super(context);
		flipViewTouchListeners = new OnHScrollFlipViewTouchListener[pageNum];
		initView(context, pageNum);
	}
	
	public interface OnPageChangelistener{
		public abstract boolean OnPageChange(int toPage);
	}
	
	private OnPageChangelistener PC = null;
	public void setOnPageChangelistener(OnPageChangelistener listener)
	{
		PC = listener;
	}
	
	private LinearLayout mainLayout = null;
	private GestureDetector gestureDetector;
	private float downX = -1, downY = -1;
	
	private Context context = null;
	private int width = 0, height = 0;
	private int pageRealNum = 0; 	// Number of pages added so far
	private int pageNum = 0;		// Total page num
	/**
	 * Per-gesture flags, all reset on DOWN: bFirst marks the first MOVE, bMove records whether the
	 * finger was judged to move, and bDown whether the touch was taken as a press.
	 */
	private boolean bFirst = false;
	private boolean bMove = false;
	private boolean bDown = false;
	private long downTime = 0;
	/**
	 * bFirstCal limits the move decision to the second MOVE of a gesture.
	 */
	private boolean bFirstCal = true;
	private boolean bCalCom = true;
	private float moveX = 0, moveY = 0, moveXV = 0, moveYV = 0, moveAcc = 0;
	private long moveTime = 0;
	/**
	 * Scroll offset at DOWN; the press check requires it to be unchanged.
	 */
	private int presentPos = 0;
	private float moveDistance = 0;
	/**
	 * Index of the current page; pastPage is the last index reported to the page change listener.
	 */
	private int activeFeature = 0;
	private int pastPage = 0;
	
	/**
	 * Fling thresholds: more than 20 px of horizontal travel and more than 400 px/s of horizontal
	 * speed.
	 */
	private final int SWIPE_MIN_DISTANCE = 20;
    private final int SWIPE_THRESHOLD_VELOCITY = 400;
    /**
     * Not final because initView raises it to 100 ms on small displays.
     */
    private int DOWN_JUDGEMENT_TIME = 30;
    /**
     * Used for short drags: within 15 px, a drag counts as a move only if its speed did not drop.
     */
    private final float DOWN_JUDGEMENT_ACCELERATOR = 0.0f;
    private final float DOWN_JUDGEMENT_DISTANCE = 15.0f;
    
    private OnHScrollFlipViewTouchListener[] flipViewTouchListeners = null;
     
    private void initView(Context context, int pageNum) {
		setHorizontalScrollBarEnabled(false);
		setFadingEdgeLength(0);
    	setSmoothScrollingEnabled(true);
    	
    	this.context = context;
    	this.pageNum = pageNum;
    	mainLayout = new LinearLayout(context);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    	mainLayout.setOrientation(LinearLayout.HORIZONTAL);
    	
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);    	
    	width = wm.getDefaultDisplay().getWidth();
    	height = wm.getDefaultDisplay().getHeight();
    	
    	Log.e("TEST","width : " + width + ", height : " + height);
    	// Snaps the display width to a page width: 480 for 421 to 489, 720 for 501 to 729, and 768
    	// above 760, so a 1080-wide display yields 768-px pages. Other widths stay as they are,
    	// and below 400 the press delay grows to 100 ms.
    	if(width < 400) {
			DOWN_JUDGEMENT_TIME = 100;
		} else if (width > 420 && width < 490) {
			width = 480;
		} else if (width > 500 && width < 730) {
			width = 720;
		} else if(width > 760) {
			width = 768;
		}
    	
    	// Heights of 720 and above become 800; shorter ones keep their value and lengthen the
    	// press delay.
    	if(height < 720) {
			DOWN_JUDGEMENT_TIME = 100;
		} else if(height < 1000) {
			height = 800;
		} else {
			height = 800;
		}
    	addView(mainLayout, lp);
   		
    	gestureDetector = new GestureDetector(new MyGestureDetector());		    	
		// Posted so the scroll runs after layout, landing on page 0 just past the leading spacer.
		this.post(new Runnable() {			
			public void run() {
				smoothScrollTo(width / 2, 0);
			}
		});		
	}
    
    private void callPageChangeListener()
    {
    	// Reports only real changes; the listener's return value is ignored.
    	if(activeFeature != pastPage)
    	{
    		if(PC != null)
    		{
    			PC.OnPageChange(activeFeature);
    		}
    	}
    	
    	pastPage = activeFeature;
    }
    
    private void callListener(View v, MotionEvent event)
    {
    	// Sends the event to all pageNum slots, which addPageView fills in order.
    	for(int loop = 0; loop < pageNum; loop++)
    	{
    		flipViewTouchListeners[loop].OnHScrollFlipViewTouch(v, event);
    	}
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	// Stops a pending press check from firing after the view is detached.
    	removeCallbacks(dwonJudgementRunnable);
    	super.onDetachedFromWindow();
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On lift or cancel, snaps to the page under the left edge instead of letting the scroll
		// view settle freely.
		if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
		{
			int scrollX = getScrollX();
			int featureWidth = width;
			// Integer division by the page width; with width 720 and scrollX 1000 this gives
			// page 1.
			activeFeature = (scrollX / featureWidth);
			smoothScrollTo(getRealPos(activeFeature), 0);
			// Clamped to the last added page only after getRealPos has used the raw index; its
			// pageNum*width branch handles that overshoot.
			activeFeature = (activeFeature < pageRealNum-1) ? activeFeature : pageRealNum-1;
			callPageChangeListener();						 
			return true;
		}
		return super.onTouchEvent(ev);
	}
    
    /**
     * Maps a page index to its scroll target. Near the start it returns width/2. At or past
     * pageNum*width, where the index is one too many, it steps back half a page: with width 720,
     * three pages and scrollX 2200, the index is 3 and the target is 2160 - 360 = 1800, the start
     * of the last page. Otherwise page n maps to n*width + width/2.
     */
    private int getRealPos(int curPage){
    	int scrollTo = 0;
    	int scrollX = getScrollX();
		int featureWidth = width;
		if(scrollX <= featureWidth / 2){
			scrollTo = featureWidth / 2;
		}else if(scrollX >= (pageNum)*featureWidth){
			scrollTo = curPage * featureWidth - featureWidth / 2;
		}else{
			scrollTo = curPage * featureWidth + featureWidth / 2;
		}
		Log.i("K", "scrollTo:" + scrollTo);
		return scrollTo;
    }
      
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stays true when the gesture detector takes the event, as with a fling, so the switch is
		// skipped and the scroll view never sees that event.
		boolean consumed = true;
		float presentX = ev.getRawX();
		float presentY = ev.getRawY();
		long presentT = System.currentTimeMillis();
		
		if(gestureDetector.onTouchEvent(ev))
		{
			
		}
		else
		{
			switch(ev.getAction())
			{
			// DOWN is not passed to the scroll view, yet returning true keeps the rest of the
			// gesture coming here.
			case MotionEvent.ACTION_DOWN:
				bMove = bDown = false;
				bFirst = true;
				bFirstCal = true;
				bCalCom = true;
				
				moveX = moveXV = 0;
				moveAcc = -1;
				downX = presentX;
				downY = presentY;
				downTime = presentT;
				presentPos = getScrollX();
				
				// Keeps a copy because the system may recycle ev once dispatch returns; the
				// previous gesture's copy is recycled first.
				if (tmp != null)
					tmp.recycle();
				tmp = MotionEvent.obtain(ev);
				// The press check runs after DOWN_JUDGEMENT_TIME ms, which is 30, or 100 on small
				// displays.
				postDelayed(dwonJudgementRunnable, DOWN_JUDGEMENT_TIME);				
				break;
				
			case MotionEvent.ACTION_MOVE:
				if(bFirst)
				{
					bFirst = false;
					// Speed of the first MOVE since DOWN, in pixels per millisecond.
					moveXV = Math.abs(downX - presentX) / (presentT-downTime);
				}
				else
				{
					if(bFirstCal) {
						// Decided once per gesture, on the second MOVE: moveAcc is the change from
						// the first speed, and the distance from DOWN picks the case. A DOWN at
						// x=100 and a MOVE at x=110 is 10 px, so it counts as a move only if the
						// speed did not drop.
						moveAcc = Math.abs(moveX - presentX) / (presentT - moveTime) - moveXV;
						bFirstCal = false;
							
						moveDistance = Math.abs(downX - presentX);
						if(moveDistance <= 1.0f)
						{
							bMove = false;
						}
						else if(moveDistance <= DOWN_JUDGEMENT_DISTANCE)
						{
							if(moveAcc >= DOWN_JUDGEMENT_ACCELERATOR)
							bMove = true;
						}
						else 
						{
							bMove = true;
						}
					}
				}
				
				// Kept as the previous sample for the next acceleration calculation.
				moveX = presentX;
				moveY = presentY;
				moveTime = presentT;
				
				// Once a press is recognized, moves go to the pages and not the scroll view, so
				// the pager does not scroll.
				if(bDown) {
					callListener(null, ev);
					
					consumed = false;
				}
				else {
					consumed = super.dispatchTouchEvent(ev);
				}
				
				break;
			
			case MotionEvent.ACTION_UP:
				// A lift before the judgement delay is no press, so the pending check is dropped.
				removeCallbacks(dwonJudgementRunnable);
				// Completes a recognized press on the pages before the scroll view gets the UP.
				if(bDown) {
					callListener(null, ev);
				}
				
				consumed = super.dispatchTouchEvent(ev);
				
				break;
			
			default:
				consumed = super.dispatchTouchEvent(ev);
				
				break;
			}
		}
		
		return consumed;
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				callListener(null, e2);
				
				if(bDown == false) {
					if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
					{
						activeFeature = (activeFeature < pageRealNum-1) ? activeFeature + 1 : pageRealNum-1;
						// Offset is the page times the page width plus half of it, matching the
						// leading spacer.
						smoothScrollTo(activeFeature * width+width / 2, 0);
						callPageChangeListener();
						return true;
					}
					else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
					{
						activeFeature = (activeFeature > 0) ? activeFeature - 1 : 0;
						smoothScrollTo(activeFeature * width+width / 2, 0);
						callPageChangeListener();
						return true;
					}
				}
			} catch (Exception e) {
				// nothing
			}
			return false;
		}
	}
	
	
	private MotionEvent tmp = null;
	// Treats a touch that has not moved after DOWN_JUDGEMENT_TIME as a press on the pages
	private Runnable dwonJudgementRunnable = new Runnable(){
		public void run()
		{
			// A press needs no judged move and a scroll offset unchanged since DOWN; setting bDown
			// reroutes later MOVE and UP to the pages.
			if(bMove == false && presentPos == getScrollX()) {
				bDown = true;
				tmp.setAction(MotionEvent.ACTION_DOWN);
				callListener(null, tmp);
			}		
		}
	};
	
	public void addPageView(LinearLayout view)
	{
		// Before the first page, a half-width spacer is added so that page n starts at n*width +
		// width/2.
		if(pageRealNum == 0) {
			LinearLayout firstL = new LinearLayout(context); 
			View tempView = new View(context);
			firstL.addView(tempView, width / 2, width / 2);
			mainLayout.addView(firstL, new LinearLayout.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
			Log.d("TEST","width : " + width / 2 + ", height :" + height);
		}
		mainLayout.addView(view, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));		
		// Every page view must implement OnHScrollFlipViewTouchListener, or the cast throws; a
		// call after pageNum pages throws ArrayIndexOutOfBoundsException here.
		flipViewTouchListeners[listenerCnt] = (OnHScrollFlipViewTouchListener)view;
		listenerCnt++;
		
		// After the last expected page, a trailing spacer of the same half width mirrors the
		// leading one.
		if(pageRealNum == pageNum - 1) {
			LinearLayout lastL = new LinearLayout(context); 
			View tempLView = new View(context);
			lastL.addView(tempLView, width / 2, width / 2);
			mainLayout.addView(lastL ,new LinearLayout.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		pageRealNum++;
	}
	
	public int getPageCnt()
	{
		return pageNum;
	}
	
	public void realign()
	{
		Log.d("LGBDP", "HV realign, pos:" + getRealPos(activeFeature) +", page:"+  activeFeature);
		smoothScrollTo(getRealPos(activeFeature), 0);
	}
	
	private int listenerCnt = 0;
	
}
