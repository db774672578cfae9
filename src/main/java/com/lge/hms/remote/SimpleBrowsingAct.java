/*
 * Turns a touch screen into a network remote. Presses, holds and drags on a five-box direction pad
 * become key down and up commands sent through the shared network connection. FadeView overlays
 * play frame animations where the pad is touched. onTouch keeps a small state machine (rest,
 * click, drag, hold) in fields it shares with a 300 ms repeating handler, which turns long presses
 * into repeated key downs. onCreate builds the animation views and fixes their start points for
 * the screen, then picks a row of main keys and a sliding drawer of full remote pages by the
 * connected model group. Pad geometry is written in a 480 by 689 reference frame and scaled to the
 * view on its first press.
 */
package com.lge.hms.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.lge.hms.remote.Remote.KeyEvent.KeyCode;

import java.util.ArrayList;

/**
 * Expects a Maintab parent activity: the main-key listener and setTextInput cast getParent() to
 * Maintab.
 */
public class SimpleBrowsingAct extends Activity implements View.OnTouchListener {
	static final String TAG = "REMOTE";

	private NetworkComm netComm = null;

	/**
	 * Scale factors from the 480 by 689 reference frame to the touch view, set on the first
	 * ACTION_DOWN; zero means not yet measured. For example, a 720 by 1378 view gives wRate 1.5
	 * and hRate 2.0.
	 */
	private float wRate = 0;
	private float hRate = 0;
	/**
	 * Used twice: as the period of the hold handler, and as the press time after which a click or
	 * a paused drag becomes a hold.
	 */
	private static final int MESSAGE_DELAY = 300;
	/**
	 * Raw pixels, not scaled: a press becomes a drag only when the finger leaves the square of ±30
	 * pixels around its start point, so a move of exactly 30 still counts as a click.
	 */
	private static final int TOUCH_DRAG_THRESHOLD = 30;
	private static final int TOUCH_DRAG_KEY_THRESHOLD =70;
	private static final int TOUCH_DRAG_ANI_THRESHOLD = 10;
	/**
	 * REST becomes CLICK on a press inside the pad band. CLICK or HOLD becomes DRAG when the
	 * finger passes the drag threshold. CLICK or DRAG becomes HOLD when the hold handler finds
	 * more than 300 ms since startTime.
	 */
	private static final int TOUCH_STATE_REST = 0; // Nothing
	private static final int TOUCH_STATE_CLICK = 1; // one click
	private static final int TOUCH_STATE_DRAG = 2; // drag
	private static final int TOUCH_STATE_HOLD = 3; // Hold down

	private static final int HOLD_MSG = 1;
	/**
	 * Direction codes kept in curDirection and passed to FadeView. Only the four arrows have held
	 * keys, so CENTER and UNKNOWN never send a key down or up except through a tap.
	 */
	private static final int DIR_LEFT = 0;
	private static final int DIR_UP = 1;
	private static final int DIR_RIGHT = 2;
	private static final int DIR_DOWN = 3;
	private static final int DIR_CENTER = 4;
	private static final int DIR_UNKNOWN = 5;

	// Button's position
	private static int LEFT_X = 54;
	/**
	 * Box centers in reference units, which setRects scales by wRate and hRate. Left, center and
	 * right share CENTER_Y; up, center and down share CENTER_X.
	 */
	private static int CENTER_X = 239;
	private static int RIGHT_X = 428;
	private static int TOP_Y = 189;
	private static int CENTER_Y = 375;
	private static int BOTTOM_Y = 566;

	/**
	 * Hit boxes for the five pad buttons, built by setRects on the first press. They are null
	 * before then, and onTouch only calls isClickedBox after that first press has built them.
	 */
	private Rect leftBox;
	private Rect topBox;
	private Rect rightBox;
	private Rect bottomBox;
	private Rect centerBox;

	/**
	 * One overlay animation per pad button, plus dragAni for the drag trail. tempBitmap holds
	 * leftAni's frames, which the up, right and down views draw rotated instead of loading their
	 * own.
	 */
	private FadeView centerAni;
	private FadeView leftAni;
	private FadeView rightAni;
	private FadeView upAni;
	private FadeView downAni;
	private FadeView dragAni;
	private Bitmap[] tempBitmap;

	// Sliding
	private HScrollFlipView hScrollFilpView = null;

	private ViewPager viewPager = null;
	private SlidingDrawer slidingDrawer = null;
	/**
	 * True when the drawer was open at the last onPause; the screen-off listener reads it.
	 */
	private boolean isSlidingDrawerOpen = false;
	NetworkStateReceiver stateReceiver = null;
	private ImageButton slideHandleButton;

	/**
	 * Refers to the activity inside the anonymous listeners, where this means the listener itself.
	 */
	private SimpleBrowsingAct me = this;
	private Remote.KeyEvent.KeyCode keyCode = null;

	// commStatus: 1 = key down, 2 = key up; feedback 7 requests haptic feedback
	private ChildLayOutView.OnCommunicationListener onCommListener = new ChildLayOutView.OnCommunicationListener() {
		public boolean OnCommunication(int commStatus, int feedback, Object data,
				int buttonId) {
			Log.i(TAG, "send remote:" + (commStatus == ChildLayOutView.DOWN_SEND ? "down" : "up")
					+ ", " + (KeyCode) data);
			if (data != null) {
				switch (commStatus) {
				case ChildLayOutView.DOWN_SEND:
					if (feedback == ChildLayOutView.HAPTIC_ON)
						PreferencesAct.hapticEffect();

					netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN,
							(KeyCode) data);
					break;
				case ChildLayOutView.UP_SEND:
					if (feedback == ChildLayOutView.HAPTIC_ON)
						PreferencesAct.hapticEffect();

					netComm.sendNetCmd(Remote.KeyEvent.Action.UP,
							(KeyCode) data);
					if (buttonId == R.id.button_simple_browsing_search) {
						setTextInput();
					}
					break;
				}
			}
			return true;
		}
	};

	/**
	 * Listener for the main key row built by initMainKeyBD and initMainKeyGED. While the drawer is
	 * open, a key down is dropped and the key up only closes the drawer, so a tap that closes the
	 * drawer sends nothing to the device.
	 */
	private ChildLayOutView.OnCommunicationListener onMainKeyListener = new ChildLayOutView.OnCommunicationListener() {
		public boolean OnCommunication(int commStatus, int feedback, Object data,
				int buttonId) {
			Log.i(TAG, "send remote:" + (commStatus == ChildLayOutView.DOWN_SEND ? "down" : "up")
					+ ", " + (KeyCode) data);
			if (data != null) {
				switch (commStatus) {
				case ChildLayOutView.DOWN_SEND:
					// slidingDrawer is never null here: every model group that gets a main key
					// view also gets a drawer from createSlidingDrawer.
					if (!slidingDrawer.isOpened()) {
						if (feedback == ChildLayOutView.HAPTIC_ON)
							PreferencesAct.hapticEffect();

						netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN,
								(KeyCode) data);
					}
					break;
				case ChildLayOutView.UP_SEND:
					if (slidingDrawer.isOpened()) {
						slidingDrawer.close();
					} else {
						if (feedback == ChildLayOutView.HAPTIC_ON)
							PreferencesAct.hapticEffect();
						netComm.sendNetCmd(Remote.KeyEvent.Action.UP,
								(KeyCode) data);
						Log.e(TAG, "CurrentPlaying" + ((Maintab) me.getParent()).isPlaying());
						// The search key opens the text input tab only when the parent reports
						// nothing playing; the key up has already been sent either way.
						if (!((Maintab) me.getParent()).isPlaying()
								&& buttonId == R.id.button_simple_browsing_search) {
							setTextInput();
						}
					}
					break;
				}
			}
			return true;
		}
	};

	/**
	 * Each box is a square of side 2 × bitmapHalfWidth centered on a scaled button position, where
	 * bitmapHalfWidth = densityDpi × 120 / 480, e.g. 80 pixels at 320 dpi. With wRate 1.5 and
	 * hRate 2.0 the left box centers on (81, 750) and spans x 1 to 161, y 670 to 830.
	 * Rect.contains treats the right and bottom edges as outside.
	 */
	private void setRects() {

		int densityDpi = this.getResources().getDisplayMetrics().densityDpi;

		int bitmapHalfWidth = densityDpi * 120 / 480;

		leftBox = new Rect((int) (LEFT_X * wRate) - bitmapHalfWidth,
				(int) (CENTER_Y * hRate) - bitmapHalfWidth, (int) (LEFT_X * wRate)
						+ bitmapHalfWidth, (int) (CENTER_Y * hRate)
						+ bitmapHalfWidth);
		topBox = new Rect((int) (CENTER_X * wRate) - bitmapHalfWidth,
				(int) (TOP_Y * hRate) - bitmapHalfWidth,
				(int) (CENTER_X * wRate) + bitmapHalfWidth, (int) (TOP_Y * hRate)
						+ bitmapHalfWidth);

		rightBox = new Rect((int) (RIGHT_X * wRate) - bitmapHalfWidth,
				(int) (CENTER_Y * hRate) - bitmapHalfWidth, (int) (RIGHT_X * wRate)
						+ bitmapHalfWidth, (int) (CENTER_Y * hRate)
						+ bitmapHalfWidth);

		bottomBox = new Rect((int) (CENTER_X * wRate) - bitmapHalfWidth,
				(int) (BOTTOM_Y * hRate) - bitmapHalfWidth,
				(int) (CENTER_X * wRate) + bitmapHalfWidth,
				(int) (BOTTOM_Y * hRate) + bitmapHalfWidth);

		centerBox = new Rect((int) (CENTER_X * wRate) - bitmapHalfWidth,
				(int) (CENTER_Y * hRate) - bitmapHalfWidth, (int) (CENTER_X * wRate)
						+ bitmapHalfWidth, (int) (CENTER_Y * hRate)
						+ bitmapHalfWidth);
	}

	/**
	 * Tests the boxes in the order left, top, right, bottom, center, so where boxes overlap the
	 * earlier one wins. A hit sets curDirection as a side effect; a miss returns false and leaves
	 * curDirection as it was.
	 */
	private boolean isClickedBox(int curX, int curY) {

		boolean isClicked = true;

		if (leftBox.contains(curX, curY)) {
			curDirection = DIR_LEFT;
		} else if (topBox.contains(curX, curY)) {
			curDirection = DIR_UP;
		} else if (rightBox.contains(curX, curY)) {
			curDirection = DIR_RIGHT;
		} else if (bottomBox.contains(curX, curY)) {
			curDirection = DIR_DOWN;
		} else if (centerBox.contains(curX, curY)) {
			curDirection = DIR_CENTER;
		} else {
			isClicked = false;
		}

		return isClicked;
	}

	/**
	 * Removes any queued hold message first so only one timer chain runs. The first message fires
	 * 300 ms later, and the handler then reposts itself every 300 ms until stopHolding is called.
	 */
	void startHolding() {
		mHandler.removeMessages(HOLD_MSG);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(HOLD_MSG),
				MESSAGE_DELAY);
	}

	/**
	 * Ends the hold chain by dropping its queued message; every release and cancel comes through
	 * here, as does a drag that leaves the band.
	 */
	void stopHolding() {
		mHandler.removeMessages(HOLD_MSG);
	}

	/**
	 * Touch state shared between onTouch and the hold handler. startX and startY are the origin
	 * for drag distance and direction, and they move to the finger after each drag step. startTime
	 * marks the press or the last drag step and decides when a hold begins.
	 */
	private int touchState = TOUCH_STATE_REST;
	private int curDirection = -1;
	private int startX = 0;
	private int startY = 0;
	private long startTime = 0;

	/**
	 * Top-left corners, in reference units, where the press animations are drawn; FadeView scales
	 * them by wRate and hRate. adjustSimpleBrowsingTouchPoint overwrites them for some density and
	 * screen-size pairs.
	 */
	private int CENTER_START_X = 115;
	private int CENTER_START_Y = 252;
	private int RIGHT_START_X = 326;
	private int RIGHT_START_Y = 286;
	private int LEFT_START_X = 1;
	private int LEFT_START_Y = 286;
	private int UP_START_X = 164;
	private int UP_START_Y = 126;
	private int DOWN_START_X = 164;
	private int DOWN_START_Y = 454;

	/**
	 * Only promotes the state to DRAG and never moves it back, so a finger that returns to the
	 * start square stays a drag.
	 */
	private void isDragging(int curX, int curY) {
		if (curX < startX - TOUCH_DRAG_THRESHOLD
				|| curX > startX + TOUCH_DRAG_THRESHOLD
				|| curY < startY - TOUCH_DRAG_THRESHOLD
				|| curY > startY + TOUCH_DRAG_THRESHOLD) {
			touchState = TOUCH_STATE_DRAG;
		}
	}

	/**
	 * Picks the dominant axis of the move from startX and startY. Ties go to the vertical axis,
	 * and no movement gives DIR_DOWN. Example: from (100, 500) to (50, 520), x_distance is -50 and
	 * y_distance is 20, so the result is DIR_LEFT.
	 */
	private int getDirection(int curX, int curY) {
		int dir = DIR_UNKNOWN;
		int x_distance = curX - startX;
		int y_distance = curY - startY;

		if (Math.abs(x_distance) > Math.abs(y_distance)) {
			dir = (x_distance < 0) ? DIR_LEFT : DIR_RIGHT;
		} else {
			dir = (y_distance < 0) ? DIR_UP : DIR_DOWN;
		}

		return dir;
	}

	/**
	 * Last point where a trail frame was added. Trail spacing is measured from here, separately
	 * from the drag step origin.
	 */
	private int aniX = 0;
	private int aniY = 0;

	/**
	 * Handles every touch on the pad layout and always consumes it. While the drawer is open, any
	 * event only closes the drawer and nothing is sent.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int curX;
		int curY;

		if ((slidingDrawer == null || !slidingDrawer.isOpened())) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchState = TOUCH_STATE_REST;
				startX = (int) event.getX();
				startY = (int) event.getY();
				aniX = startX;
				aniY = startY;
				Log.i(TAG, "onTouch : X : " + event.getX() + " , " + event.getY());

				// Rates are computed on the first press because the view has its real size by
				// then. setRects must follow, since the boxes depend on the rates.
				if (wRate == 0) {
					wRate = v.getWidth() / 480.0f;
					hRate = v.getHeight() / 689.0f;
					setRects();
					Log.i(TAG, "Current view width and height " + v.getWidth() + " " + v.getHeight());
				}

				// Only presses strictly inside the band from 120 to 620 reference units start a
				// click and the hold timer; with hRate 2.0 that means y between 240 and 1240
				// pixels. Presses outside the band stay at rest and send nothing.
				if (startY > hRate * 120 && startY < hRate * 620) {
					touchState = TOUCH_STATE_CLICK;
					// Reset before the box test so that a press hitting no box keeps DIR_UNKNOWN,
					// which neither a hold nor a release sends.
					curDirection = DIR_UNKNOWN;
					isClickedBox(startX, startY);

					startTime = System.currentTimeMillis();
					// The hold timer starts even when no box was hit. In that case the hold only
					// changes the state, because holdDownAction sends nothing for DIR_UNKNOWN.
					startHolding();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				curX = (int) event.getX();
				curY = (int) event.getY();
				// A hold can also turn into a drag, measured against the current origin.
				if ((touchState == TOUCH_STATE_CLICK)
						|| (touchState == TOUCH_STATE_HOLD)) {
					isDragging(curX, curY);
				}
				// Drag work happens only while the finger stays inside the same band used by the
				// press test.
				if (touchState == TOUCH_STATE_DRAG && curY > hRate * 120
						&& curY < hRate * 620) {
					int diff = Math.abs(startX - curX) + Math.abs(startY - curY);
					// Both distances are Manhattan sums. A trail point is added every densityDpi ×
					// 20 / 480 pixels (13 at 320 dpi), and a key step fires every densityDpi × 140
					// / 480 pixels (93 at 320 dpi).
					int aniDiff = Math.abs(aniX - curX) + Math.abs(aniY - curY);
					if (aniDiff > (getResources().getDisplayMetrics().densityDpi * 20 / 480)) {
						aniX = curX;
						aniY = curY;
						dragAni.addPoints(aniX, aniY);
					}
					if (diff > (getResources().getDisplayMetrics().densityDpi * 140 / 480)) {
						// Resetting startTime on each step keeps a moving drag from being taken
						// for a hold. A drag that makes no step for over 300 ms lets
						// holdDownAction switch to HOLD and repeat the last direction.
						startTime = System.currentTimeMillis();
						int lastDirection = curDirection;
						curDirection = getDirection(curX, curY);

						// Turning to another direction releases the key of the earlier one.
						if (lastDirection != curDirection) {
							sendDirectionUp(lastDirection);
						}

						// Each step sends a key down with no matching up. The up comes when the
						// direction changes, when the finger leaves the band, or when the touch
						// ends.
						switch (curDirection) {
						case DIR_LEFT:
							sendRemoteDown(KeyCode.KEYCODE_DPAD_LEFT);
							break;
						case DIR_UP:
							sendRemoteDown(KeyCode.KEYCODE_DPAD_UP);
							break;
						case DIR_RIGHT:
							sendRemoteDown(KeyCode.KEYCODE_DPAD_RIGHT);
							break;
						case DIR_DOWN:
							sendRemoteDown(KeyCode.KEYCODE_DPAD_DOWN);
							break;
						}

						// Moving the origin makes each step measure from the previous one. Example
						// at 320 dpi: a move from (100, 500) to (100, 400) gives diff 100 > 93, so
						// DIR_UP is sent and the origin becomes (100, 400).
						startX = curX;
						startY = curY;
					}
				} else {
					// Leaving the band during a drag ends it: the held key is released and the
					// state returns to rest, so later moves and the final release send nothing
					// more.
					if (touchState == TOUCH_STATE_DRAG) {
						stopHolding();
						sendDirectionUp(curDirection);
						touchState = TOUCH_STATE_REST;
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				// A cancelled press sends no tap, but ends a hold or drag as a lift does: its key
				// is released and the hold timer stopped.
				if (touchState == TOUCH_STATE_CLICK)
					touchState = TOUCH_STATE_REST;
			case MotionEvent.ACTION_UP:
				// curDirection still holds the press box; isClickedBox overwrites it with the
				// release box, and a tap is sent only when the two match. Pressing on the left box
				// and releasing on the center box sends nothing, and so does releasing outside
				// every box.
				int tempDir = curDirection;

				if (touchState == TOUCH_STATE_CLICK
						&& isClickedBox((int) event.getX(), (int) event.getY())) {
					if (tempDir == curDirection) {
						switch (curDirection) {
						case DIR_LEFT:
							// A tap sends a full down and up pair at once and plays the press
							// animation at that button's start point.
							leftAni.addPoint(LEFT_START_X, LEFT_START_Y);
							sendRemote(KeyCode.KEYCODE_DPAD_LEFT);
							break;
						case DIR_UP:
							upAni.addPoint(UP_START_X, UP_START_Y);
							sendRemote(KeyCode.KEYCODE_DPAD_UP);
							break;
						case DIR_RIGHT:
							rightAni.addPoint(RIGHT_START_X, RIGHT_START_Y);
							sendRemote(KeyCode.KEYCODE_DPAD_RIGHT);
							break;
						case DIR_DOWN:
							downAni.addPoint(DOWN_START_X, DOWN_START_Y);
							sendRemote(KeyCode.KEYCODE_DPAD_DOWN);
							break;
						case DIR_CENTER:
							centerAni.addPoint(CENTER_START_X, CENTER_START_Y);
							sendRemote(KeyCode.KEYCODE_ENTER);
							break;
						}
					}
				} else if (touchState == TOUCH_STATE_HOLD
						|| touchState == TOUCH_STATE_DRAG) {
					sendDirectionUp(curDirection);
				}

				// The state is not reset here; the next ACTION_DOWN does that.
				stopHolding();
				break;
			}// switch(event.getAction())
			return true;
		} else {
			slidingDrawer.close();
			return true;
		}
	}

	/**
	 * Called every 300 ms by the hold handler. A click or drag whose startTime is more than 300 ms
	 * old becomes a hold; if the first message finds 300 ms or less, the switch waits for the next
	 * one. In hold, each call sends one more key down and restarts the button animation.
	 * DIR_CENTER and DIR_UNKNOWN send nothing, so holding the center box never sends Enter.
	 */
	private void holdDownAction() {

		if (touchState == TOUCH_STATE_CLICK || touchState == TOUCH_STATE_DRAG) {
			if (System.currentTimeMillis() - startTime > MESSAGE_DELAY) {
				Log.d(TAG, "HOLD!");
				touchState = TOUCH_STATE_HOLD;
			}
		}

		if (touchState == TOUCH_STATE_HOLD) {
			switch (curDirection) {
			case DIR_LEFT:
				leftAni.addPoint(LEFT_START_X, LEFT_START_Y);
				sendRemoteDown(KeyCode.KEYCODE_DPAD_LEFT);
				break;
			case DIR_UP:
				upAni.addPoint(UP_START_X, UP_START_Y);
				sendRemoteDown(KeyCode.KEYCODE_DPAD_UP);
				break;
			case DIR_RIGHT:
				rightAni.addPoint(RIGHT_START_X, RIGHT_START_Y);
				sendRemoteDown(KeyCode.KEYCODE_DPAD_RIGHT);
				break;
			case DIR_DOWN:
				downAni.addPoint(DOWN_START_X, DOWN_START_Y);
				sendRemoteDown(KeyCode.KEYCODE_DPAD_DOWN);
				break;
			}
		}
	}

	/**
	 * Reposts itself after each hold action, forming the repeat chain that stopHolding's
	 * removeMessages ends.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOLD_MSG:
				holdDownAction();
				mHandler.sendMessageDelayed(mHandler.obtainMessage(HOLD_MSG), MESSAGE_DELAY);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	// sending command when event has clicked proper position.
	private void sendRemote(KeyCode msg) {
		// Uses the tap-sound variant of the feedback, unlike the key-down path.
		PreferencesAct.hapticEffect(PreferencesAct.TAP_SOUND);
		netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, msg);
		netComm.sendNetCmd(Remote.KeyEvent.Action.UP, msg);
	}

	/**
	 * Sends only the down half; the caller must release it later through sendDirectionUp.
	 */
	private void sendRemoteDown(KeyCode msg) {
		PreferencesAct.hapticEffect();
		Log.e(TAG, "SEND REMOTE KEY DOWN");
		netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, msg);
	}

	/**
	 * The release carries no haptic feedback.
	 */
	private void sendRemoteUp(KeyCode msg) {
		Log.e(TAG, "SEND REMOTE KEY UP");
		netComm.sendNetCmd(Remote.KeyEvent.Action.UP, msg);
	}

	// Releases the arrow key of a pad direction; other directions have no held key.
	private void sendDirectionUp(int direction) {
		switch (direction) {
		case DIR_LEFT:
			sendRemoteUp(KeyCode.KEYCODE_DPAD_LEFT);
			break;
		case DIR_UP:
			sendRemoteUp(KeyCode.KEYCODE_DPAD_UP);
			break;
		case DIR_RIGHT:
			sendRemoteUp(KeyCode.KEYCODE_DPAD_RIGHT);
			break;
		case DIR_DOWN:
			sendRemoteUp(KeyCode.KEYCODE_DPAD_DOWN);
			break;
		}
	}

	/**
	 * An inner, non-static view, so it can read the activity's wRate, hRate and tempBitmap. It
	 * animates either one press point (addPoint) or a trail of points (addPoints), stepping frames
	 * on a handler every mDelay ms and redrawing. Press points are in reference units and drawn
	 * with their top-left corner there after scaling; trail points are in view pixels and drawn
	 * centered.
	 */
	public class FadeView extends View {

		private static final int FADE_MSG = 0;
		
		private int mDelay;
		/**
		 * Frame count. The rotated views receive it even though mImgs is null, and it must not
		 * exceed tempBitmap's length, since onDraw indexes tempBitmap with steps up to this count
		 * minus one.
		 */
		private int NUM_IMAGE;
		private Bitmap[] mImgs;
		
		/**
		 * Selects the rotation used when the view has no frames of its own.
		 */
		private int mDir;

		/**
		 * The single press point. A posX of -1 means nothing to draw, and fade only advances the
		 * point while posX is above zero.
		 */
		private Point mPoint = new Point();
		private ArrayList<Point> mPts = new ArrayList<Point>();

		/**
		 * Shared by both kinds of point: it gates fade and onDraw, and addPoint and addPoints only
		 * start the handler when it is false.
		 */
		private boolean isFading = false;

		public Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FADE_MSG:
					fade();
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(FADE_MSG),
							mDelay);
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};

		/**
		 * Decodes all num frames from srcs up front, so srcs needs at least num entries. With null
		 * srcs no bitmaps are loaded and onDraw falls back to tempBitmap.
		 */
		public FadeView(Context context, int[] srcs, int num, int delay, int dir) {
			super(context);

			mDelay = delay;
			NUM_IMAGE = num;
			mDir = dir;
			if(srcs != null) {
				// load all of image.
				mImgs = new Bitmap[NUM_IMAGE];
				for (int i = 0; i < NUM_IMAGE; i++) {
					mImgs[i] = BitmapFactory.decodeResource(getResources(), srcs[i]);
				}
			}

			mPoint.initPoint(-1, -1, -1);
			Log.i("DRAW", "NUM_IMAGE is " + NUM_IMAGE);
		}
		
		public Bitmap[] getImages() {
			return mImgs;
		}
		
		public int getNumImages() {
			return NUM_IMAGE;
		}

		/**
		 * Recycles only frames this view decoded, so the shared tempBitmap frames are recycled
		 * once, by the view that loaded them.
		 */
		public void onDestroy() {
			if(NUM_IMAGE > 0 && mImgs != null) {
				for (int i = 0; i < NUM_IMAGE; i++) {
					mImgs[i].recycle();
				}
			}
		}

		// 변화가 시작되는 부분
		public void startFading() {
			// The first frame advance comes one delay after the start.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_MSG),
					mDelay);
		}

		// 변화를 그만해야할때 멈춰주는 부분
		public void stopFading() {
			// With isFading false, fade and onDraw do nothing until the next addPoint or
			// addPoints.
			isFading = false;
			mHandler.removeMessages(FADE_MSG);
		}

		// 변화를 정의 하는 임의적인 모션 알고리즘
		public void fade() {
			// The press point advances one frame per tick until it reaches the last index,
			// NUM_IMAGE - 1; the next tick stops the fade.
			if (mPoint.posX > 0 && isFading) {
				invalidate();
				invalidate();

				if (mPoint.step >= NUM_IMAGE - 1)
					stopFading();
				else
					mPoint.step++;
			}

			// Each trail point ages one frame per tick and is removed once its step reaches
			// NUM_IMAGE. The fade stops when no trail point is left.
			if (mPts.size() > 0 && isFading) {
				invalidate();
				
				for(int i = 0; i < mPts.size(); i++) {
					mPts.get(i).step++;
					if(mPts.get(i).step >= NUM_IMAGE) {
						mPts.remove(i);
					}
				}
				if(mPts.size() == 0) {
					stopFading();
				}
			}
		}

		// 움직임의 기본적인 좌표를 설정하는 부분
		public void addPoint(int x, int y) {
			// Restarts the single animation from frame 0 at a new spot. If a fade is already
			// running, it carries on from the reset step without starting a second handler chain.
			mPoint.initPoint(x, y, 0);

			if (!isFading) {
				Log.d("DRAW", "Fading is false... start Fading here");
				isFading = true;
				startFading();
			}
		}
		
		public void addPoints(int x, int y) {
			// Points arrive in view pixels, since onTouch passes raw touch coordinates.
			mPts.add(new Point(x, y, 0));

			if (!isFading) {
				Log.d("DRAW", "Fading is false... start Fading here");
				isFading = true;
				startFading();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (isFading) {
				// posX is in reference units and is scaled below; the initial -1 is skipped.
				if (mPoint.posX >= 0) {
					if(mImgs != null) {
						canvas.drawBitmap(mImgs[mPoint.step],
								(mPoint.posX * wRate),
								(mPoint.posY * hRate),
								null);
						
					} else {
						// Views built without frames draw leftAni's frames rotated about their own
						// center. The matrix moves the bitmap's center to the origin, rotates it,
						// then moves the center back so the unrotated box sits at the scaled start
						// point: 90° for up, 180° for right, 270° for down. DIR_LEFT draws nothing
						// on this path, since leftAni has its own frames.
						int centerX = tempBitmap[mPoint.step].getWidth() / 2;
						int centerY = tempBitmap[mPoint.step].getHeight() / 2;
						Matrix mt;
						
						switch(mDir) {
						case DIR_LEFT:
							break;
						case DIR_UP:
							// 움직임의 상황만큼 회전을 해주시면 됩니다.
							mt = new Matrix();
							mt.preTranslate(-centerX, -centerY);
		
							mt.postRotate( 90f );
		
							mt.postTranslate((mPoint.posX * wRate) + centerX,
									(mPoint.posY * hRate) + centerY);
							canvas.drawBitmap(tempBitmap[mPoint.step], mt, null);
							break;
						case DIR_RIGHT:
							// 움직임의 상황만큼 회전을 해주시면 됩니다.
							mt = new Matrix();
							mt.preTranslate(-centerX, -centerY);
		
							mt.postRotate( 180f );
		
							mt.postTranslate((mPoint.posX * wRate) + centerX,
									(mPoint.posY * hRate) + centerY);
		
							canvas.drawBitmap(tempBitmap[mPoint.step], mt, null);
		
							break;
						case DIR_DOWN:
							// 움직임의 상황만큼 회전을 해주시면 됩니다.
							mt = new Matrix();
		
							mt.preTranslate(-centerX, -centerY);
		
							mt.postRotate( 270f );
		
							mt.postTranslate((mPoint.posX * wRate) + centerX ,
									(mPoint.posY * hRate) + centerY);
							canvas.drawBitmap(tempBitmap[mPoint.step], mt, null);
							break;
						default:
							break;
						}
					}
				}
				
				// Trail frames are centered on each point by subtracting half the bitmap's width
				// and height.
				if(mPts != null && mPts.size() > 0) {
					for (int i = 0; i < mPts.size(); i++) {
						canvas.drawBitmap(mImgs[ mPts.get(i).step ],
								(float) (mPts.get(i).posX - mImgs[mPts.get(i).step].getWidth() / 2),
								(float) (mPts.get(i).posY - mImgs[mPts.get(i).step].getHeight() / 2),
								null);
					}
				}
			}
		}

		// 기본 좌표와 변화 프레임을 지정 하는 부분입니다.
		public class Point {
			/**
			 * Position, in reference units for the press point or in view pixels for trail points,
			 * plus the current frame index.
			 */
			public int posX;
			public int posY;
			public int step;

			public Point() {}

			public Point(int x, int y, int step) {
				this.posX = x;
				this.posY = y;
				this.step = step;
			}
			
			public void initPoint(int x, int y, int step) {
				this.posX = x;
				this.posY = y;
				this.step = step;
			}
			
			public void setStep(int step) {
				this.step = step;
			}
		}
	}

	/**
	 * Order matters: tempBitmap is read from leftAni before the frameless right, up and down views
	 * are made, and those views get src2.length frames so their steps stay within it. Press
	 * animations tick every 30 ms and the trail every 90 ms; dragAni gets direction -1 because it
	 * never rotates. Children are added in this order, so the trail is drawn above the press
	 * animations.
	 */
	private void initAnimationViews(Context context, FrameLayout main_view) {
		int[] src1 = { 
				R.drawable.enter_000, R.drawable.enter_001,
				R.drawable.enter_002, R.drawable.enter_004,
				R.drawable.enter_006, R.drawable.enter_008,
				R.drawable.enter_010, R.drawable.enter_012,
				R.drawable.enter_014, R.drawable.enter_015,
				R.drawable.enter_016 };
		// The repeated entries at the end hold the last frame for two extra ticks.
		int[] src2 = { R.drawable.tab_l_000, R.drawable.tab_l_001,
				R.drawable.tab_l_002, R.drawable.tab_l_003,
				R.drawable.tab_l_004, R.drawable.tab_l_005,
				R.drawable.tab_l_006, R.drawable.tab_l_007,
				R.drawable.tab_l_008, R.drawable.tab_l_009,
				R.drawable.tab_l_010, R.drawable.tab_l_011,
				R.drawable.tab_l_012, R.drawable.tab_l_012,
				R.drawable.tab_l_012 };
		int[] src3 = { 
				R.drawable.touch_000, R.drawable.touch_001,
				R.drawable.touch_002, R.drawable.touch_004,
				R.drawable.touch_005, R.drawable.touch_006,
				R.drawable.touch_007, R.drawable.touch_008,
				R.drawable.touch_009 };
		
		centerAni = new FadeView(context, src1, src1.length, 30, DIR_CENTER);
		leftAni = new FadeView(context, src2, src2.length, 30, DIR_LEFT);
		tempBitmap = leftAni.getImages();
		rightAni = new FadeView(context, null, src2.length, 30, DIR_RIGHT);
		upAni = new FadeView(context, null, src2.length, 30, DIR_UP);
		downAni = new FadeView(context, null, src2.length, 30, DIR_DOWN);
		dragAni = new FadeView(context, src3, src3.length, 90, -1);

		main_view.addView(centerAni);
		main_view.addView(leftAni);
		main_view.addView(rightAni);
		main_view.addView(upAni);
		main_view.addView(downAni);
		main_view.addView(dragAni);
	}

	private void destroyAnimationViews() {
		centerAni.onDestroy();
		leftAni.onDestroy();
		rightAni.onDestroy();
		upAni.onDestroy();
		downAni.onDestroy();
		dragAni.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_browsing);

		
		netComm = ServerComm.getInstance().getNetworkComm();
		
		FrameLayout main_view = (FrameLayout) findViewById(R.id.absolute_ly_simple_br_id);
		main_view.setOnTouchListener(this);

		// init animation views
		initAnimationViews(this, main_view);

		adjustSimpleBrowsingTouchPoint();

		int modelGroup = ServerComm.getInstance().getCurrentModelGroup();
		
		initMainKey(modelGroup);
		initSlideView(modelGroup);
	}

	/**
	 * Listens for screen on and off broadcasts. When the screen turns off and the drawer was open
	 * at the last pause, the drawer is opened again; screen-on does nothing here.
	 */
	private void initStateReceiver(final SlidingDrawer sd) {
		IntentFilter itFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		itFilter.addAction(Intent.ACTION_SCREEN_ON);

		stateReceiver = new NetworkStateReceiver();

		stateReceiver
				.setOnSleepChangeListener(new NetworkStateReceiver.OnSleepChangeListener() {
					public boolean OnSeleepChagne(boolean isScreenOn) {
						if (isScreenOn == false && isSlidingDrawerOpen) {
							sd.open();
						}

						return false;
					}
				});

		// Registered only for models with a drawer; onDestroy unregisters it only when it was set.
		registerReceiver(stateReceiver, itFilter);
	}

	/**
	 * The layout holds three drawers. Groups 256, 512 and 768 keep the first; 1024 and 1280 keep
	 * the second; the others are removed from the main layout. Other groups get no drawer, and
	 * null is returned.
	 */
	private SlidingDrawer createSlidingDrawer(int modelGroup) {
		SlidingDrawer sd = null;
		FrameLayout mainLayout = (FrameLayout)
				this.findViewById(R.id.absolute_ly_simple_br_id);
		
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		
		switch (modelGroup) {
		case ServerList.MODEL_BDP_GROUP:
		case ServerList.MODEL_HTS_GROUP:
		case ServerList.MODEL_HRX_GROUP:
			// BD : BDP, HTS : simphonyL, HR : hometheater
			// remove 2second, 3rd view
			SlidingDrawer thi = (SlidingDrawer) findViewById(R.id.SlidingDrawer_thi);
			mainLayout.removeView(thi);
			SlidingDrawer sec = (SlidingDrawer) findViewById(R.id.SlidingDrawer_sec);
			mainLayout.removeView(sec);
			
			sd = (SlidingDrawer) this.findViewById(R.id.SlidingDrawer);

			slideHandleButton = (ImageButton)findViewById(R.id.slideHandleButton);
			break;

		case ServerList.MODEL_STU_GROUP:
		case ServerList.MODEL_GED_GROUP:
			// remove first view
			SlidingDrawer first = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
			mainLayout.removeView(first);
			SlidingDrawer thi_1 = (SlidingDrawer) findViewById(R.id.SlidingDrawer_thi);
			mainLayout.removeView(thi_1);

			sd = (SlidingDrawer) this.findViewById(R.id.SlidingDrawer_sec);

			slideHandleButton = (ImageButton)findViewById(R.id.slideHandleButton_sec);
			break;

		default:
			mainLayout.removeView(findViewById(R.id.SlidingDrawer));
			mainLayout.removeView(findViewById(R.id.SlidingDrawer_sec));
			mainLayout.removeView(findViewById(R.id.SlidingDrawer_thi));
			return null;
		}
	
		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.simple_browsing_main_view);
		// Keeps the pad area at 30% opacity while the drawer is open: both animations have equal
		// start and end values, and fillAfter holds the result. restore sets full opacity again on
		// close.
		final AlphaAnimation dim = new AlphaAnimation(0.3f, 0.3f);
		dim.setFillAfter(true);
		
		final AlphaAnimation restore = new AlphaAnimation(1.0f, 1.0f);
		restore.setFillAfter(true);
		
		// slideHandleButton is set in the switch above, so these listeners update the handle of
		// the chosen drawer.
		sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				slideHandleButton.setImageResource(
						R.drawable.bttm_tab_bg_icon_down);
				rl.startAnimation(dim);
			}
		});
		sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {		
			public void onDrawerClosed() {
				slideHandleButton.setImageResource(
						R.drawable.bttm_tab_bg_icon_up);
				rl.startAnimation(restore);
			}
		});

		return sd;
	}

	private int getHeight() {
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int height = display.getHeight();
		
		return height;
	}
	
	/**
	 * Exact pixel match against the current display size, width first. A 1024 × 768 landscape
	 * display therefore does not match (768, 1024).
	 */
	private boolean checkScreenResolution(int width, int height) {
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int gWidth = display.getWidth();
		int gHeight = display.getHeight();
		
		if (gWidth==width && gHeight==height)
			return true;

		return false;
	}
	
	/**
	 * Builds a two-page pager for the drawer. Screens of 768×1024 or 540×960 take the _3/_4
	 * layouts; 768×1280 or 800×1280 at a density of exactly 2.0 take their own sets; everything
	 * else uses the _1/_2 layouts.
	 */
	private ViewPager initBDP() {
		ViewPager mPager = new ViewPager(this);
		
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(this, 2);
		mPager.setId(R.id.pager);
		mPager.setAdapter(mAdapter);

		DisplayMetrics wDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(wDisplayMetrics); 
		float wDensity = wDisplayMetrics.density; 
		
		RBDPfirstView remoteBD1;
		RBDPsecView remoteBD2;
		int resId1, resId2;
		if (checkScreenResolution(768, 1024) || checkScreenResolution(540, 960)) {
			resId1 = R.layout.full_remote_bdp_3;
			resId2 = R.layout.full_remote_bdp_4;
		} else if (checkScreenResolution(768, 1280)) {
			if (wDensity == 2.0f) { // Dpi : 320
				resId1 = R.layout.full_remote_bdp_768_x_1280_1;
				resId2 = R.layout.full_remote_bdp_768_x_1280_2;
			} else {
				resId1 = R.layout.full_remote_bdp_1;
				resId2 = R.layout.full_remote_bdp_2;
			}
		} else if (checkScreenResolution(800, 1280)) {
			if (wDensity == 2.0f) { // Dpi : 320
				resId1 = R.layout.full_remote_bdp_800_x_1280_1;
				resId2 = R.layout.full_remote_bdp_800_x_1280_2;
			} else {
				resId1 = R.layout.full_remote_bdp_1;
				resId2 = R.layout.full_remote_bdp_2;
			}
		} else {
			resId1 = R.layout.full_remote_bdp_1;
			resId2 = R.layout.full_remote_bdp_2;
		}

		remoteBD1 = new RBDPfirstView(this, resId1);
		remoteBD2 = new RBDPsecView(this, resId2);

		mAdapter.addView(remoteBD1);
		mAdapter.addView(remoteBD2);
		
		return mPager;
	}

	/**
	 * Same screen and density choice as initBDP, over three HTS pages.
	 */
	private ViewPager initHTS() {
		ViewPager mPager = new ViewPager(this);
		
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(this, 3);
		mPager.setId(R.id.pager);
		mPager.setAdapter(mAdapter);

		DisplayMetrics wDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(wDisplayMetrics); 
		float wDensity = wDisplayMetrics.density; 
		
		RHTSfirstView remoteHTS1;
		RHTSsecView remoteHTS2;
		RHTSthirdView remoteHTS3;
		int resId1, resId2, resId3;
		if (checkScreenResolution(768, 1024) || checkScreenResolution(540, 960)) {
			resId1 = R.layout.full_remote_hts_4;
			resId2 = R.layout.full_remote_hts_5;
			resId3 = R.layout.full_remote_hts_6;
		} else if (checkScreenResolution(768, 1280)) {
			if (wDensity == 2.0f) { // Dpi : 320
				resId1 = R.layout.full_remote_hts_768_x_1280_1;
				resId2 = R.layout.full_remote_hts_768_x_1280_2;
				resId3 = R.layout.full_remote_hts_768_x_1280_3;
			} else {
				resId1 = R.layout.full_remote_hts_1;
				resId2 = R.layout.full_remote_hts_2;
				resId3 = R.layout.full_remote_hts_3;
			}
		} else if (checkScreenResolution(800, 1280)) {
			if (wDensity == 2.0f) { // Dpi : 320
				resId1 = R.layout.full_remote_hts_800_x_1280_1;
				resId2 = R.layout.full_remote_hts_800_x_1280_2;
				resId3 = R.layout.full_remote_hts_800_x_1280_3;
			} else {
				resId1 = R.layout.full_remote_hts_1;
				resId2 = R.layout.full_remote_hts_2;
				resId3 = R.layout.full_remote_hts_3;
			}
		} else {
			resId1 = R.layout.full_remote_hts_1;
			resId2 = R.layout.full_remote_hts_2;
			resId3 = R.layout.full_remote_hts_3;
		}
		remoteHTS1 = new RHTSfirstView(this, resId1);
		remoteHTS2 = new RHTSsecView(this, resId2);
		remoteHTS3 = new RHTSthirdView(this, resId3);

		mAdapter.addView(remoteHTS1);
		mAdapter.addView(remoteHTS2);
		mAdapter.addView(remoteHTS3);
		
		return mPager;
	}
	
	/**
	 * Same choice over three pages, but the third page always takes the HTS layout of the matching
	 * size.
	 */
	private ViewPager initHR() {
		ViewPager mPager = new ViewPager(this);
		
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(this, 3);
		mPager.setId(R.id.pager);
		mPager.setAdapter(mAdapter);

		DisplayMetrics wDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(wDisplayMetrics); 
		float wDensity = wDisplayMetrics.density; 
		
		RHRfirstView remoteHR1;
		RHRsecView remoteHR2;
		RHRthirdView remoteHR3;
		int resId1, resId2, resId3;

		if (checkScreenResolution(768, 1024) || checkScreenResolution(540, 960)) {
			resId1 = R.layout.full_remote_hr_4;
			resId2 = R.layout.full_remote_hr_5;
			resId3 = R.layout.full_remote_hts_6;
		} else if (checkScreenResolution(768, 1280)) {
			if (wDensity == 2.0f) { // Dpi : 320
				resId1 = R.layout.full_remote_hr_768_x_1280_1;
				resId2 = R.layout.full_remote_hr_768_x_1280_2;
				resId3 = R.layout.full_remote_hts_768_x_1280_3;
			} else {
				resId1 = R.layout.full_remote_hr_1;
				resId2 = R.layout.full_remote_hr_2;
				resId3 = R.layout.full_remote_hts_3;
			}
		} else if (checkScreenResolution(800, 1280)) {
			if (wDensity == 2.0f) { // Dpi : 320
				resId1 = R.layout.full_remote_hr_800_x_1280_1;
				resId2 = R.layout.full_remote_hr_800_x_1280_2;
				resId3 = R.layout.full_remote_hts_800_x_1280_3;
			} else {
				resId1 = R.layout.full_remote_hr_1;
				resId2 = R.layout.full_remote_hr_2;
				resId3 = R.layout.full_remote_hts_3;
			}
		} else {
			resId1 = R.layout.full_remote_hr_1;
			resId2 = R.layout.full_remote_hr_2;
			resId3 = R.layout.full_remote_hts_3;
		}
		remoteHR1 = new RHRfirstView(this, resId1);
		remoteHR2 = new RHRsecView(this, resId2);
		remoteHR3 = new RHRthirdView(this, resId3);

		mAdapter.addView(remoteHR1);
		mAdapter.addView(remoteHR2);
		mAdapter.addView(remoteHR3);
		
		return mPager;
	}

	/**
	 * One page; unlike the other models, the 1280-high layouts are chosen without a density check.
	 */
	private ViewPager initPASCAL() {
		ViewPager mPager = new ViewPager(this);
		
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(this, 1);
		mPager.setId(R.id.pager);
		mPager.setAdapter(mAdapter);

		RPASCALfirstView remotePASCAL1;
		int resId1;

		if (checkScreenResolution(768, 1024) || checkScreenResolution(540, 960)) {
			resId1 = R.layout.full_remote_pascal_2;
		} else if (checkScreenResolution(768, 1280)) {
			resId1 = R.layout.full_remote_pascal_768_x_1280_1;
		} else if (checkScreenResolution(800, 1280)) {
			resId1 = R.layout.full_remote_pascal_800_x_1280_1;
		} else {
			resId1 = R.layout.full_remote_pascal_1;
		}
		remotePASCAL1 = new RPASCALfirstView(this, resId1);

		mAdapter.addView(remotePASCAL1);
		
		return mPager;
	}
	
	/**
	 * Two pages with fixed default layouts, one BD and one HTS, whatever the screen size.
	 */
	private ViewPager initGED() {
		ViewPager mPager = new ViewPager(this);
		
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(this, 2);
		mPager.setId(R.id.pager);
		mPager.setAdapter(mAdapter);

		RBDPfirstView remoteHTS1 = new RBDPfirstView(this, R.layout.full_remote_bdp_1);
		RHTSfirstView remoteHTS2 = new RHTSfirstView(this, R.layout.full_remote_hts_1);
		
		mAdapter.addView(remoteHTS1);
		mAdapter.addView(remoteHTS2);
		
		return mPager;
	}

	
	/**
	 * createSlidingDrawer returns null for any group other than the five handled below, so
	 * viewPager is always assigned when the switch is reached. The pager goes into the drawer's
	 * content, which must be a LinearLayout, and the screen receiver is registered only once a
	 * drawer exists.
	 */
	private void initSlideView(int modelGroup) {
		slidingDrawer = createSlidingDrawer(modelGroup);
		if (slidingDrawer == null)
			return;
	
		LinearLayout lv = (LinearLayout) slidingDrawer.getContent();
		
		switch(modelGroup) {
		case ServerList.MODEL_BDP_GROUP:
			viewPager = initBDP();
			break;
		case ServerList.MODEL_HTS_GROUP:
			viewPager = initHTS();
			break;
		case ServerList.MODEL_HRX_GROUP:
			viewPager = initHR();
			break;

		case ServerList.MODEL_STU_GROUP:
			viewPager = initPASCAL();
			break;
		case ServerList.MODEL_GED_GROUP:
			viewPager = initGED();
			break;
		}

		lv.addView(viewPager);
	
		initStateReceiver(slidingDrawer);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		Log.i("LGBDP", "simple onResume");
		
		if (hScrollFilpView != null) {
			hScrollFilpView.realign();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		Log.i(TAG, "simple onPause");

		// The drawer's state at this pause is recorded before closing it, so the screen-off
		// listener can reopen it. A model with no drawer has nothing to record.
		isSlidingDrawerOpen = false;
		if (slidingDrawer != null && slidingDrawer.isOpened() == true) {
			isSlidingDrawerOpen = true;
			slidingDrawer.close();
		}

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycles the animation bitmaps; the receiver is unregistered only if initSlideView
		// registered it.
		destroyAnimationViews();

		if (stateReceiver != null)
			unregisterReceiver(stateReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the network socket, then the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "SimpleRemote Key Back :");
			netComm.closeSock();
		}

		return super.onKeyDown(keyCode, event);

	}
	
/*
* MainKey Area, this area can be changed by resolution of each models
* 
*/
	
	private void initMainKey(int modelGroup) {
		// Groups without a case add no key row.
		ChildLayOutView mainKeyView = null;
		
		switch(modelGroup) {
			case ServerList.MODEL_BDP_GROUP:
			case ServerList.MODEL_HTS_GROUP:
			case ServerList.MODEL_HRX_GROUP:
				mainKeyView = initMainKeyBD();
				break;
			case ServerList.MODEL_STU_GROUP:
				mainKeyView = initMainKeyPASCAL();
				break;
			case ServerList.MODEL_GED_GROUP:
				mainKeyView = initMainKeyGED();
				break;
			default:
				break;
		}
		
		if (mainKeyView != null) {
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.main_key_view_id);
			ll.addView(mainKeyView);
		}
		Log.e("LGBDP", "mainKeyView:" + mainKeyView);
	}

	private ChildLayOutView initMainKeyBD() {
		// Parallel tables for four buttons: two ints per button here, four in imageResId and one
		// in comData. Adding a button means growing all three tables together with resList.
		int[] resBtnId = { R.id.button_simple_browsing_home, 5,
				R.id.button_simple_browsing_return, 5,
				R.id.button_simple_browsing_search, 5,
				R.id.button_simple_browsing_display, 5 };

		int[] imageResId = { -1, R.drawable.btn_01_push, // small image button_simple_browsing_home
				-1, R.drawable.btn_01_nor, -1, R.drawable.btn_02_push, -1,
				R.drawable.btn_02_nor, -1, R.drawable.btn_03_push, -1,
				R.drawable.btn_03_nor, -1, R.drawable.btn_04_push, -1,
				R.drawable.btn_04_nor };

		KeyCode[] comData = { KeyCode.KEYCODE_HOME,
				KeyCode.KEYCODE_RETURN,
				KeyCode.KEYCODE_SEARCH,
				KeyCode.KEYCODE_DISPLAY };

		ChildLayOutView.resourceList[] resList = new ChildLayOutView.resourceList[4];
		// Button i takes resBtnId[2i] and [2i+1], imageResId[4i] to [4i+3], and comData[i]. For i
		// = 2 that is the search button, -1, btn_03_push, -1, btn_03_nor, KEYCODE_SEARCH and 5.
		for (int loop = 0; loop < resList.length; loop++) {
			resList[loop] = new ChildLayOutView.resourceList(resBtnId[loop * 2],
					imageResId[loop * 4], imageResId[loop * 4 + 1],
					imageResId[loop * 4 + 2], imageResId[loop * 4 + 3],
					comData[loop], resBtnId[loop * 2 + 1]);
		}

		int rLayoutId;
		// The layout follows the same exact screen-size tests as the drawer pages, without the
		// density check.
		if (checkScreenResolution(768, 1024) || checkScreenResolution(540, 960)) {
			rLayoutId = R.layout.main_key_bd_2;
		} else if (checkScreenResolution(768, 1280)) {
			rLayoutId = R.layout.main_key_bd_768_x_1280;
		} else if (checkScreenResolution(800, 1280)) {
			rLayoutId = R.layout.main_key_bd_800_x_1280;
		} else {
			rLayoutId = R.layout.main_key_bd;
		}
		ChildLayOutView mainKeyView = new ChildLayOutView(this, rLayoutId, resList);
		mainKeyView.setOnCommunicationListener(onMainKeyListener);

		return mainKeyView;
	}
	
	/**
	 * Same table shape as initMainKeyBD, for the four PASCAL buttons.
	 */
	private ChildLayOutView initMainKeyPASCAL() {
		int[] resBtnId = { 
				R.id.button_pascal_remote_return, 5,
				R.id.button_pascal_remote_play, 5,
				R.id.button_pascal_remote_pause, 5,
				R.id.button_pascal_remote_home, 5 };

		int[] imageResId = { -1, R.drawable.btn_01_push_pascal,
				-1, R.drawable.btn_01_nor_pascal, -1, R.drawable.btn_pas_play_sel, -1,
				R.drawable.btn_pas_play_nor, -1, R.drawable.btn_pas_pause_sel, -1,
				R.drawable.btn_pas_pause_nor, -1, R.drawable.btn_01_push, -1,
				R.drawable.btn_01_nor };

		KeyCode[] comData = { KeyCode.KEYCODE_RETURN,
				KeyCode.KEYCODE_MEDIA_PLAY_PAUSE,
				KeyCode.KEYCODE_PAUSE,
				KeyCode.KEYCODE_HOME };

		ChildLayOutView.resourceList[] resList = new ChildLayOutView.resourceList[4];
		for (int loop = 0; loop < resList.length; loop++) {
			resList[loop] = new ChildLayOutView.resourceList(resBtnId[loop * 2],
					imageResId[loop * 4], imageResId[loop * 4 + 1],
					imageResId[loop * 4 + 2], imageResId[loop * 4 + 3],
					comData[loop], resBtnId[loop * 2 + 1]);
		}

		int rLayoutId;
		if (checkScreenResolution(768, 1024) || checkScreenResolution(540, 960)) {
			rLayoutId = R.layout.main_key_pascal_2;
		} else if (checkScreenResolution(768, 1280)) {
			rLayoutId = R.layout.main_key_pascal_768_x_1280;
		} else if (checkScreenResolution(800, 1280)) {
			rLayoutId = R.layout.main_key_pascal_800_x_1280;
		} else {
			rLayoutId = R.layout.main_key_pascal;
		}
		ChildLayOutView mainKeyView = new ChildLayOutView(this, rLayoutId, resList);
		// Same drawer handling as onMainKeyListener, but without the switch from search to text
		// input.
		mainKeyView.setOnCommunicationListener(new ChildLayOutView.OnCommunicationListener() {
			public boolean OnCommunication(int commStatus, int feedback, Object data,
					int buttonId) {
				if (data != null) {
					switch (commStatus) {
					case ChildLayOutView.DOWN_SEND:
						if (!slidingDrawer.isOpened()) {
							if (feedback == ChildLayOutView.HAPTIC_ON) {
								PreferencesAct.hapticEffect();
							}
							netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN,
									(KeyCode) data);
						}
						break;
					case ChildLayOutView.UP_SEND:
						if (slidingDrawer.isOpened()) {
							slidingDrawer.close();
						} else {
							if (feedback == ChildLayOutView.HAPTIC_ON) {
								PreferencesAct.hapticEffect();
							}
							netComm.sendNetCmd(Remote.KeyEvent.Action.UP,
									(KeyCode) data);
							Log.d(TAG, "Keycode: " +  data);
						}
						break;
					}
				}
				return true;
			}
		});

		return mainKeyView;
	}

	private ChildLayOutView initMainKeyGED() {
		int[] resBtnId = { 
				R.id.button_simple_browsing_home, 5,
				R.id.button_simple_browsing_return, 5,		
				R.id.button_simple_browsing_search, 5,
				R.id.button_simple_browsing_display, 5 };

		int[] imageResId = { -1, R.drawable.btn_01_push, // small image button_simple_browsing_home
				-1, R.drawable.btn_01_nor, -1, R.drawable.btn_02_push, -1,
				R.drawable.btn_02_nor, -1, R.drawable.btn_03_push, -1,
				R.drawable.btn_03_nor, -1, R.drawable.btn_04_push, -1,
				R.drawable.btn_04_nor };

		KeyCode[] comData = { KeyCode.KEYCODE_HOME,
				KeyCode.KEYCODE_RETURN,				
				KeyCode.KEYCODE_SEARCH,
				KeyCode.KEYCODE_DISPLAY };

		ChildLayOutView.resourceList[] resList = new ChildLayOutView.resourceList[4];
		for (int loop = 0; loop < resList.length; loop++) {
			resList[loop] = new ChildLayOutView.resourceList(resBtnId[loop * 2],
					imageResId[loop * 4], imageResId[loop * 4 + 1],
					imageResId[loop * 4 + 2], imageResId[loop * 4 + 3],
					comData[loop], resBtnId[loop * 2 + 1]);
		}

		// Always the default BD layout, whatever the screen size.
		ChildLayOutView mainKeyView = new ChildLayOutView(this, R.layout.main_key_bd, resList);
		mainKeyView.setOnCommunicationListener(onMainKeyListener);

		return mainKeyView;
	}

	
	/**
	 * Switches the parent Maintab to the tab with this tag.
	 */
	private void setTextInput() {
		((Maintab) getParent()).setCurTab("TextInoutAct");
	}
	
	/**
	 * Overrides the press animation start points for densities of exactly 160, 240 and 320 dpi. At
	 * 240 dpi only a 540 × 960 screen changes them, and any other density keeps the defaults. At
	 * 160 dpi the up and down x values also keep their defaults.
	 */
	private void adjustSimpleBrowsingTouchPoint() {
		
		if (getResources().getDisplayMetrics().densityDpi == 160) {
			CENTER_START_Y = 275;
			CENTER_START_X = 145;
			RIGHT_START_Y = 290;
			RIGHT_START_X = 316;
			LEFT_START_Y = 290;
			LEFT_START_X = 10;
			UP_START_Y = 116;
			DOWN_START_Y = 464;
		} else if (getResources().getDisplayMetrics().densityDpi == 240) {
			if (checkScreenResolution(540, 960)) {
				CENTER_START_X = 130;
				CENTER_START_Y = 274;
				RIGHT_START_X = 336;
				RIGHT_START_Y = 300;
				LEFT_START_X = 10;
				LEFT_START_Y = 300;
				UP_START_X = 173;
				UP_START_Y = 126;
				DOWN_START_X = 172;
				DOWN_START_Y = 489;
			}
		} else if (getResources().getDisplayMetrics().densityDpi == 320) {
			if (checkScreenResolution(768, 1280)) {
				CENTER_START_X = 135;
				CENTER_START_Y = 275;
				RIGHT_START_X = 346;
				RIGHT_START_Y = 301;
				LEFT_START_X = 6;
				LEFT_START_Y = 301;
				UP_START_X = 177;
				UP_START_Y = 126;
				DOWN_START_X = 178;
				DOWN_START_Y = 484;
			} else if (checkScreenResolution(800, 1280)) {
				CENTER_START_X = 139;
				CENTER_START_Y = 275;
				RIGHT_START_X = 346;
				RIGHT_START_Y = 301;
				LEFT_START_X = 6;
				LEFT_START_Y = 301;
				UP_START_X = 179;
				UP_START_Y = 126;
				DOWN_START_X = 180;
				DOWN_START_Y = 484;
			} else if (checkScreenResolution(768, 1024)) {
				CENTER_START_X = 136;
				CENTER_START_Y = 248;
				RIGHT_START_X = 338;
				RIGHT_START_Y = 281;
				LEFT_START_X = 11;
				LEFT_START_Y = 281;
				UP_START_X = 176;
				UP_START_Y = 119;
				DOWN_START_X = 178;
				DOWN_START_Y = 463;
			} else {
				CENTER_START_X = 130;
				CENTER_START_Y = 275;
				RIGHT_START_X = 346;
				RIGHT_START_Y = 306;
				LEFT_START_X = 1;
				LEFT_START_Y = 306;
				UP_START_X = 174;
				UP_START_Y = 126;
				DOWN_START_X = 174;
				DOWN_START_Y = 474;
			}
		}
	}
}
