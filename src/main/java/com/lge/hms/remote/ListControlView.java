/*
 * A custom AdapterView that shows adapter rows as a vertically scrolling list, with its own touch
 * handling, fling animation, rubber-band edges and a bitmap thumbnail cache. onLayout stacks
 * attached children from mListTop + mListTopOffset, drops rows that scroll off and refills from
 * the adapter through a recycle queue. Touch events reach it through onInterceptTouchEvent and
 * through onTouch, which is registered on the view and on each row's star, title and icon.
 * Together they move mTouchState from RESTING to CLICK, then to SCROLL or LONG_CLICK; endTouch
 * hands any leftover velocity to a Dynamics stepped by a Runnable. Thumbnails arrive as messages
 * to getThumbHandler, are cached by file path, and each arrival triggers a relayout and a request
 * for the next index. setContext, setItems and setDynamics must run before touch or layout,
 * because those paths call lc, items and mDynamics without null checks.
 */
package com.lge.hms.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ListControlView extends AdapterView<Adapter> implements
		View.OnTouchListener {
	/**
	 * Clears the pending-request flag so that the next click, drag stop or long press may start a
	 * new thumbnail chain through startThumbReqRunnable.
	 */
	public void setRequestedFalse() {
		requested = false;
	}

	public boolean isRequested() {
		return requested;
	}

	/**
	 * Cancels the next fling step and zeroes velocity. Going back to RESTING matters because
	 * onTouch ignores every event while the state is DYNAMIC.
	 */
	public void stopDynamicRunnable() {
		removeCallbacks(mDynamicsRunnable);
		velocity = 0;
		mTouchState = TOUCH_STATE_RESTING;
	}

	/**
	 * Handler() with no Looper argument binds to the Looper of the thread that built this view, so
	 * the message is handled on that thread.
	 */
	public void sendMessageToHandler(Message msg) {
		getThumbHandler.sendMessage(msg);
	}

	/**
	 * Drops queued thumbnail messages, so a bitmap that is queued but not yet handled is never
	 * cached and never leads to a request for the next index.
	 */
	public void removeMessagesFromHandler() {
		getThumbHandler.removeMessages(GET_THUMB_IMAGE_PROGRESS);
	}

	/**
	 * The total is the inclusive count of visible positions: rows 3 to 9 give 7. After the first
	 * index is asked for, requested stays true until setRequestedFalse or setStop runs, and the
	 * click, drag and long-press paths check it before starting another chain.
	 */
	public void startThumbReqRunnable(int startIndex, int endIndex) {
		Log.d("FILE",
				"Post ThumReqRunnable index: " + startIndex + ", " + endIndex);
		lc.setThumbTotal(endIndex - startIndex + 1);
		lc.sendThumbnailRequest(startIndex);
		requested = true;
	}

	/**
	 * Recycles each cached bitmap, then clears the cache and its insertion-order list together, so
	 * thumbIndex never names a key that thumbCache no longer holds.
	 */
	public void clearThumbCache() {
		Collection<Bitmap> coll = thumbCache.values();
		Iterator<Bitmap> iter = coll.iterator();
		while (iter.hasNext()) {
			Bitmap value = iter.next();
			value.recycle();
		}
		thumbCache.clear();
		thumbIndex.clear();
	}

	/**
	 * Returns the map instance itself; clickChildAt adds and removes entries in it keyed by full
	 * file path.
	 */
	public Map<String, ListItem> getStarMap() {
		Log.i("FILE", "getStarMap size: " + sMap.size());
		return sMap;
	}

	public void setStarMap(Map<String, ListItem> starMap) {
		Log.i("FILE", "Set StarMap");
		sMap = starMap;
	}

	/**
	 * Content height is row count times ITEM_HEIGHT, plus the overscroll gap. That gap is mListTop
	 * when the list is pulled down, or the distance past LIST_END_LIMIT when the last row is
	 * attached and the list is pulled up beyond it. Example: 20 rows of 54 px give 1080, and with
	 * mListTop = 30 the result is 1110.
	 */
	public int getTotalLength() {
		int ll = mAdapter.getCount() * ITEM_HEIGHT;
		if (mListTop > 0)
			ll += mListTop;
		else if (mLastItemPosition == mAdapter.getCount() - 1
				&& mListTop <= LIST_END_LIMIT) {
			ll += Math.abs(mListTop - LIST_END_LIMIT);
		}
		return ll;
	}

	public int getFirstItemIndex() {
		return mFirstItemPosition;
	}

	public int getLastItemIndex() {
		return mLastItemPosition;
	}

	public int getListHeight() {
		return listHeight;
	}

	/**
	 * A positive (pulled-down) offset reads as 0, so callers see the content position without top
	 * overscroll; negative offsets pass through unchanged.
	 */
	public int getCurrentTop() {
		int top = mListTop;
		if (mListTop > 0) {
			top = 0;
		}
		return top;
	}

	public void setItems(ArrayList<ListItem> ii) {
		items = ii;
	}

	public void setContext(ListControlAct lc) {
		this.lc = lc;
	}

	public void setClickedItem(int p) {
		curClickedPosition = p;
	}

	/**
	 * Fling speed, in pixels per second, below which a running fling calls lc.setThumbReady()
	 * while no request is pending.
	 */
	private static final float THUMBNAIL_TOLERANCE = 150.0f;
	private static final int MEDIA_TYPE_MOVIE = 0;
	private static final int MEDIA_TYPE_MUSIC = 1;
	private static final int MEDIA_TYPE_PHOTO = 2;
	private static final int MEDIA_TYPE_DIRECTORY = 3;
	private static final int MEDIA_TYPE_ALL = 4;
	private static final int MEDIA_ERROR = 5;
	private static final float ITEM_WIDTH = 1.0f;

	private static final String LOG_TAG = "LIST";
	/**
	 * putThumbToCache evicts only when the size already exceeds this value, before it adds, so the
	 * cache peaks at MAX_THUMBS + 1 bitmaps.
	 */
	private static final int MAX_THUMBS = 100;

	/**
	 * Pixel values for medium density; the constructor raises them for high and extra-high
	 * density. BOX_HEIGHT is the bottom space the scroll limits reserve while lc.isPlaying() is
	 * true.
	 */
	private int ITEM_HEIGHT = 54;
	private int BOX_HEIGHT = 121;

	private static final int LAYOUT_MODE_BELOW = 0;
	private static final int LAYOUT_MODE_ABOVE = 1;

	/**
	 * Slop box in pixels around the touch start. Moving past it on either axis ends a possible
	 * click or long press.
	 */
	private static final int TOUCH_SCROLL_THRESHOLD = 15;

	private static final int INVALID_INDEX = -1;

	private static final int GET_THUMB_IMAGE_PROGRESS = 5;

	/**
	 * Touch state values; the code never uses 3.
	 */
	private static final int TOUCH_STATE_RESTING = 0;
	private static final int TOUCH_STATE_CLICK = 1;
	private static final int TOUCH_STATE_SCROLL = 2;
	private static final int TOUCH_STATE_DYNAMIC = 4;
	private static final int TOUCH_STATE_LONG_CLICK = 5;
	/**
	 * Top overscroll target. scrollList moves mListTop toward it in proportion to drag distance
	 * over densityDpi*1400/480 pixels, so it is reached after about that much drag.
	 */
	private int LIST_TOP_LIMIT = 200;

	/**
	 * The most negative resting mListTop, recomputed in scrollList and clickChildAt as
	 * -(count*ITEM_HEIGHT - height), with BOX_HEIGHT added while playing. Example: 30 rows of 54
	 * in an 800 px view gives -820. The huge starting value keeps the bottom-edge branches off
	 * until the first recompute.
	 */
	private int LIST_END_LIMIT = -1000000;
	/**
	 * Thresholds passed to Dynamics.isAtRest to decide when the fling loop stops.
	 */
	private static final float VELOCITY_TOLERANCE = 0.5f;
	private static final float POSITION_TOLERANCE = 0.4f;
	/**
	 * Units for VelocityTracker.computeCurrentVelocity, so velocities are pixels per second.
	 */
	private static final int PIXELS_PER_SECOND = 1000;
	private ArrayList<ListItem> items = null;
	/**
	 * Bottom snap position that setSnapPoint computes and hands to mDynamics as its minimum.
	 */
	private int mLastSnapPos = Integer.MIN_VALUE;
	/**
	 * Top of the first child, saved by removeVisibleViews. When it is below 1, onLayout rebuilds
	 * an empty list from mListTop + mListTopOffset instead of from row 0.
	 */
	private int curTop = 1;
	private int listHeight = 0;
	private boolean isFirstData = true;

	/**
	 * Adapter position of the row under the touch start. It is checked with lc.isPlayingItem
	 * before a highlight is undone, and it indexes items to choose the restored text colour.
	 */
	private int curcurPos = -1;
	/**
	 * Row view currently shown with the focus highlight; it is null when none is highlighted.
	 */
	private View lastView = null;
	private View touchedView = null;

	private Runnable mDynamicsRunnable;
	private Dynamics mDynamics;

	/**
	 * Detached row views. Removal appends at the end, and getCachedView takes from the front to
	 * pass to the adapter as the convertView.
	 */
	private final LinkedList<View> mCachedItemViews = new LinkedList<View>();

	private Adapter mAdapter;

	private boolean requested = false;
	/**
	 * Adapter positions of the first and last attached child; onLayout, the removal methods and
	 * the fill methods keep them in step with the children.
	 */
	private int mFirstItemPosition;
	private int mLastItemPosition;
	/**
	 * Scroll offset of the list; positive means pulled down past the top.
	 */
	private int mListTop;
	/**
	 * Gap from mListTop to the first attached child's top. It grows as rows leave the top and
	 * shrinks as rows are added above, so that the child's top stays at mListTop + mListTopOffset.
	 */
	private int mListTopOffset;
	private Paint mPaint;
	private Camera mCamera;
	private Matrix mMatrix;
	private DataSetObserver mDataSetObserver;
	private Rect mRect;

	private Map<String, ListItem> sMap = new HashMap<String, ListItem>();

	private int mIndex = INVALID_INDEX;

	private int preClickedPosition = -1;

	private int curClickedPosition = -1;

	/**
	 * Current gesture state; touch handlers, the long-press runnable, the fling loop and the
	 * public stop methods all read and write it.
	 */
	public int mTouchState = TOUCH_STATE_RESTING;

	private int xPos = 0;

	private int yPos = 0;

	private float velocity = 0;

	private Runnable touchStart = null;

	private Runnable mLongPressRunnable;

	/**
	 * Set to 1 by ACTION_CANCEL in onTouch and reset by the down event in onInterceptTouchEvent.
	 * The up branch of onInterceptTouchEvent runs only while it is 1.
	 */
	private int cancelFlag = 0;

	/**
	 * Bottom edge of the selected row as last seen by fillListDown, or -1. needToScrollUp compares
	 * it with the area above BOX_HEIGHT.
	 */
	private int curSelectedBottomEdge = -1;

	/**
	 * List top at the start of a drag or fling frame; scrollList adds the distance to it, so
	 * distances are measured from that point, not added up step by step.
	 */
	private int mListTopStart;

	private int mTouchStartX;

	private int mTouchStartY;

	private ListControlAct lc = null;

	/**
	 * Thumbnails keyed by full file path. thumbIndex keeps the keys in insertion order for
	 * oldest-first eviction.
	 */
	private Map<String, Bitmap> thumbCache = new HashMap<String, Bitmap>();
	private ArrayList<String> thumbIndex = new ArrayList<String>();

	private Runnable thumbReqRunnable = null;

	private VelocityTracker mVelocityTracker;

	// receives thumbnails one by one and asks for the next index
	private Handler getThumbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped unless lc reports a non-zero thumb count.
			if (lc.getThumbCount() > 0) {
				switch (msg.what) {
				case GET_THUMB_IMAGE_PROGRESS: {
					MyParcelable myParcel = (MyParcelable) msg.getData()
							.getParcelable("thumbImage");
					int index = myParcel.getIndex();
					Bitmap bp = myParcel.getBitmap();
					// The bitmap is cached only when it is non-null and its index is inside items.
					// Either branch asks for index + 1, so the chain moves past missing images.
					if (bp != null && items != null && items.size() > index) {
						lc.setSendThumbCountToZero();
						Log.e("FILE", "Thumb Image passed here ID: " + index);
						if (bp != null) {
							Log.e("FILE", "bp is not noll ");
							putThumbToCache(items.get(index).getFullFilePath(),
									bp);
						}
						// For index 0 with the list not pulled down, every child is removed and
						// rebuilt from the top. Otherwise the first child is kept and the rows
						// below it are rebuilt, which keeps the scroll position.
						if (index < 1 && mListTop <= 0) {
							removeVisibleViews(true);
						} else {
							removeVisibleViews(false);
						}
						// The relayout refills the removed rows, and fillListDown reads the new
						// bitmap from thumbCache as it creates them.
						requestLayout();
						lc.sendThumbnailRequest(index + 1);
						break;
					}
					lc.sendThumbnailRequest(index + 1);
					break;
				}
				default:
					break;
				}
			}
		}
	};

	public ListControlView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Density buckets other than high and extra-high keep the field defaults. The larger
		// values are about 1.5 and 2 times the medium ones.
		if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH) {
			ITEM_HEIGHT = 80;
			BOX_HEIGHT = 181;
			LIST_TOP_LIMIT = 300;
		} else if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			ITEM_HEIGHT = 107;
			BOX_HEIGHT = 241;
			LIST_TOP_LIMIT = 400;
		}
		Log.d("SCROLL", "ITEM_HEIGHT: " + ITEM_HEIGHT);
	}

	/**
	 * Returns scroll, touch and selection state to that of a list at its top with no rows
	 * attached; LIST_END_LIMIT goes back to its sentinel so the bottom-edge logic stays off until
	 * the next recompute.
	 */
	private void initVariables() {
		mTouchState = TOUCH_STATE_RESTING;
		mFirstItemPosition = 0;
		mLastItemPosition = 0;
		mListTop = 0;
		mListTopOffset = 0;
		mLastSnapPos = Integer.MIN_VALUE;
		cancelFlag = 0;
		curTop = 1;
		preClickedPosition = -1;
		curClickedPosition = -1;
		mIndex = INVALID_INDEX;
		touchStart = null;
		xPos = 0;
		yPos = 0;
		velocity = 0;
		touchedView = null;
		listHeight = 0;
		cancelFlag = 0;
		LIST_END_LIMIT = -1000000;
		requested = false;
		curSelectedBottomEdge = -1;
	}

	public void setFirstData() {
		isFirstData = true;
	}

	public boolean isFirstData() {
		return isFirstData;
	}

	/**
	 * The full reset (clearing children, initVariables, cancelling runnables, attaching the touch
	 * listener) runs only while isFirstData is true. Later calls only swap the adapter and move
	 * the observer to it.
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
		}
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		Log.e("FILE", "LISTVIEW, Set adapter");
		mAdapter = adapter;
		if (isFirstData) {
			Log.e("FILE", "LISTVIEW, FirstData");
			// This branch runs only when the flag is true, so the flag always ends up false here;
			// setFirstData must be called again to get the full reset on a later setAdapter.
			isFirstData = (isFirstData) ? false : true;
			removeAllViewsInLayout();
			initVariables();
			removeCallbacks(mDynamicsRunnable);
			removeCallbacks(touchStart);
			setOnTouchListener(this);
			requestLayout();
		}
		// The observer is built once and reused across adapters. On a change it undoes selection
		// and highlight state, removes every child and relayouts, so each row is rebuilt from the
		// adapter.
		if (mDataSetObserver == null) {
			mDataSetObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					Log.e(LOG_TAG, "RETURN..." + curClickedPosition);
					// The clicked row's selection is cleared only while lc reports no current
					// playing item.
					if (!lc.hasCurPlayingItem() && items != null
							&& curClickedPosition >= 0
							&& items.get(curClickedPosition).mSelected) {
						curSelectedBottomEdge = -1;
						items.get(curClickedPosition).mSelected = !items
								.get(curClickedPosition).mSelected;
						curClickedPosition = -1;
					}
					if (lastView != null && !lc.isPlayingItem(curcurPos)) {
						lastView.findViewById(R.id.list_item_title)
								.setBackgroundColor(0);
						TextView tv = (TextView) lastView
								.findViewById(R.id.list_item_name);
						tv.setTextColor(0xFFFFFFFF);
						lastView = null;
					}
					removeVisibleViews(true);
					requestLayout();
				}
			};
		}
		mAdapter.registerDataSetObserver(mDataSetObserver);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setSelection(int position) {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public View getSelectedView() {
		throw new UnsupportedOperationException("Not supported");
	}

	/**
	 * Copies position and velocity from the old Dynamics so that a swap during a fling carries on
	 * smoothly. A max position of 0 caps the top until setSnapPoint changes the bounds.
	 */
	public void setDynamics(Dynamics dynamics) {
		if (mDynamics != null)
			dynamics.setState(mDynamics.getPosition(), mDynamics.getVelocity(),
					AnimationUtils.currentAnimationTimeMillis());
		mDynamics = dynamics;
		mDynamics.setMaxPosition(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter != null) {
			// With no children and curTop < 1, refilling starts at mListTop + mListTopOffset from
			// the position after mLastItemPosition, which removeVisibleViews(true) left just
			// before the old first row. Otherwise mLastItemPosition = -1 makes fillListDown start
			// at row 0 placed at mListTop.
			if (getChildCount() == 0) {
				if (curTop < 1) {
					Log.i(LOG_TAG, "CurTop: " + curTop + "BE: "
							+ (mListTop + mListTopOffset));
					int btmEdge = (mListTop + mListTopOffset);
					fillListDown(btmEdge, 0);
				} else {
					mLastItemPosition = -1;
					fillListDown(mListTop, 0);
				}
			} else {
				// offset is how far the children must shift to reach the new mListTop. Rows that
				// would leave the view are removed first, then both ends are filled with the same
				// shift applied.
				int offset = mListTop + mListTopOffset
						- getChildTop(getChildAt(0));
				removeNonVisibleViews(offset);
				fillList(offset);
			}
			// listHeight is set once, at the first layout with an adapter, and stays until
			// initVariables resets it.
			if (listHeight == 0)
				listHeight = mAdapter.getCount() * ITEM_HEIGHT;
			positionItems();
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		long start, end;
		start = System.currentTimeMillis();
		super.dispatchDraw(canvas);
		end = System.currentTimeMillis();
	}

	/**
	 * Children get a drawing cache in addAndMeasureChild. A cached child is drawn as its bitmap
	 * through the Camera's matrix moved to the child's top-left. No camera transform is applied,
	 * so this matches a plain draw, and this branch returns false.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		final Bitmap bitmap = child.getDrawingCache();
		boolean more = false;
		if (bitmap == null) {
			more = super.drawChild(canvas, child, drawingTime);
		} else {
			final int top = child.getTop();
			final int left = child.getLeft();
			if (mCamera == null) {
				mCamera = new Camera();
			}
			mCamera.save();
			if (mMatrix == null) {
				mMatrix = new Matrix();
			}
			mCamera.getMatrix(mMatrix);
			mCamera.restore();
			mMatrix.postTranslate(left, top);
			canvas.drawBitmap(bitmap, mMatrix, mPaint);
		}
		return more;
	}

	/**
	 * Always returns false, so children still get every event. It watches the gesture: down resets
	 * state, cancels pending runnables and starts a VelocityTracker; move scrolls for a single
	 * pointer; up finishes the gesture only after a cancel.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Log.e("CONTROL", "View Intercept" + event.getAction());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchState = TOUCH_STATE_RESTING;
			cancelFlag = 0;
			touchedView = null;
			removeCallbacks(touchStart);
			removeCallbacks(mLongPressRunnable);
			removeCallbacks(mDynamicsRunnable);
			removeCallbacks(thumbReqRunnable);
			mVelocityTracker = VelocityTracker.obtain();
			mVelocityTracker.addMovement(event);
			mTouchStartX = (int) event.getX();
			mTouchStartY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			xPos = (int) event.getX();
			yPos = (int) event.getY();

			Log.i(LOG_TAG, "X::: " + xPos + " Y::: " + yPos);

			final int pointerId = event.getPointerId(0);
			if (pointerId == 0) {
				int pointerCount = event.getPointerCount();
				if (pointerCount == 1) {
					if (mTouchState == TOUCH_STATE_CLICK) {
						startScrollIfNeeded(event);
					}
					if (mVelocityTracker != null
							&& mTouchState == TOUCH_STATE_SCROLL) {
						mVelocityTracker.addMovement(event);
						// The distance is counted from the touch start, and scrollList adds it to
						// mListTopStart, which gives an absolute position.
						scrollList(yPos - mTouchStartY);
					}
				}
			}
			break;

		}
		case MotionEvent.ACTION_UP:
			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(PIXELS_PER_SECOND);
				velocity = mVelocityTracker.getYVelocity();
				Log.i(LOG_TAG, "Velocity::: " + velocity);
			}
			// Without a cancel, the up event is left to onTouch, which ends the gesture there.
			if (cancelFlag == 1) {
				if (mTouchState == TOUCH_STATE_CLICK) {
					Log.i(LOG_TAG, "End/////TouchStateClick");
					clickChildAt(touchedView, xPos, yPos);
					velocity = 0;
				} else if (mTouchState == TOUCH_STATE_RESTING) {
					velocity = 0;
				} else if (mTouchState == TOUCH_STATE_LONG_CLICK) {
					Log.i(LOG_TAG, "End/////LONGCLICK");
					mTouchState = TOUCH_STATE_RESTING;
					if (lastView != null && !lc.isPlayingItem(curcurPos)) {
						lastView.findViewById(R.id.list_item_title)
								.setBackgroundColor(0);
						TextView tv = (TextView) lastView
								.findViewById(R.id.list_item_name);
						tv.setTextColor(0xFFFFFFFF);
						lastView = null;
					}
					postDelayed(new Runnable() {
						@Override
						public void run() {
							lc.longClickUp();
						}
					}, 500);
				}
				endTouch(touchedView, velocity);
				if (mTouchState == TOUCH_STATE_SCROLL)
					mTouchState = TOUCH_STATE_RESTING;
			}
			break;
		}
		return false;
	}

	/**
	 * When no short-list correction is needed and the content is taller than the usable height,
	 * sets a spring value that endTouch turns into a fling back. Pulled down more than 3 px gives
	 * mListTop - LIST_TOP_LIMIT - 0.1, for example 60 against 200 gives -140.1. Playing and past
	 * the end gives a positive value toward LIST_END_LIMIT.
	 */
	private void setSomeVelocity() {
		if (!needToScrollUp() && !needToScrollDown())
			if (listHeight > getHeight() && !lc.isPlaying()
					|| (lc.isPlaying() && listHeight > getHeight() - BOX_HEIGHT)) {

				if (mListTop > 3)// need_Top
				{
					Log.d(LOG_TAG, "-Velocity");
					velocity = mListTop - LIST_TOP_LIMIT - 0.1f;
				} else if (lc.isPlaying() && mListTop < LIST_END_LIMIT)// need_end
				{
					Log.d(LOG_TAG, "+Velocity");
					velocity = mListTop - LIST_END_LIMIT + 0.1f;
				}
			}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.i(LOG_TAG, "onTouch----------------------------------"
				+ mTouchState);
		Log.e("CONTROL", "View onTouch" + event.getAction());
		if ((event.getPointerCount() <= 1)
				&& mTouchState != TOUCH_STATE_DYNAMIC) {
			Log.i(LOG_TAG,
					"OnTouch++++++++++++++CUrrent View " + "Id: "
							+ view.getId());
			touchedView = view;
			final int pointerId = event.getPointerId(0);
			if (mTouchState == TOUCH_STATE_LONG_CLICK
					|| mTouchState == TOUCH_STATE_CLICK
					|| mTouchState == TOUCH_STATE_SCROLL
					|| mTouchState == TOUCH_STATE_RESTING) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (mVelocityTracker != null) {
						// Velocity is sampled only when the up event's y equals the last recorded
						// move y.
						if (event.getY() == yPos) {
							mVelocityTracker.addMovement(event);
							mVelocityTracker
									.computeCurrentVelocity(PIXELS_PER_SECOND);
							velocity = mVelocityTracker.getYVelocity();
							Log.i(LOG_TAG, "Velocity::: " + velocity);
						}
					}
					if (mTouchState == TOUCH_STATE_CLICK) {
						Log.i(LOG_TAG, "End/////TouchStateClick");
						// Uses the start point recorded by onInterceptTouchEvent in this view's
						// coordinates, which is what getContainingChildIndex compares against the
						// child hit rects.
						clickChildAt(touchedView, mTouchStartX, mTouchStartY);
						setSomeVelocity();
					} else if (mTouchState == TOUCH_STATE_LONG_CLICK) {
						Log.i(LOG_TAG, "End/////LONGCLICK");
						mTouchState = TOUCH_STATE_RESTING;
						if (lastView != null && !lc.isPlayingItem(curcurPos)) {
							lastView.findViewById(R.id.list_item_title)
									.setBackgroundColor(0);
							TextView tv = (TextView) lastView
									.findViewById(R.id.list_item_name);
							tv.setTextColor(0xFFFFFFFF);
							lastView = null;
						}
						setSomeVelocity();
						postDelayed(new Runnable() {
							@Override
							public void run() {
								lc.longClickUp();
							}
						}, 500);

					} else if (mTouchState == TOUCH_STATE_SCROLL
							&& velocity == 0) {
						setSomeVelocity();
						if (!requested) {
							Log.i("FILE",
									"Thumbnail Reqeusted!!!:velocity=0");
							lc.setThumbReady();
							startThumbReqRunnable(mFirstItemPosition,
									mLastItemPosition);
						}
					} else if (mTouchState == TOUCH_STATE_RESTING) {
						Log.d(LOG_TAG, "REST~!");
						velocity = 0;
					}
					endTouch(touchedView, velocity);
					if (mTouchState == TOUCH_STATE_SCROLL)
						mTouchState = TOUCH_STATE_RESTING;
					break;

				case MotionEvent.ACTION_MOVE:
					if ((mTouchState == TOUCH_STATE_SCROLL) && cancelFlag == 1) {
						xPos = (int) event.getX();
						yPos = (int) event.getY();
						Log.i(LOG_TAG, "X::: " + xPos + " Y::: " + yPos);
					}
					// Events from row children carry coordinates local to that child. Outside a
					// canceled scroll, only the list's own events update xPos and yPos here;
					// otherwise the values set in onInterceptTouchEvent stand.
					if (view.getId() == R.id.my_slide_list) {
						xPos = (int) event.getX();
						yPos = (int) event.getY();
						Log.i(LOG_TAG, "X::: " + xPos + " Y::: " + yPos);
					}
					if ((pointerId == 0) && (mVelocityTracker != null)) {
						if (mTouchState == TOUCH_STATE_CLICK) {
							startScrollIfNeeded(event);
						}
						if (mTouchState == TOUCH_STATE_SCROLL) {
							Log.i(LOG_TAG, "X::: " + xPos + " Y::: " + yPos);
							scrollList(yPos - mTouchStartY);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					cancelFlag = 1;
					break;

				// A new gesture starts only from RESTING, so a down event that arrives mid-gesture
				// from another row part does not restart it.
				case MotionEvent.ACTION_DOWN:
					if (mTouchState == TOUCH_STATE_RESTING) {
						startTouch(touchedView);
					}
					break;
				}
			}
		} else {
			Log.i(LOG_TAG, " onTouchEvent return true");
			return true;
		}
		return true;
	}

	/**
	 * Records mListTopStart (the first child's top minus the offset, which equals mListTop) and
	 * finds the row under the start point. If the touched part is the title, it highlights that
	 * row and schedules the long-press check. With no children, nothing changes and the state
	 * stays RESTING.
	 */
	private void startTouch(View v) {
		Log.i(LOG_TAG, ":::::::::::::::::::::::::Startouch: X: " + mTouchStartX
				+ " Y: " + mTouchStartY);
		if (getChildAt(0) == null) {
			Log.e(LOG_TAG, "Current Child at 0 is null");
		} else {
			int cTop = getChildTop(getChildAt(0));
			Log.i(LOG_TAG, "STR ::: ChildTop: " + cTop + " ListTop: "
					+ mListTop + " mListTopOffset :" + mListTopOffset);
			mListTopStart = cTop - mListTopOffset;
			mIndex = getContainingChildIndex(mTouchStartX, mTouchStartY);
			if (mIndex != INVALID_INDEX) {
				View itemView = getChildAt(mIndex);
				curcurPos = mIndex + mFirstItemPosition;
				switch (v.getId()) {
				case R.id.list_item_title:
					itemView.findViewById(R.id.list_item_title)
							.setBackgroundResource(R.drawable.list_focus);
					TextView tv = (TextView) itemView
							.findViewById(R.id.list_item_name);
					tv.setTextColor(0xFF000000);
					break;
				default:
					break;
				}
				lastView = itemView;
			}
			startLongPressCheck();
			mTouchState = TOUCH_STATE_CLICK;
		}
	}

	/**
	 * Releases the tracker, undoes the highlight (grey text for mStar == -1), and cancels the
	 * long-press check. Unless resting, an overscrolled list swaps the passed velocity for a
	 * spring value. Any non-zero value then starts a fling from mListTop and sets the state to
	 * DYNAMIC.
	 */
	private void endTouch(View v, float vel) {
		Log.i(LOG_TAG, ":::::::::::::::::::EndTouch : V " + vel);

		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;
		if ((lastView != null) && !lc.isPlayingItem(curcurPos)) {
			lastView.findViewById(R.id.list_item_title).setBackgroundColor(0);
			TextView tv = (TextView) lastView.findViewById(R.id.list_item_name);
			if (items.get(curcurPos).mStar == -1) {
				tv.setTextColor(0xFF888888); // grey
			} else {
				tv.setTextColor(0xFFFFFFFF);
			}
			lastView = null;
		}
		removeCallbacks(mLongPressRunnable);

		if (mTouchState != TOUCH_STATE_RESTING) {
			if (mListTop > 0)
				vel = mListTop - LIST_TOP_LIMIT - 0.1f;
			else if (mListTop < LIST_END_LIMIT) {
				vel = mListTop - LIST_END_LIMIT + 0.1f;
			}
		}
		// The spring is scaled by 50 at the top and by -10 at the bottom. Example: mListTop 100
		// with limit 200 gives -100.1, then -5005, back toward 0. mListTop -900 with limit -820
		// gives -79.9, then 799, up toward the limit.
		if (vel != 0) {
			if (mListTop > 0)
				vel *= 50.0f;
			else if (mListTop < LIST_END_LIMIT) {
				vel *= -10.0f;
			}
			// Built once and reused. Each frame reads the first child's top again, advances the
			// Dynamics and scrolls to its position, then posts itself again after 16 ms until
			// isAtRest. The loop continues only while the velocity field is non-zero, and
			// scrollList zeroes that field when it snaps to an edge.
			if (mDynamicsRunnable == null) {
				mDynamicsRunnable = new Runnable() {
					@Override
					public void run() {
						if (mDynamics == null || getChildAt(0) == null) {
							mTouchState = TOUCH_STATE_RESTING;
						} else {
							mListTopStart = getChildTop(getChildAt(0))
									- mListTopOffset;
							mDynamics
									.update(AnimationUtils.currentAnimationTimeMillis());
							scrollList((int) mDynamics.getPosition()
									- mListTopStart);
							if (velocity != 0) {
								if (!requested
										&& Math.abs(mDynamics.getVelocity()) < THUMBNAIL_TOLERANCE) {
									Log.i("FILE",
											"Thumbnail Reqeusted!!!:Dynamic");
									lc.setThumbReady();
								}
								if (!mDynamics.isAtRest(VELOCITY_TOLERANCE,
										POSITION_TOLERANCE)) {
									postDelayed(this, 16);
								} else {
									mTouchState = TOUCH_STATE_RESTING;
									removeVisibleViews(false);
									requestLayout();
								}
							}
						}
					}
				};
			}
			if (mDynamics != null) {
				Log.e("FILE", "Is Thumbnail ready:" + lc.isThumbReady());
				// A pending thumbnail request is stopped before the fling begins.
				if (lc.isThumbReady()) {
					lc.stopThumbReqeust();
				}
				mDynamics.setState(mListTop, vel,
						AnimationUtils.currentAnimationTimeMillis());
				post(mDynamicsRunnable);
				mTouchState = TOUCH_STATE_DYNAMIC;
			}
		}
	}

	/**
	 * True in every state except DYNAMIC.
	 */
	public boolean isRest() {
		if (mTouchState != TOUCH_STATE_DYNAMIC)
			return true;
		else
			return false;
	}

	/**
	 * Recomputes LIST_END_LIMIT, undoes any highlight and sets mListTop to start plus distance.
	 * Inside the overscroll zones it uses a damped value instead, with D = densityDpi*1400/480.
	 */
	private void scrollList(int scrolledDistance) {
		if (lc.isPlaying())
			LIST_END_LIMIT = -(mAdapter.getCount() * ITEM_HEIGHT - getHeight() + BOX_HEIGHT);
		else
			LIST_END_LIMIT = -(mAdapter.getCount() * ITEM_HEIGHT - getHeight());

		Log.e("SCROLL", "END: " + LIST_END_LIMIT + "Item Height:" + ITEM_HEIGHT);

		if ((lastView != null) && !lc.isPlayingItem(curcurPos)) {
			lastView.findViewById(R.id.list_item_title).setBackgroundColor(0);
			TextView tv = (TextView) lastView.findViewById(R.id.list_item_name);
			if (items.get(curcurPos).mStar == -1) {
				tv.setTextColor(0xFF888888); // grey
			} else {
				tv.setTextColor(0xFFFFFFFF);
			}
			lastView = null;
		}

		Log.i("SCROLL", "ScrollList Start: mListTop: " + mListTop + " mStart: "
				+ mListTopStart + " dis: " + scrolledDistance);
		mListTop = mListTopStart + scrolledDistance;

		// Pulling down from the top closes a fraction distance/D of the gap to LIST_TOP_LIMIT.
		// Example at 240 dpi: D = 700, start 0, limit 300, drag 140 gives 300*140/700 = 60.
		if (mListTopStart >= 0) {
			if (scrolledDistance > 0) {
				mListTop = mListTopStart
						+ (LIST_TOP_LIMIT - mListTopStart)
						* scrolledDistance
						/ ((getResources().getDisplayMetrics().densityDpi * 1400) / 480);
				Log.i("SCROLL", "Start + Dis + : mListTop: " + mListTop);
			} else if (mTouchState == TOUCH_STATE_DYNAMIC) {
				mListTop = mListTopStart
						- (0 - mListTopStart)
						* scrolledDistance
						/ ((getResources().getDisplayMetrics().densityDpi * 1400) / 480);
				if (Math.abs(mListTop + 0) < 10) {
					Log.e("SCROLL", "Dynamic has been stopped");
					mTouchState = TOUCH_STATE_RESTING;
					removeCallbacks(mDynamicsRunnable);
					velocity = 0;
					mListTop = 0;
					if (!requested) {
						Log.i("FILE", "Thumbnail Reqeusted!!!:Top limit");
						lc.setThumbReady();
					}
				}
				Log.i("SCROLL", "Start + Dis - : mListTop: " + mListTop);
			}
		} else {
			// The bottom zone applies only when the last row is attached, its top is inside the
			// view, and the start is at or past LIST_END_LIMIT. Pulling further closes a fraction
			// of the gap to LIST_END_LIMIT - densityDpi*600/480; a fling back moves toward the
			// limit and snaps within 10 px.
			if (mLastItemPosition == mAdapter.getCount() - 1
					&& getChildTop(getChildAt(getChildCount() - 1)) < getHeight()) {
				Log.i("SCROLL", "LIST END LIMIT : " + LIST_END_LIMIT);
				if (mListTopStart <= LIST_END_LIMIT) {
					if (scrolledDistance < 0)
						mListTop = mListTopStart
								- (LIST_END_LIMIT
										- (getResources()
												.getDisplayMetrics().densityDpi * 600 / 480) - mListTopStart)
								* scrolledDistance
								/ ((getResources().getDisplayMetrics().densityDpi * 1400) / 480);
					else if (mTouchState == TOUCH_STATE_DYNAMIC) {
						mListTop = mListTopStart
								+ (LIST_END_LIMIT - mListTopStart)
								* scrolledDistance
								/ ((getResources().getDisplayMetrics().densityDpi * 1400) / 480);
						Log.i("SCROLL", "========== : " + mListTop);
						if (Math.abs(mListTop - LIST_END_LIMIT) < 10) {
							mTouchState = TOUCH_STATE_RESTING;
							removeCallbacks(mDynamicsRunnable);
							velocity = 0;
							mListTop = LIST_END_LIMIT;
							if (!requested) {
								Log.i("FILE",
										"Thumbnail Reqeusted!!!:End limit");
								lc.setThumbReady();
							}
						}
					}
				}
			}
		}
		// The snap bounds depend on the new position, and requestLayout lets onLayout and
		// positionItems move the children there.
		setSnapPoint();

		requestLayout();

	}

	/**
	 * Leaves the Dynamics unbounded except in two cases. When the last row is attached and ends
	 * above the view bottom, the minimum becomes the same end offset as LIST_END_LIMIT. When the
	 * list is pulled down, the maximum becomes 0.
	 */
	private void setSnapPoint() {
		mDynamics.setMinPosition(-Float.MAX_VALUE);
		mDynamics.setMaxPosition(Float.MAX_VALUE);
		if ((mLastItemPosition == mAdapter.getCount() - 1)) {
			if (getChildBottom(getChildAt(getChildCount() - 1)) < getHeight()) {
				if (lc.isPlaying())
					mLastSnapPos = -(mAdapter.getCount() * ITEM_HEIGHT
							- getHeight() + BOX_HEIGHT);
				else
					mLastSnapPos = -(mAdapter.getCount() * ITEM_HEIGHT - getHeight());
				Log.e("SCROLL", "isPlaying: " + lc.isPlaying() + " snap: "
						+ mLastSnapPos);
				mDynamics.setMinPosition(mLastSnapPos);
			}
		}
		if (mListTop > 0)
			mDynamics.setMaxPosition(0);
	}

	/**
	 * The runnable is built once. After the system long-press timeout it moves to LONG_CLICK only
	 * if the gesture is still a click over a row; startScrollIfNeeded and endTouch cancel it.
	 */
	private void startLongPressCheck() {
		if (mLongPressRunnable == null) {
			mLongPressRunnable = new Runnable() {
				@Override
				public void run() {
					if (mTouchState == TOUCH_STATE_CLICK) {
						final int index = getContainingChildIndex(mTouchStartX,
								mTouchStartY);
						if (index != INVALID_INDEX) {
							mTouchState = TOUCH_STATE_LONG_CLICK;
							longClickChild(index);
						}
					}
				}
			};
		}
		postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
	}

	/**
	 * Leaving the slop box cancels the long press. If the content fits, meaning listHeight is
	 * under the height when not playing with the list not scrolled up, or under height -
	 * BOX_HEIGHT when playing, the gesture drops to RESTING. Otherwise it becomes a scroll and the
	 * method returns true.
	 */
	private boolean startScrollIfNeeded(MotionEvent event) {
		boolean more = false;
		Log.i(LOG_TAG, "StartScrollIfNeeded");
		if ((xPos < (mTouchStartX - TOUCH_SCROLL_THRESHOLD))
				|| (xPos > (mTouchStartX + TOUCH_SCROLL_THRESHOLD))
				|| (yPos < (mTouchStartY - TOUCH_SCROLL_THRESHOLD))
				|| (yPos > (mTouchStartY + TOUCH_SCROLL_THRESHOLD))) {
			removeCallbacks(mLongPressRunnable);
			if ((listHeight < getHeight() && !lc.isPlaying() && mListTop >= 0)
					|| (lc.isPlaying() && listHeight < getHeight() - BOX_HEIGHT)) {
				Log.e(LOG_TAG, "Cant' move it");
				mTouchState = TOUCH_STATE_RESTING;
			} else {
				mTouchState = TOUCH_STATE_SCROLL;
				more = true;
			}
		}
		return more;
	}

	/**
	 * Hit rects are in this view's coordinates, and the first child that contains the point wins;
	 * mRect is reused to avoid allocating on each call.
	 */
	private int getContainingChildIndex(int x, int y) {
		if (mRect == null)
			mRect = new Rect();
		for (int index = 0; index < getChildCount(); index++) {
			getChildAt(index).getHitRect(mRect);
			if (mRect.contains(x, y)) {
				return index;
			}
		}
		return INVALID_INDEX;
	}

	/**
	 * Maps the child index to an adapter position through mFirstItemPosition. A point outside
	 * every row only clears touchedView, with the state already reset to RESTING.
	 */
	private void clickChildAt(View v, int x, int y) {
		mIndex = getContainingChildIndex(x, y);
		mTouchState = TOUCH_STATE_RESTING;
		if ((mIndex != INVALID_INDEX) && (items.size() > 0)) {
			velocity = 0;
			int position = mIndex + mFirstItemPosition;
			long id = mAdapter.getItemId(position);
			switch (v.getId()) {
			case R.id.list_item_title:
				preClickedPosition = curClickedPosition;
				curClickedPosition = position;
				if (!requested) {
					lc.setThumbReady();
					startThumbReqRunnable(mFirstItemPosition, mLastItemPosition);
				}

				// The click is reported when the touched row is not the playing item and differs
				// from the previous click, or whenever nothing is playing.
				if (!lc.isPlayingItem(curcurPos)
						&& curClickedPosition != preClickedPosition) {
					Log.e("FILE", "CLICKED");
					performItemClick(lastView, curClickedPosition, id);
				} else if (!lc.isPlaying()) {
					Log.e("FILE", "=======================ClickedItem: "
							+ curClickedPosition + " Pre: "
							+ preClickedPosition);
					performItemClick(lastView, curClickedPosition, id);
				}
				// Read after performItemClick, so the limit reflects lc.isPlaying() as it stands
				// once the click listener has run.
				if (lc.isPlaying())
					LIST_END_LIMIT = -(mAdapter.getCount() * ITEM_HEIGHT - getHeight() + BOX_HEIGHT);
				else
					LIST_END_LIMIT = -(mAdapter.getCount() * ITEM_HEIGHT - getHeight());
				break;
			case R.id.list_item_star:
				PreferencesAct.hapticEffect();
				Log.i(LOG_TAG, "STAR!!! current View ID: " + v.getId());
				mTouchState = TOUCH_STATE_RESTING;
				String path = items.get(position).getFullFilePath();
				if (items.get(position).mStar == 0) {
					// Starring is refused once the map holds 100 entries; an alert explains why.
					// Unstarring acts only when the path is in the map.
					if (sMap.size() > 99) {
						Log.i("FILE", "star::::::::Too many files");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								lc);
						builder.setMessage(
								lc.getApplicationContext()
										.getResources()
										.getString(
												R.string.cant_add_no_more))
								.setTitle(
										lc.getApplicationContext()
												.getResources()
												.getString(
														R.string.too_many_files))
								.setCancelable(false)
								.setPositiveButton(
										R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});

						AlertDialog alert = builder.create();
						alert.show();
					} else {
						sMap.put(path, items.get(position));
						items.get(position).mStar = 1;
						Log.i("FILE", "PUT path: " + path + " size: "
								+ sMap.size());
					}
				} else {
					if (sMap.containsKey(path)) {
						sMap.remove(path);
						items.get(position).mStar = 0;
						Log.i("FILE", "remove path" + path + " size: "
								+ sMap.size());
					}
				}
				// Every row is rebuilt so that the star state drawn by the adapter matches mStar.
				removeVisibleViews(true);
				requestLayout();
				break;
			}
		} else {
			touchedView = null;
		}
	}

	/**
	 * Starts a thumbnail chain if none is pending, then passes the view, adapter position and id
	 * to any registered long-click listener.
	 */
	private void longClickChild(int index) {
		if (!requested) {
			Log.i("FILE", "Thumbnail Reqeusted!!!:long clicked");
			lc.setThumbReady();
			startThumbReqRunnable(mFirstItemPosition, mLastItemPosition);
		}
		View itemView = getChildAt(index);
		int position = mFirstItemPosition + index;
		long id = mAdapter.getItemId(position);
		AdapterView.OnItemLongClickListener listener = getOnItemLongClickListener();
		if (listener != null) {
			listener.onItemLongClick(this, itemView, position, id);
		}
	}

	/**
	 * Saves the first child's top in curTop. Unless the last row is attached, it removes rows that
	 * lie fully above the top, moving mFirstItemPosition and mListTopOffset on by ITEM_HEIGHT
	 * each. It then removes rows from the bottom, keeping the first one unless toTheTop.
	 * mLastItemPosition is clamped at -1, and all removed views go to the recycle queue.
	 */
	private void removeVisibleViews(boolean toTheTop) {
		int childCount = getChildCount();
		if (getChildAt(0) != null) {
			curTop = getChildTop(getChildAt(0));
			Log.i(LOG_TAG, "RMV ::: ChildTop: " + getChildTop(getChildAt(0))
					+ " ListTop: " + mListTop + " mListTopOffset :"
					+ mListTopOffset);
			if (mLastItemPosition != mAdapter.getCount() - 1 && childCount > 1) {
				View firstChild = getChildAt(0);
				while ((firstChild != null)
						&& (getChildBottom(firstChild) < 0)) {
					removeViewInLayout(firstChild);
					childCount--;
					mCachedItemViews.addLast(firstChild);
					mFirstItemPosition++;
					mListTopOffset += ITEM_HEIGHT;
					if (childCount > 1) {
						firstChild = getChildAt(0);
					} else {
						firstChild = null;
					}
				}
			}
			Log.i("FILE", "TotheTop : " + toTheTop + requested);
			View lastChild = getChildAt(childCount - 1);
			int jj = 1; // keep the first child
			if (toTheTop) {
				jj = 0; // remove all
			}
			while (childCount > jj) {
				removeViewInLayout(lastChild);
				childCount--;
				mCachedItemViews.addLast(lastChild);
				mLastItemPosition--;
				lastChild = getChildAt(childCount - 1);
			}
			if (mLastItemPosition < -1)
				mLastItemPosition = -1;
			Log.i(LOG_TAG, "------- lastItem: " + mLastItemPosition
					+ " FirstItem : " + mFirstItemPosition);
		}
	}

	/**
	 * offset is the shift the coming layout applies. Rows whose bottom would be above 0 leave from
	 * the top, which is skipped when the last row is attached. Rows whose top would be below the
	 * view leave from the bottom, which is skipped when the first position is 0. At least one
	 * child always stays.
	 */
	private void removeNonVisibleViews(int offset) {
		int childCount = getChildCount();
		if (mLastItemPosition != mAdapter.getCount() - 1 && childCount > 1) {
			View firstChild = getChildAt(0);
			while ((firstChild != null)
					&& getChildBottom(firstChild) + offset < 0) {
				removeViewInLayout(firstChild);
				childCount--;
				mCachedItemViews.addLast(firstChild);
				mFirstItemPosition++;
				mListTopOffset += getChildHeight(firstChild);
				if (childCount > 1) {
					firstChild = getChildAt(0);
				} else {
					firstChild = null;
				}
			}
		}
		if (mFirstItemPosition != 0 && childCount > 1) {
			View lastChild = getChildAt(childCount - 1);
			while ((lastChild != null)
					&& (getChildTop(lastChild) + offset > getHeight())) {
				removeViewInLayout(lastChild);
				childCount--;
				mCachedItemViews.addLast(lastChild);
				mLastItemPosition--;
				if (childCount > 1) {
					lastChild = getChildAt(childCount - 1);
				} else {
					lastChild = null;
				}
			}
		}
	}

	/**
	 * Extends the list down from the last child's bottom and up from the first child's top, with
	 * the same pending shift applied to both.
	 */
	private void fillList(int offset) {
		int bottomEdge = getChildBottom(getChildAt(getChildCount() - 1));
		fillListDown(bottomEdge, offset);

		int topEdge = getChildTop(getChildAt(0));
		fillListUp(topEdge, offset);
	}

	/**
	 * Appends rows while the shifted edge is above the view bottom and rows remain. It reuses
	 * recycled views, wires the touch listener on star, title and icon, and sets a cached
	 * thumbnail unless the path is "default".
	 */
	private void fillListDown(int bottomEdge, int offset) {
		while ((bottomEdge + offset < getHeight())
				&& (mLastItemPosition < (mAdapter.getCount() - 1))) {
			mLastItemPosition++;
			Log.e(LOG_TAG, "Fill List Down N:" + mAdapter.getCount()
					+ " Pos: " + mLastItemPosition);
			View newBottomchild = mAdapter.getView(mLastItemPosition,
					getCachedView(), this);
			newBottomchild.findViewById(R.id.list_item_star)
					.setOnTouchListener(this);
			ImageView newBottomChildThumb = (ImageView) newBottomchild
					.findViewById(R.id.list_item_icon);
			newBottomchild.findViewById(R.id.list_item_title)
					.setOnTouchListener(this);
			newBottomChildThumb.setOnTouchListener(this);

			if (items.size() > 0) {
				String filePath = items.get(mLastItemPosition).getFullFilePath();
				if (!filePath.contentEquals("default") && thumbCache.size() > 0
						&& thumbCache.containsKey(filePath)) {
					Bitmap bp = thumbCache.get(filePath);
					newBottomChildThumb.setImageBitmap(bp);
				}
			}
			addAndMeasureChild(newBottomchild, LAYOUT_MODE_BELOW);
			bottomEdge += getChildHeight(newBottomchild);
			if (items.size() > 0) {
				// For the selected row, while resting and playing, a bottom that falls below the
				// box is nudged up by a third of the overlap. Example: height 800, box 121, bottom
				// 750 gives an overlap of 71, so mListTop drops by 23. This runs once per row
				// appended.
				if (items.get(mLastItemPosition).mSelected) {
					curSelectedBottomEdge = bottomEdge;
					if (mTouchState == TOUCH_STATE_RESTING
							&& lc.isPlaying()
							&& bottomEdge > getHeight() - BOX_HEIGHT) {
						curSelectedBottomEdge = bottomEdge
								- ((bottomEdge - getHeight() + BOX_HEIGHT) / 3);
						Log.d(LOG_TAG, "SSSSS UPUPUPUPUP ");
						mListTop -= (bottomEdge - getHeight() + BOX_HEIGHT) / 3;
					}
				}
				// With no clicked row and content shorter than the view, a list scrolled up by
				// more than 2 px moves down by densityDpi*24/480 (12 px at 240 dpi) for each row
				// appended.
				if (curClickedPosition == -1
						&& mAdapter.getCount() * ITEM_HEIGHT < getHeight()
						&& mListTop < -2) {
					Log.d(LOG_TAG, "BTop: " + mListTop);
					mListTop += getResources().getDisplayMetrics().densityDpi * 24
							/ 480;
					Log.d(LOG_TAG, "ATop: " + mListTop);
				}
				// if smaller than 1 page.
				if (mListTop > 0 && mAdapter.getCount() * ITEM_HEIGHT < getHeight())
					mListTop = 0;
			}
		}
	}

	/**
	 * True when the content is shorter than the view and is either scrolled up by more than 5 px
	 * or, while not playing, pulled down.
	 */
	public boolean needToScrollDown() {
		Log.d(LOG_TAG, "NeedtoScroll: TEdge " + mListTop);
		if ((mAdapter.getCount() * ITEM_HEIGHT < getHeight() && mListTop < -5)
				|| (!lc.isPlaying() && mListTop > 0 && mAdapter.getCount()
						* ITEM_HEIGHT < getHeight()))
			return true;
		else
			return false;
	}

	/**
	 * True when the selected row's bottom lies more than 5 px below the top of the bottom box, or
	 * when the list is pulled down and that edge minus mListTopOffset passes the box top.
	 */
	public boolean needToScrollUp() {
		Log.d(LOG_TAG, mTouchState + "NeedtoScroll: bEdge "
				+ curSelectedBottomEdge + " thre: " + (getHeight() - BOX_HEIGHT));
		if ((mListTop > 0 && curSelectedBottomEdge - mListTopOffset > getHeight()
				- BOX_HEIGHT)
				|| (curSelectedBottomEdge - 5 > getHeight() - BOX_HEIGHT))
			return true;
		else
			return false;
	}

	/**
	 * Prepends rows while the shifted top edge is below 0 and earlier rows exist. mListTopOffset
	 * drops by each row's height, so the new first child still sits at mListTop + mListTopOffset.
	 */
	private void fillListUp(int topEdge, int offset) {
		while ((topEdge + offset > 0) && (mFirstItemPosition > 0)) {
			mFirstItemPosition--;
			View newTopChild = mAdapter.getView(mFirstItemPosition,
					getCachedView(), this);
			newTopChild.findViewById(R.id.list_item_star)
					.setOnTouchListener(this);
			ImageView newTopChildThumb = (ImageView) newTopChild
					.findViewById(R.id.list_item_icon);
			newTopChild.findViewById(R.id.list_item_title).setOnTouchListener(
					this);
			newTopChildThumb.setOnTouchListener(this);

			if (items.size() > 0) {
				String filePath = items.get(mFirstItemPosition).getFullFilePath();
				if (!filePath.contentEquals("default") && thumbCache.size() > 0
						&& thumbCache.containsKey(filePath)) {
					Bitmap bp = thumbCache.get(filePath);
					newTopChildThumb.setImageBitmap(bp);
				}
			}

			addAndMeasureChild(newTopChild, LAYOUT_MODE_ABOVE);
			int childHeight = getChildHeight(newTopChild);
			topEdge -= childHeight;
			mListTopOffset -= childHeight;
		}
	}

	public boolean isThumbInCache(String filePath) {
		if (thumbCache.size() > 0 && thumbCache.containsKey(filePath)) {
			return true;
		}
		return false;
	}

	/**
	 * Evicts oldest-first: the first path in thumbIndex has its bitmap recycled and its entries
	 * removed before the new path is added at the end.
	 */
	public void putThumbToCache(String filePath, Bitmap bp) {
		if (thumbCache.size() > MAX_THUMBS) {// too large
			Log.e("FILE", "ThumbCache has been exceeded + " + thumbCache.size()
					+ ", " + thumbIndex.size());
			Bitmap firstItemThumb = thumbCache.get(thumbIndex.get(0));
			firstItemThumb.recycle();
			thumbCache.remove(thumbIndex.get(0));
			thumbIndex.remove(0);
			Log.e("FILE", "so we removed... + " + thumbCache.size() + ", "
					+ thumbIndex.size());
		}
		thumbCache.put(filePath, bp);
		thumbIndex.add(filePath);
	}

	/**
	 * LAYOUT_MODE_ABOVE inserts at index 0 and BELOW appends. The child is measured at the exact
	 * full width (ITEM_WIDTH is 1.0) with unbounded height, so each row takes its natural height.
	 */
	private void addAndMeasureChild(final View child, int layoutMode) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		final int index = layoutMode == LAYOUT_MODE_ABOVE ? 0 : -1;
		child.setDrawingCacheEnabled(true);
		final ViewGroup.LayoutParams layoutParams = params;
		addViewInLayout(child, index, layoutParams, true);

		final int itemWidth = (int) (getWidth() * ITEM_WIDTH);
		child.measure(MeasureSpec.EXACTLY | itemWidth, MeasureSpec.UNSPECIFIED);
	}

	/**
	 * Stacks children top to bottom from mListTop + mListTopOffset, centring each one horizontally
	 * by its measured width.
	 */
	private void positionItems() {
		int top = mListTop + mListTopOffset;
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);

			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();

			int left = (getWidth() - width) / 2;
			child.layout(left, top, left + width, top + height);
			top += height;
		}
	}

	/**
	 * Returns null when the queue is empty, so the adapter creates a new view instead of reusing
	 * one.
	 */
	private View getCachedView() {
		View view = null;
		if (mCachedItemViews.size() != 0) {
			view = mCachedItemViews.removeFirst();
		} else {
			Log.i(LOG_TAG, "HEY THERES NO CACHED VIEW");
		}
		return view;
	}

	private int getChildTop(View child) {
		return child.getTop();
	}

	private int getChildBottom(View child) {
		return child.getBottom();
	}

	private int getChildHeight(View child) {
		return child.getMeasuredHeight();
	}

	/**
	 * Cancels the fling and any posted thumbnail runnable, clears the pending-request flag and
	 * returns the view to RESTING with zero velocity.
	 */
	public void setStop() {
		requested = false;
		removeCallbacks(mDynamicsRunnable);
		removeCallbacks(thumbReqRunnable);
		mTouchState = TOUCH_STATE_RESTING;
		velocity = 0;
	}
}
