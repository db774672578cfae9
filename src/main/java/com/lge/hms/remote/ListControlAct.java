/*
 * Runs a media browser screen that lists a server's movies, music and photos by folder or from a
 * favourites set, and remote-controls their playback. A folder change goes through setListAdapter,
 * which lets thumbHandler wait until no thumbnail request is in flight; getListFromServer then
 * fetches and SAX-parses the listing on a worker thread, and setListItem installs it in the
 * adapter and the list view. After each listing, sendThumbnailRequest walks the rows one after
 * another, each step on its own worker thread, sharing state with the rest through fields such as
 * getThumbRes, getThumbReady and thumbCount. A click on a file sends a direct-play request, polls
 * for the start response and raises a control box whose seek bar and buttons follow the playback
 * notifications received through NetworkComm. Favourites live in starMap, are saved to an app file
 * on pause and destroy, and are read back in onCreate.
 */
package com.lge.hms.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements OnTouchListener for the control box and its playback buttons, which all share
 * onTouch.
 */
public class ListControlAct extends Activity implements OnTouchListener {

	/**
	 * Indexed by the MEDIA_TYPE_* constants below, so Types[1] is sent as type=MUSIC in the list
	 * URL; the order must stay in step with those constants.
	 */
	private String[] Types = { "MOVIE", "MUSIC", "PHOTO", "DIRECTORY", "ALL" };
	/**
	 * Replaced in onCreate by 121 density-independent pixels in device pixels; at 240 dpi that is
	 * 240*121/160 = 181, the same as this default. It is the control box height and the slide
	 * distance of its animations.
	 */
	private int BOX_HEIGHT = 181;

	/**
	 * Message codes for mHandler, thumbHandler and httpHandler. GET_LIST_FROM_SERVER_FAIL and
	 * _PROGRESS reuse the values 4 and 5 of the thumbnail codes; they stay apart only because they
	 * are sent to httpHandler alone, while GET_THUMB_FILENAME_PROGRESS goes to thumbHandler and
	 * GET_THUMB_IMAGE_PROGRESS to the list view's handler.
	 */
	private static final int DIRECT_PLAY_PROGRESS = 0;
	private static final int GET_LIST_FROM_SERVER_DONE = 1;
	private static final int GET_THUMB_CONNECTION_LOST = 2;
	private static final int GET_THUMB_NO_NEED = 3;
	private static final int GET_THUMB_FILENAME_PROGRESS = 4;
	private static final int GET_THUMB_IMAGE_PROGRESS = 5;
	private static final int GET_LIST_FROM_SERVER_FAIL = 4;
	private static final int GET_LIST_FROM_SERVER_PROGRESS = 5;
	private static final int GET_THUMB_FILENAME_PROGRESS_SCROLL = 6;
	private static final int GET_THUMB_START = 7;
	private static final int PRG_MESSAGE_DELAY = 1000;
	private static final int SEND_THUMB_MAX = 1;

	/**
	 * Values stored in getThumbRes while sendThumbnailRequest runs; GET_THUMB_END means no
	 * thumbnail step is in flight, which is what thumbHandler waits for before fetching a new
	 * listing. GET_THUMB_CONNECTION_LOST, GET_THUMB_NO_NEED and GET_THUMB_START from the list
	 * above are stored there too.
	 */
	private static final int GET_THUMB_SUCCEDED = 1;
	private static final int GET_THUMB_ERROR = 0;
	private static final int GET_THUMB_END = -1;
	private static final int GET_THUMB_MAX = 1;

	/**
	 * Start-response codes compared with netComm.getStartResponse() after a direct-play request.
	 */
	private static final int PLAY_NOT_SUPPORTED = -2;
	private static final int PLAY_NO_FILE = -1;
	private static final int PLAY_START_TRUE = 1;
	private static final int PLAY_START_FALSE = 0;
	private static final int MEDIA_ERROR = 5;

	/**
	 * Item types as stored in ListItem.mType; they double as indexes into Types and into
	 * MyAdapter.TYPE_ICON.
	 */
	private static final int MEDIA_TYPE_MOVIE = 0;
	private static final int MEDIA_TYPE_MUSIC = 1;
	private static final int MEDIA_TYPE_PHOTO = 2;
	private static final int MEDIA_TYPE_DIRECTORY = 3;
	private static final int MEDIA_TYPE_ALL = 4;

	/**
	 * Static and filled by setNetComm; when null, every fetch method reads the bundled asset XML
	 * files and images instead of making HTTP requests.
	 */
	public static String serverIP;
	public String serverPort = ":9743";
	public NetworkComm netComm = null;

	private ListControlView mListView;
	/**
	 * Favourites keyed by ListItem.getFullFilePath(); handed to the list view in setListView and
	 * taken back from it before being written to file.
	 */
	private Map<String, ListItem> starMap = new HashMap<String, ListItem>();
	/**
	 * True while the favourites list is shown instead of a folder listing; the type buttons,
	 * onResume and isPlayingItem choose their list from it.
	 */
	private boolean starState = false;
	private ListControlAct me = this;
	private MyAdapter myA = null;

	private ImageButton mStarButton = null;
	private Button mAllButton = null;
	private Button mMovieButton = null;
	private Button mMusicButton = null;
	private Button mPhotoButton = null;

	private RelativeLayout mListErr = null;

	private FrameLayout scrollBar = null;
	private Animation fadeOutScrollAni = null;
	int count = 0;
	private Runnable endRunnable = null;

	private int minScrollHeight = 10;

	private FrameLayout longName = null;
	private FrameLayout longNameBack = null;
	private TextView longNameText = null;
	private Animation fadeInAni = null;
	private Animation fadeOutAni = null;

	private FrameLayout controlBox = null;
	private RelativeLayout controlBoxM = null;
	private RelativeLayout controlBoxP = null;
	private ImageButton buttonRew = null;
	private ImageButton buttonFF = null;
	private ImageButton buttonPlay = null;
	private ImageButton buttonStop = null;
	private ImageButton buttonNextImg = null;
	private ImageButton buttonPrevImg = null;
	private ImageButton buttonStopImg = null;
	private ImageButton buttonPause = null;
	private TextView curTimeView = null;
	private SeekBar timeBar = null;
	private Animation scrollUpAni = null;
	private Animation scrollDownAni = null;
	private Animation fadeOutTimeAni = null;
	private String endTime = new String();
	private ProgressDialog waitDialog = null;
	private ProgressDialog loadDialog = null;

	private FrameLayout seekbarControl = null;
	private FrameLayout seekbarControlBack = null;
	private TextView seekbarControlText = null;
	private int contX = 0;
	private int contY = 0;

	/**
	 * The list currently displayed; the same object is given to MyAdapter and to
	 * mListView.setItems, so removing an entry and then calling myA.changed() updates both.
	 */
	private ArrayList<ListItem> curItems = null;

	/**
	 * These two time a listing request: httpHandler opens the loading dialog 300 ms after the
	 * start unless success has been flagged, and the type buttons and item clicks are ignored
	 * while getListSucceded is false.
	 */
	private long getListStartTime = 0;
	private boolean getListSucceded = false;
	/**
	 * Path and type of the listing requested last; the fetch runs later from thumbHandler, and the
	 * error view's retry button reuses them.
	 */
	private String tempPath = new String();
	private int tempType;

	/**
	 * Stays -1 until the first listing arrives; setListItem commits the requested type here only
	 * when the data is installed.
	 */
	private int curMediaType = -1;
	/**
	 * Folder the shown listing belongs to; it only changes when a fetched listing is installed, so
	 * a failed fetch leaves the old path in place.
	 */
	private StringBuffer currentPath = new StringBuffer();
	private Remote.Notification.Status playState = Remote.Notification.Status.STATUS_STOP;
	/**
	 * A clone of the started item, so it survives the listing being replaced; an empty mName after
	 * clear() means nothing is playing.
	 */
	private ListItem curPlayingItem = null;
	/**
	 * Index of the playing row within curItems, or -1; curPos is the row clicked last, which the
	 * retry path of waitDialogTimeout uses.
	 */
	private int curPlayingPos = -1;
	private int curPos = -1;
	/**
	 * Whether the control box is up; isPlaying() reports this value and Maintab is told of every
	 * change.
	 */
	private boolean isBoxVisible = false;
	/**
	 * Time the direct-play request was sent, or 0 when no start is awaited; waitDialogTimeout
	 * measures its 30 and 35 second limits from here, and the polling runnables stop re-posting
	 * once it is 0.
	 */
	private long playStartTime = 0;
	/**
	 * True while the play button shows the play icon, false while it shows pause; sendCommand
	 * picks PAUSE or PLAY_PAUSE from it.
	 */
	private boolean pauseFlag = true;
	/**
	 * Set while the user drags the seek bar, so incoming progress notifications do not pull the
	 * thumb back.
	 */
	private boolean isTimeBarChanging = false;
	/**
	 * Set by a positive start response and cleared by the first PLAY notification under 10
	 * seconds, which is what dismisses the wait dialog.
	 */
	private boolean hasStarted = false;
	private boolean errOccured = false;
	/**
	 * Set when the last item click opened a folder; hasCurPlayingItem then reports no current
	 * item.
	 */
	private boolean folderClicked = false;
	/**
	 * Thumbnail name reported during a getThumbs.php parse; sendThumbnailRequest copies it into
	 * the row right after parsing.
	 */
	private StringBuffer newThumb = new StringBuffer();
	/**
	 * sendThumbnailRequest stops its chain once thumbCount passes thumbTotal.
	 */
	private int thumbTotal = 0;
	private int thumbCount = 0;

	/**
	 * True while scrollUpAni runs; exposed through isScrollingUp().
	 */
	private boolean flag = false;
	/**
	 * Attempts made for the current row; a failed request is retried while the count is below 2,
	 * and it returns to 0 when the chain moves on.
	 */
	private int sendThumbCount = 0;
	private int getThumbCount = 0;
	private int getThumbRes = GET_THUMB_END;
	private Bitmap thumbImg = null;
	/**
	 * Tells thumbHandler what to do once thumbnail work has ended: fetch the pending listing when
	 * true, or restart thumbnail requests for the visible rows when false.
	 */
	private boolean isChangeDir = true;

	/**
	 * Cleared by stopThumbReqeust and set again through setThumbReady;
	 * GET_THUMB_FILENAME_PROGRESS_SCROLL polls it.
	 */
	private boolean getThumbEnded = true;

	/**
	 * While false, sendThumbnailRequest and getThumbImage skip their network work.
	 */
	private boolean getThumbReady = true;

	private int totalSize = 0;

	/**
	 * True while GET_THUMB_FILENAME_PROGRESS_SCROLL keeps re-posting itself, so setListAdapter
	 * knows to cancel that loop.
	 */
	boolean isThumbHandlerWorking = false;

	public void setThumbReady() {
		getThumbEnded = true;
	}

	public boolean isThumbReady() {
		return getThumbEnded;
	}

	public boolean isScrollingUp() {
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serverIP != null) {
			starMap = mListView.getStarMap();
			writeStarListToFile();
		}
		mListView.clearThumbCache();
		mListView.removeMessagesFromHandler();
	}

	/**
	 * Resets the count so the chain in sendThumbnailRequest stops once it exceeds total; with
	 * total 10 it handles eleven rows, as the stop happens when thumbCount reaches 11.
	 */
	public void setThumbTotal(int total) {
		Log.d("FILE", "setThumbToTal to tt");
		thumbCount = 0;
		thumbTotal = total;
	}

	public boolean hasCurPlayingItem() {
		// An item counts only if one was started, it was not cleared, and the last click did not
		// open a folder.
		return (curPlayingItem != null && !(curPlayingItem.mName.toString().length() <= 0) && !folderClicked);
	}

	public boolean isPlaying() {
		return isBoxVisible;
	}

	public boolean isPlayingItem(int idx) {
		boolean ret = false;

		Log.e("FILE", "index: curPos" + idx + ", " + curPlayingPos);

		if (curPlayingItem != null)
			Log.d("FILE", "curpath: " + currentPath.toString() + " playing: " + curPlayingItem.mLocation.toString());

		// In a folder listing the playing row only counts when the listed folder is its location,
		// since the same index elsewhere is another file; in the favourites view the index alone
		// decides.
		if (curPlayingPos < curItems.size() && curPlayingPos >= 0 && curPlayingItem != null && curPlayingItem.mName.length() > 0
				&& ((!starState && currentPath.toString().contentEquals(curPlayingItem.mLocation)) || starState)) {
			if (idx == curPlayingPos) {
				ret = true;
				Log.e("FILE", "this is the playing file");
			}
		}
		return ret;
	}

	/**
	 * Shows the pressed image of a control button; for the play button the image follows
	 * pauseFlag, pause while playing and play otherwise.
	 */
	private void changeImageSel(int vID) {
		switch (vID) {
		case R.id.list_item_control_rewbtn:
			buttonRew.setBackgroundResource(R.drawable.btn_prev_sel);
			break;
		case R.id.list_item_control_playbtn:
			if (pauseFlag == false)
				buttonPlay.setBackgroundResource(R.drawable.btn_pause_sel);
			else
				buttonPlay.setBackgroundResource(R.drawable.btn_play_sel);
			break;
		case R.id.list_item_control_stopbtn:
			buttonStop.setBackgroundResource(R.drawable.btn_stop_sel);
			break;
		case R.id.list_item_control_ffbtn:
			buttonFF.setBackgroundResource(R.drawable.btn_next_sel);
			break;
		case R.id.list_item_control_pic_stop:
			buttonStopImg.setBackgroundResource(R.drawable.btn_stop_sel);
			break;
		}
	}

	/**
	 * onTouch calls this after sendCommand, so the play button already shows the image for the
	 * toggled pauseFlag.
	 */
	private void changeImageNor(int vID) {
		switch (vID) {
		case R.id.list_item_control_rewbtn:
			buttonRew.setBackgroundResource(R.drawable.btn_prev_nor);
			break;
		case R.id.list_item_control_playbtn:
			if (pauseFlag == false)
				buttonPlay.setBackgroundResource(R.drawable.btn_pause_nor);
			else
				buttonPlay.setBackgroundResource(R.drawable.btn_play_nor);
			break;
		case R.id.list_item_control_stopbtn:
			buttonStop.setBackgroundResource(R.drawable.btn_stop_nor);
			break;
		case R.id.list_item_control_ffbtn:
			buttonFF.setBackgroundResource(R.drawable.btn_next_nor);
			break;
		case R.id.list_item_control_pic_stop:
			buttonStopImg.setBackgroundResource(R.drawable.btn_stop_nor);
			break;
		}
	}

	/**
	 * Sends a full key press, DOWN then UP with the same code, after the haptic feedback.
	 */
	private void sendRemote(Remote.KeyEvent.KeyCode msg) {
		PreferencesAct.hapticEffect();
		netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN, msg);
		netComm.sendNetCmd(Remote.KeyEvent.Action.UP, msg);
	}

	private void sendCommand(int vID) {
		switch (vID) {
		case R.id.list_item_control_rewbtn:
			sendRemote(Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_FAST_BACKWARD);
			break;
		case R.id.list_item_control_playbtn:
			// pauseFlag false means playing, so the button pauses; otherwise PLAY_PAUSE resumes.
			// The flag flips locally at once, and the status listener sets it again from the
			// reported state.
			if (pauseFlag == false)
				sendRemote(Remote.KeyEvent.KeyCode.KEYCODE_PAUSE);
			else
				sendRemote(Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_PLAY_PAUSE);
			pauseFlag = !pauseFlag;
			break;
		// Stopping resets the seek bar to 0 of 0; the status listener treats STOP as the end of
		// playback only while the bar's maximum is non-zero.
		case R.id.list_item_control_stopbtn:
			sendRemote(Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_STOP);
			mListView.stopDynamicRunnable();
			timeBar.setMax(0);
			timeBar.setProgress(0);
			// The box is hidden and the selection dropped only if the box is up; a stop sent while
			// it is down changes no selection.
			if (isBoxVisible) {
				if (curPlayingItem != null && curPlayingItem.mName.length() > 0)
					curPlayingItem.clear();
				if (curPlayingPos >= 0 && curPlayingPos < curItems.size())
					curItems.get(curPlayingPos).mSelected = false;

				pauseFlag = true;
				controlBox.startAnimation(scrollDownAni);
				isBoxVisible = false;
				((Maintab) me.getParent()).setPlayStatus(isBoxVisible);
			}
			break;
		case R.id.list_item_control_ffbtn:
			sendRemote(Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_FAST_FORWARD);
			break;
		// The photo box has no seek bar, so this stop leaves the bar alone.
		case R.id.list_item_control_pic_stop:
			sendRemote(Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_STOP);
			mListView.stopDynamicRunnable();
			if (isBoxVisible) {
				if (curPlayingItem != null && curPlayingItem.mName.length() > 0)
					curPlayingItem.clear();
				if (curPlayingPos >= 0 && curPlayingPos < curItems.size())
					curItems.get(curPlayingPos).mSelected = false;
				
				pauseFlag = true;
				controlBox.startAnimation(scrollDownAni);
				isBoxVisible = false;
				((Maintab) me.getParent()).setPlayStatus(isBoxVisible);
			}
			break;
		}
		return;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.e("CONTROL", "Act onTouch " + event.getAction());
		// Returning true consumes every event on these views, including touches on the control
		// box's own background, so no further handling of them happens.
		boolean ret = true;
		int vID = view.getId();
		Rect rect = null;

		Log.i("CONTROL", "pos: " + (int) event.getX() + ", " + (int) event.getY() + "Action: " + event.getAction() + " Touched View: " + vID);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			changeImageSel(vID);
			break;
		case MotionEvent.ACTION_UP:
			// A command is sent only if the finger lifts inside the view's own bounds, in its
			// local coordinates; sliding off and releasing cancels the press. The normal image is
			// restored either way.
			rect = new Rect(0, 0, view.getWidth(), view.getHeight());
			Log.i("CONTROL", "RECT: " + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom);
			if (rect.contains((int) event.getX(), (int) event.getY())) {
				Log.i("CONRTOL", "HIT RECT!!!");
				sendCommand(vID);
			}
			changeImageNor(vID);
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.e("CONTROL", "Act Dispatch" + ev.getAction());
		boolean ret = false;
		switch (ev.getAction()) {
		// ACTION_DOWN has no break and falls into ACTION_MOVE; count 0 marks a touch in progress
		// so a pending fade-out is not started.
		case MotionEvent.ACTION_DOWN:
			count = 0;
		case MotionEvent.ACTION_MOVE:
			count = 0;
			// Only while the list view's touch state is 2 is the scroll thumb looked up and sized
			// on first use, then moved on later events.
			if (mListView.mTouchState == 2) {
				if (scrollBar != null) {
					setScrollBar();
				} else {
					createScrollBar();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The runnable is built once and reused: it re-sizes and re-places the thumb every 16
			// ms until the list reports rest, then fades it out unless a new touch has reset count
			// to 0 meanwhile.
			if (endRunnable == null) {
				endRunnable = new Runnable() {
					@Override
					public void run() {
						setScrollBar();
						if (!mListView.isRest()) {
							scrollBar.postDelayed(this, 16);
						} else {
							if (count != 0)
								scrollBar.startAnimation(fadeOutScrollAni);
						}
					}
				};
			}
			count = 1;
			if (scrollBar != null) {
				if (scrollBar.isShown() && (mListView.mTouchState == 2 || mListView.mTouchState == 0)) {
					scrollBar.post(endRunnable);
				} else {
					if (scrollBar.isShown())
						scrollBar.startAnimation(fadeOutScrollAni);
				}
			}
			break;
		}

		// The scroll thumb work above only observes the event; the event always reaches the normal
		// dispatch, whose result is returned.
		ret = super.dispatchTouchEvent(ev);
		return ret;
	}

	/**
	 * Halts thumbnail work: both ready flags go false, isChangeDir false makes the later resume
	 * restart thumbnails rather than load a listing, and after 500 ms thumbHandler starts polling
	 * getThumbEnded, which setThumbReady sets again.
	 */
	public void stopThumbReqeust() {
		Log.e("FILE", "Stop ThumbReq");
		getThumbReady = false;
		mListView.setRequestedFalse();
		getThumbEnded = false;
		isChangeDir = false;
		thumbHandler.sendMessageDelayed(thumbHandler.obtainMessage(GET_THUMB_FILENAME_PROGRESS_SCROLL), 500);
		mListView.removeMessagesFromHandler();
		return;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mListView.isRest() == false) {
			mListView.setStop();
		}
		if (serverIP != null) {
			starMap = mListView.getStarMap();
			writeStarListToFile();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (currentPath != null && currentPath.length() > 0) {
			Log.i("FILE", "main tab changed");
			if (starState == true)
				setListAdapterFromStar(curMediaType);
			else
				setListAdapter(currentPath.toString(), curMediaType);
		}
		return;
	}

	private Handler thumbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_THUMB_FILENAME_PROGRESS:
				// Waits in 15 ms steps until getThumbRes is GET_THUMB_END, then fetches the
				// pending tempPath and tempType, so a new listing is only requested between
				// thumbnail steps.
				if (getThumbRes != GET_THUMB_END) {
					thumbHandler.sendMessageDelayed(thumbHandler.obtainMessage(GET_THUMB_FILENAME_PROGRESS), 15);
					Log.e("FILE", "GET LIST FROM SERVER IS WAITING!!!!" + getThumbRes);
				} else {
					if (isChangeDir == true && getThumbRes == GET_THUMB_END) {
						Log.e("FILE", "GET LIST FROM SERVER" + getThumbRes);
						mListView.setRequestedFalse();
						getListFromServer(tempPath, tempType);
					}
				}
				break;
			case GET_THUMB_FILENAME_PROGRESS_SCROLL:
				// Polls every 15 ms until setThumbReady has been called, then either restarts
				// thumbnails from the first visible row through ten more, capped at the last index
				// (first row 5 of 12 items gives 5 to 11), or, if a listing was requested
				// meanwhile, fetches it.
				if (getThumbEnded == false) {
					isThumbHandlerWorking = true;
					thumbHandler.sendMessageDelayed(thumbHandler.obtainMessage(GET_THUMB_FILENAME_PROGRESS_SCROLL), 15);
					Log.e("FILE", "Scrolling IS WAITING!!!!" + getThumbRes);
				} else {
					if (isChangeDir == false && getThumbEnded == true) {
						Log.e("FILE", "Ready to start thumbReqest");
						getThumbReady = true;
						isThumbHandlerWorking = false;
						mListView.startThumbReqRunnable(mListView.getFirstItemIndex(), Math.min(mListView.getFirstItemIndex() + 10, curItems.size() - 1));
					} else if (isChangeDir == true && getThumbEnded == true) {
						Log.e("FILE", "GET LIST FROM SERVER" + getThumbRes);
						mListView.setRequestedFalse();
						getListFromServer(tempPath, tempType);
					}
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Resets the retry counter and marks thumbnail work as ended, which also releases a waiting
	 * GET_THUMB_FILENAME_PROGRESS loop.
	 */
	public void setSendThumbCountToZero() {
		sendThumbCount = 0;
		getThumbRes = GET_THUMB_END;
		return;
	}

	public int getThumbCount() {
		return thumbCount;
	}

	/**
	 * Called once a second by mHandler while a start is pending. It gives up after 30 s without a
	 * positive start response, or after 35 s in any case; a request at time 0 answered at 10 s but
	 * never followed by a play notification is abandoned at 35 s.
	 */
	private void waitDialogTimeout() {
		long curTime = System.currentTimeMillis();

		if (playStartTime != 0 && (((curTime - playStartTime) > 30000 && hasStarted == false) || (curTime - playStartTime) > 35000)) {
			playStartTime = 0;
			waitDialog.dismiss();

			// The dialog offers a retry: cancel clears the selection and stops the loop; OK sends
			// the same direct play for curPlayingItem again, restarts the wait dialog and the
			// one-second loop, and polls the start response each second for up to 30 s.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getApplicationContext().getResources().getString(R.string.list_cannot_play)).setTitle(getApplicationContext().getResources().getString(R.string.list_no_response))
					.setNegativeButton(getApplicationContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							if (curPlayingPos >= 0 && curPlayingPos < curItems.size())
								curItems.get(curPlayingPos).mSelected = false;
							curPlayingPos = -1;
							myA.changed();
							mHandler.removeMessages(DIRECT_PLAY_PROGRESS);
						}
					})
					.setCancelable(false)
					.setPositiveButton(getApplicationContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							netComm.sendDirectPlay(curPlayingItem.getFullPath(), 0);
							waitDialog = ProgressDialog.show(ListControlAct.this, "", getApplicationContext().getResources().getString(R.string.list_loading_wait), true, false);

							mHandler.sendMessage(mHandler.obtainMessage(DIRECT_PLAY_PROGRESS));
							playStartTime = System.currentTimeMillis();
							controlBox.post(new Runnable() {
								@Override
								public void run() {
									long curTime = System.currentTimeMillis();
									Log.d("NOTI", "SEND REQ");
									netComm.sendStartRequest();

									int res = netComm.getStartResponse();
									Log.e("NOTI", "Response: " + res);
									if (res == PLAY_START_TRUE) {
										Log.e("NOTI", "Video has been stared");
										hasStarted = true;

										// Music gets a disabled seek bar and movies an enabled
										// one; both start at 0 of 0 until the first play
										// notification sets the length, and photos have no bar.
										if (curItems.get(curPos).mType != MEDIA_TYPE_PHOTO) {
											if (curItems.get(curPos).mType == MEDIA_TYPE_MUSIC)
												timeBar.setEnabled(false);
											else
												timeBar.setEnabled(true);
											timeBar.setProgress(0);
											timeBar.setMax(0);
										}
										switch (curItems.get(curPos).mType) {
										case MEDIA_TYPE_MOVIE:
										case MEDIA_TYPE_MUSIC:
											controlBoxM.setVisibility(View.VISIBLE);
											controlBoxP.setVisibility(View.GONE);
											FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BOX_HEIGHT, Gravity.BOTTOM);
											controlBox.setLayoutParams(lp);

											TextView a = (TextView) controlBoxM.findViewById(R.id.list_item_control_filename_m);
											a.setText(curItems.get(curPos).mName.toString() + "." + curItems.get(curPos).mExt.toString());
											a.setSelected(true);
											break;
										case MEDIA_TYPE_PHOTO:
											controlBoxM.setVisibility(View.GONE);
											controlBoxP.setVisibility(View.VISIBLE);
											FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BOX_HEIGHT, Gravity.BOTTOM);
											controlBox.setLayoutParams(fp);
											TextView b = (TextView) controlBoxP.findViewById(R.id.list_item_control_filename_p);
											b.setText(curItems.get(curPos).mName.toString() + "." + curItems.get(curPos).mExt.toString());
											b.setSelected(true);
											break;
										default:
											break;
										}
										curPlayingItem = curItems.get(curPos).clone();
										if (curPlayingPos >= 0 && curPlayingPos < curItems.size() && curPlayingItem != null
												&& curPlayingItem.mName.length() > 0 && currentPath.toString().contentEquals(curPlayingItem.mLocation)) {
											curItems.get(curPlayingPos).mSelected = false;
										}
										curItems.get(curPos).mSelected = true;
										curPlayingPos = curPos;
										Log.e("FILE", "TimeOut: curPlayingPos =" + curPos);
									} else if (res == PLAY_START_FALSE && playStartTime != 0 && (curTime - playStartTime) <= 30000) {
										controlBox.postDelayed(this, 1000);
									}
								}
							});
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			// The loop that called this method stops here; only the OK button starts it again.
			mHandler.removeMessages(DIRECT_PLAY_PROGRESS);
			Log.e("NOTI", "Remove Handler Msg");
		}
		return;
	}
	
	private Handler httpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the error view in place of the list. getListSucceded is set true so the type
			// buttons and item clicks, which require it, work again, and the retry button can
			// reload tempPath.
			case GET_LIST_FROM_SERVER_FAIL:
				httpHandler.removeMessages(GET_LIST_FROM_SERVER_PROGRESS);
				if (loadDialog != null) {
					loadDialog.dismiss();
				}
				Log.e("FILE", "setListAdapter::::::::Couldn't get List From Server");
				mListView.setVisibility(View.GONE);
				mListErr.setVisibility(View.VISIBLE);
				curMediaType = tempType;
				getListSucceded = true;
				break;
			case GET_LIST_FROM_SERVER_PROGRESS:
				// Repeats every 15 ms; once 300 ms pass without success it opens the cancelable
				// loading dialog and stops. A listing that arrives within 300 ms never shows the
				// dialog.
				long curTime = System.currentTimeMillis();
				if ((curTime - getListStartTime) > 300 && getListSucceded == false) {
					loadDialog = ProgressDialog.show(ListControlAct.this, "", getApplicationContext().getResources().getString(R.string.list_loading_wait), true, true);
				} else {
					if ((curTime - getListStartTime) < 300 && getListSucceded == false) {
						httpHandler.sendMessageDelayed(httpHandler.obtainMessage(GET_LIST_FROM_SERVER_PROGRESS), 15);
					}
				}
				break;
			default:
				super.handleMessage(msg);
				break;

			}
		}
	};

	/**
	 * Repeats DIRECT_PLAY_PROGRESS once a second until someone removes it; the start of photo
	 * playback, the first play notification, an error result, the timeout and the cancel button
	 * all do.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIRECT_PLAY_PROGRESS:
				Log.i("NOTI", "Loading Msg posted");
				waitDialogTimeout();
				mHandler.sendMessageDelayed(mHandler.obtainMessage(DIRECT_PLAY_PROGRESS), PRG_MESSAGE_DELAY);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.i("NOTI", "put seekbar: " + seekBar.getProgress());
			setSeekbarControlText(seekBar.getProgress());

			setSeekbarPadding();
			timeBar.postDelayed(new Runnable() {
				public void run() {
					seekbarControlBack.startAnimation(fadeOutTimeAni);
				}
			}, 50);

			netComm.sendDirectJump(seekBar.getProgress());
			return;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.i("FILE", "get seekbar");
			setSeekbarControlText(seekBar.getProgress());
			seekbarControlText.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			setSeekbarPadding();

			seekbarControl.setVisibility(View.VISIBLE);
			seekbarControlBack.startAnimation(fadeInAni);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags raise isTimeBarChanging; setProgress calls from notifications arrive
			// with fromUser false and leave it alone.
			if (fromUser == true) {
				setSeekbarControlText(seekBar.getProgress());
				setSeekbarPadding();
				if (isTimeBarChanging == false) {
					isTimeBarChanging = true;
				}
			}
		}
	};

	/**
	 * Takes the shared server address and connection and registers the listener that keeps the
	 * control box, play button and seek bar in step with the player's notifications.
	 */
	private void setNetComm() {
		serverIP = ServerComm.getInstance().getServerIP();
		netComm = ServerComm.getInstance().getNetworkComm();
		Log.d("FILE", "severIP is" + serverIP);
		netComm.setOnReceivePlaybackStatusListener(new NetworkComm.OnReceivePlaybackStatusListener() {
			@Override
			public boolean OnReceivePlaybackStatus(Remote.Notification.Status status, String path, int curTime, int totalTime) {
				Log.d("NOTI", "OnReceivePlayBack: " + status + ", " + path + ", " + curTime + ", " + totalTime);
				// Notifications are ignored while no item is playing.
				if (!(curPlayingItem == null || curPlayingItem.mName.toString().length() <= 0)) {
					// For a photo that has started, a STOP notification ends the display and
					// lowers the box.
					if (hasStarted == true && curPlayingItem.mType == MEDIA_TYPE_PHOTO && status == Remote.Notification.Status.STATUS_STOP) {
						curPlayingItem.clear();
						if (isBoxVisible == true) {
							if (myA != null) {
								myA.changed();
							}
							pauseFlag = true;
							controlBox.startAnimation(scrollDownAni);
							isBoxVisible = false;
							((Maintab) me.getParent()).setPlayStatus(isBoxVisible);
						}
					}
					
					// A drag stays in effect until the player reports a time within 10 of the
					// dragged position; after dragging to 300 the bar follows notifications again
					// once one reports 291 to 309.
					if (isTimeBarChanging && Math.abs((curTime - timeBar.getProgress())) < 10) {
						isTimeBarChanging = !isTimeBarChanging;
					}

					// Photos, unknown statuses and notifications during a drag never move the bar.
					if (curPlayingItem.mType != MEDIA_TYPE_PHOTO && timeBar != null && status != Remote.Notification.Status.STATUS_UNKNOWN && isTimeBarChanging == false) {
						// A PLAY at time 0 while already in PLAY is skipped; every other
						// combination is accepted.
						if (playState != Remote.Notification.Status.STATUS_PLAY || curTime != 0 || status != Remote.Notification.Status.STATUS_PLAY) {
							playState = status;
							Log.d("NOTI", "Accept Noti " + hasStarted);
							if (playState == Remote.Notification.Status.STATUS_PLAY && pauseFlag == true) {
								pauseFlag = false;
								changeImageNor(R.id.list_item_control_playbtn);
							}
							if (playState == Remote.Notification.Status.STATUS_PAUSE && pauseFlag == false) {
								pauseFlag = true;
								changeImageNor(R.id.list_item_control_playbtn);
							}

							// The first PLAY under 10 seconds after a positive start response
							// marks the real start: the wait dialog and its loop end, the bar's
							// maximum becomes totalTime - 1 and the end time text is built.
							if (hasStarted == true && playState == Remote.Notification.Status.STATUS_PLAY && curTime < 10) {
								Log.d("NOTI", "Direct Play NOTI");
								hasStarted = false;
								pauseFlag = false;

								mHandler.removeMessages(DIRECT_PLAY_PROGRESS);
								Log.e("NOTI", "Remove Handler Msg");
								waitDialog.dismiss();

								timeBar.incrementProgressBy(1);
								timeBar.setMax(totalTime - 1);
								// Splits seconds into h:mm:ss; 3725 gives m = 62, h = 1, s = 3725
								// - 3720 = 5, then m = 2, so "01:02:05"; 125 gives "02:05" because
								// a zero hour is dropped.
								int m = (int) Math.floor(totalTime / 60);
								int h = (int) Math.floor(m / 60);
								int s = (int) Math.floor(totalTime - (m * 60));
								m = m % 60; // minutes within the hour
								String strH, strM, strS;
								if (h < 10)
									strH = "0" + Integer.toString(h);
								else
									strH = Integer.toString(h);
								if (m < 10)
									strM = "0" + Integer.toString(m);
								else
									strM = Integer.toString(m);
								if (s < 10)
									strS = "0" + Integer.toString(s);
								else
									strS = Integer.toString(s);
								if (strH.contentEquals("00"))
									endTime = strM + ":" + strS;
								else
									endTime = strH + ":" + strM + ":" + strS;
								Log.e("FILE", "endTIme: " + endTime);
								if (isBoxVisible == false) {
									// The box is raised only on this first real start; later
									// notifications just move the bar.
									controlBox.setVisibility(View.VISIBLE);
									isBoxVisible = true;
									controlBox.startAnimation(scrollUpAni);
									((Maintab) me.getParent()).setPlayStatus(isBoxVisible);
								}

							}

							// STOP ends playback only once the bar has a non-zero maximum, so a
							// STOP received before the start notification set the length does not
							// close the box.
							if (curPlayingItem != null && playState == Remote.Notification.Status.STATUS_STOP && timeBar.getMax() != 0) {
								Log.d("NOTI", "FILE Play stopped");
								if (curPlayingPos >= 0 && curPlayingPos < curItems.size())
									curItems.get(curPlayingPos).mSelected = false;
								curPlayingItem.clear();

								if (isBoxVisible == true) {
									if (myA != null) {
										myA.changed();
									}
									pauseFlag = true;
									controlBox.startAnimation(scrollDownAni);
									isBoxVisible = false;
									((Maintab) me.getParent()).setPlayStatus(isBoxVisible);
								}
							}

							// Fast forward or rewind while playing switches the button back to the
							// play image.
							if (curPlayingItem != null && pauseFlag == false
									&& (playState == Remote.Notification.Status.STATUS_FAST_BWD || playState == Remote.Notification.Status.STATUS_FAST_FWD) && timeBar.getMax() != 0) {
								pauseFlag = true;
								changeImageNor(R.id.list_item_control_playbtn);
							}
							timeBar.setProgress(curTime);
							setCurTimeText(curTime);
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * Same h:mm:ss split as the end time; 125 s of a 3725 s file reads "(02:05/01:02:05)".
	 */
	private void setCurTimeText(int time) {
		int m = (int) Math.floor(time / 60);
		int h = (int) Math.floor(m / 60);
		int s = (int) Math.floor(time - (m * 60));
		m = m % 60; // minutes within the hour

		String strH, strM, strS;
		String m_strCurrentMS;

		if (h < 10)
			strH = "0" + Integer.toString(h);
		else
			strH = Integer.toString(h);
		if (m < 10)
			strM = "0" + Integer.toString(m);
		else
			strM = Integer.toString(m);
		if (s < 10)
			strS = "0" + Integer.toString(s);
		else
			strS = Integer.toString(s);

		if (strH.contentEquals("00"))
			m_strCurrentMS = strM + ":" + strS;
		else
			m_strCurrentMS = strH + ":" + strM + ":" + strS;

		curTimeView.setText("(" + m_strCurrentMS + "/" + endTime + ")");
		return;
	}

	/**
	 * Builds the drag bubble text with the current and end time on two lines; the minimum width of
	 * 80 keeps short times from shrinking the bubble.
	 */
	private void setSeekbarControlText(int time) {
		int m = (int) Math.floor(time / 60);
		int h = (int) Math.floor(m / 60);
		int s = (int) Math.floor(time - (m * 60));
		m = m % 60; // minutes within the hour

		String strH, strM, strS;
		String m_strCurrentMS;

		if (h < 10)
			strH = "0" + Integer.toString(h);
		else
			strH = Integer.toString(h);
		if (m < 10)
			strM = "0" + Integer.toString(m);
		else
			strM = Integer.toString(m);
		if (s < 10)
			strS = "0" + Integer.toString(s);
		else
			strS = Integer.toString(s);

		if (strH.contentEquals("00"))
			m_strCurrentMS = strM + ":" + strS;
		else
			m_strCurrentMS = strH + ":" + strM + ":" + strS;

		seekbarControlText.setText(m_strCurrentMS + "/\n" + endTime);
		seekbarControlText.setMinWidth(80);
		return;
	}

	/**
	 * Places the time bubble by padding its frame: the left padding centres the text on the last
	 * touch x, shifted by 40 px at 480 dpi (20 px at 240 dpi) and kept between 0 and the room left
	 * of the text; the right padding mirrors it. Top padding ends 300 px above the list bottom and
	 * bottom padding is 200 px, both scaled the same way.
	 */
	private void setSeekbarPadding() {
		int leftP = Math.max(0, contX - seekbarControlText.getMeasuredWidth() / 2 + (getResources().getDisplayMetrics().densityDpi * 40 / 480));
		leftP = Math.min(leftP, (mListView.getWidth() - (seekbarControlText.getMeasuredWidth())));

		int rightP = mListView.getWidth() - (contX + seekbarControlText.getMeasuredWidth() / 2) - (getResources().getDisplayMetrics().densityDpi * 40 / 480);
		rightP = Math.min(rightP, (mListView.getWidth() - (seekbarControlText.getMeasuredWidth())));
		seekbarControl.setPadding(leftP, mListView.getHeight() - (300 * getResources().getDisplayMetrics().densityDpi / 480),
				rightP, 200 * getResources().getDisplayMetrics().densityDpi / 480);
	}

	/**
	 * Puts all four type buttons in the unselected look; each click handler then highlights its
	 * own.
	 */
	private void changeButtonsBackground() {
		mAllButton.setBackgroundResource(R.drawable.btn_menu_nor);
		mMovieButton.setBackgroundResource(R.drawable.btn_menu_nor);
		mMusicButton.setBackgroundResource(R.drawable.btn_menu_nor);
		mPhotoButton.setBackgroundResource(R.drawable.btn_menu_nor);
		mAllButton.setTextAppearance(this, R.style.list_control_top_buttons_nor);
		mMovieButton.setTextAppearance(this, R.style.list_control_top_buttons_nor);
		mMusicButton.setTextAppearance(this, R.style.list_control_top_buttons_nor);
		mPhotoButton.setTextAppearance(this, R.style.list_control_top_buttons_nor);
		mAllButton.setShadowLayer(1, 0, 1, Color.WHITE);
		mMovieButton.setShadowLayer(1, 0, 1, Color.WHITE);
		mMusicButton.setShadowLayer(1, 0, 1, Color.WHITE);
		mPhotoButton.setShadowLayer(1, 0, 1, Color.WHITE);

		return;
	}

	/**
	 * Looks up the views and wires the controls; run once from onCreate after setContentView and
	 * before setListView, which needs the mListView found here.
	 */
	private void setListeners() {
		mListErr = (RelativeLayout) findViewById(R.id.list_err_id);
		mListView = (ListControlView) findViewById(R.id.my_slide_list);

		controlBox = (FrameLayout) findViewById(R.id.list_item_control);
		controlBoxM = (RelativeLayout) findViewById(R.id.list_item_control_m);
		controlBoxP = (RelativeLayout) findViewById(R.id.list_item_control_p);
		buttonRew = (ImageButton) findViewById(R.id.list_item_control_rewbtn);
		buttonFF = (ImageButton) findViewById(R.id.list_item_control_ffbtn);
		buttonPlay = (ImageButton) findViewById(R.id.list_item_control_playbtn);
		buttonStop = (ImageButton) findViewById(R.id.list_item_control_stopbtn);
		buttonStopImg = (ImageButton) findViewById(R.id.list_item_control_pic_stop);
		timeBar = (SeekBar) findViewById(R.id.list_item_control_seekbar);
		curTimeView = (TextView) findViewById(R.id.list_item_control_time);
		longName = (FrameLayout) findViewById(R.id.long_clicked_name_dialog);
		longNameBack = (FrameLayout) findViewById(R.id.long_clicked_name_back);
		longNameText = (TextView) findViewById(R.id.long_clicked_name_text);
		seekbarControl = (FrameLayout) findViewById(R.id.seekbar_current_time);
		seekbarControlBack = (FrameLayout) findViewById(R.id.seekbar_current_time_back);
		seekbarControlText = (TextView) findViewById(R.id.seekbar_current_time_text);

		controlBox.setOnTouchListener(this);
		buttonRew.setOnTouchListener(this);
		buttonFF.setOnTouchListener(this);
		buttonPlay.setOnTouchListener(this);
		buttonStop.setOnTouchListener(this);
		buttonStopImg.setOnTouchListener(this);

		//set Err view
		Button errButton = (Button)findViewById(R.id.list_err_btn);
		// Retries the failed listing with the saved tempPath and tempType.
		errButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListView.post(new Runnable() {
					public void run() {
						setListAdapter(tempPath, tempType);
					}
				});
			}
		});

		// The maximum is replaced with 0 when playback starts and with the real length on the
		// first play notification.
		timeBar.setMax(100);
		timeBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Remembers where the bar was touched so the time bubble can be centred there;
				// returning false lets the seek bar handle the touch itself.
				contX = (int) event.getX();
				contY = (int) event.getY();
				return false;
			}
		});
		timeBar.setOnSeekBarChangeListener(seekBarListener);

		mAllButton = (Button) findViewById(R.id.list_main_all);
		mAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ignored when this type is already shown or a listing is still loading; otherwise
				// any fling is stopped and the list reloaded for the type, from favourites or from
				// the current folder. The other type buttons work the same way.
				if (curMediaType != MEDIA_TYPE_ALL && getListSucceded) {
					PreferencesAct.hapticEffect();
					if (mListView.isRest() == false) {
						mListView.setStop();
					}

					changeButtonsBackground();
					mAllButton.setBackgroundResource(R.drawable.btn_menu_sel);
					mAllButton.setTextAppearance(me, R.style.list_control_top_buttons_sel);
					mAllButton.setShadowLayer(1, 0, 1, Color.BLACK);

					if (starState == false)
						setListAdapter(currentPath.toString(), MEDIA_TYPE_ALL);
					else
						setListAdapterFromStar(MEDIA_TYPE_ALL);

				}

				return;
			}
		});

		mMovieButton = (Button) findViewById(R.id.list_main_movie);
		mMovieButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (curMediaType != MEDIA_TYPE_MOVIE && getListSucceded) {
					PreferencesAct.hapticEffect();
					if (mListView.isRest() == false) {
						mListView.setStop();
					}

					changeButtonsBackground();
					mMovieButton.setBackgroundResource(R.drawable.btn_menu_sel);
					mMovieButton.setTextAppearance(me, R.style.list_control_top_buttons_sel);
					mMovieButton.setShadowLayer(1, 0, 1, Color.BLACK);

					if (starState == false)
						setListAdapter(currentPath.toString(), MEDIA_TYPE_MOVIE);
					else
						setListAdapterFromStar(MEDIA_TYPE_MOVIE);

				}

				return;
			}
		});

		mPhotoButton = (Button) findViewById(R.id.list_main_photo);
		mPhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (curMediaType != MEDIA_TYPE_PHOTO && getListSucceded) {
					PreferencesAct.hapticEffect();
					if (mListView.isRest() == false) {
						mListView.setStop();
					}

					changeButtonsBackground();
					mPhotoButton.setBackgroundResource(R.drawable.btn_menu_sel);
					mPhotoButton.setTextAppearance(me, R.style.list_control_top_buttons_sel);
					mPhotoButton.setShadowLayer(1, 0, 1, Color.BLACK);

					if (starState == false)
						setListAdapter(currentPath.toString(), MEDIA_TYPE_PHOTO);
					else
						setListAdapterFromStar(MEDIA_TYPE_PHOTO);

				}
				return;
			}
		});

		mMusicButton = (Button) findViewById(R.id.list_main_music);
		mMusicButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (curMediaType != MEDIA_TYPE_MUSIC && getListSucceded) {
					PreferencesAct.hapticEffect();
					if (mListView.isRest() == false) {
						mListView.setStop();
					}

					changeButtonsBackground();
					mMusicButton.setBackgroundResource(R.drawable.btn_menu_sel);
					mMusicButton.setTextAppearance(me, R.style.list_control_top_buttons_sel);
					mMusicButton.setShadowLayer(1, 0, 1, Color.BLACK);

					if (starState == false)
						setListAdapter(currentPath.toString(), MEDIA_TYPE_MUSIC);
					else
						setListAdapterFromStar(MEDIA_TYPE_MUSIC);
				}
				return;
			}
		});

		mStarButton = (ImageButton) findViewById(R.id.list_main_star);
		mStarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferencesAct.hapticEffect();
				if (mListView.isRest() == false) {
					mListView.setStop();
				}
				// The star button toggles between the favourites list and the current folder,
				// keeping the current type filter.
				starState = !starState;
				if (starState == true) {
					v.setBackgroundResource(R.drawable.btn_menu_s_sel);
					setListAdapterFromStar(curMediaType);
				} else {
					v.setBackgroundResource(R.drawable.btn_menu_s_nor);
					setListAdapter(currentPath.toString(), curMediaType);
				}
				return;
			}
		});

		// Each animation is built once; fadeInAni is shared by the scroll thumb, the time bubble
		// and the long-name bubble.
		if (fadeInAni == null) {
			fadeInAni = new AlphaAnimation((float) 0.0, (float) 1.0);
			fadeInAni.setDuration(300);
		}
		if (fadeOutScrollAni == null) {
			fadeOutScrollAni = new AlphaAnimation((float) 1.0, (float) 0.0);
			fadeOutScrollAni.setDuration(300);
			// Hiding the view when the fade ends keeps it from showing again at full opacity once
			// the animation is over.
			fadeOutScrollAni.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					if (scrollBar.isShown() == true)
						scrollBar.setVisibility(View.GONE);
					return;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}
		if (fadeOutTimeAni == null) {
			fadeOutTimeAni = new AlphaAnimation((float) 1.0, (float) 0.0);
			fadeOutTimeAni.setDuration(300);
			fadeOutTimeAni.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					if (seekbarControl.isShown() == true)
						seekbarControl.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}

		if (fadeOutAni == null) {
			fadeOutAni = new AlphaAnimation((float) 1.0, (float) 0.0);
			fadeOutAni.setDuration(300);
			fadeOutAni.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					if (longName.isShown() == true)
						longName.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}

		if (scrollUpAni == null) {
			Log.e("LIST", "BOX HEIGHT:" + BOX_HEIGHT);
			// Slides the control box in from BOX_HEIGHT below its place. While it runs, after 30
			// ms, the adapter is refreshed and the list asked to scroll up every 10 ms until
			// needToScrollUp returns false.
			scrollUpAni = new TranslateAnimation((float) 0.0, (float) 0.0, BOX_HEIGHT, (float) 0.0);
			scrollUpAni.setInterpolator(new AccelerateDecelerateInterpolator());
			scrollUpAni.setDuration(600);
			scrollUpAni.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					flag = true;
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (myA != null) {
								myA.changed();
							}
							if (mListView.needToScrollUp())
								mListView.postDelayed(this, 10);
						}
					}, 30);
					return;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					flag = false;
					return;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		if (scrollDownAni == null) {
			// Slides the box down by its height and hides it at the end; the list gets the
			// matching needToScrollDown loop.
			scrollDownAni = new TranslateAnimation((float) 0.0, (float) 0.0, (float) 0.0, BOX_HEIGHT);
			scrollDownAni.setDuration(700);
			scrollDownAni.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					controlBox.setVisibility(View.GONE);
					return;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					mListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (myA != null) {
										Log.d("LIST", "myA changed call");
										myA.changed();
									}

									if (mListView.needToScrollDown())
										mListView.postDelayed(this, 10);
								}
							}, 30);
					return;
				}
			});
		}
		return;
	}

	/**
	 * Connects the list view to this activity and the favourites and sets its click handlers.
	 */
	private void setListView() {
		mListView.setContext(this);
		mListView.setStarMap(starMap);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Cleared on every click and set again below only when a folder opens.
				folderClicked = false;
				if (curItems != null && curItems.size() > 0 && position < curItems.size() && position >= 0 && curItems.get(position).mType == MEDIA_TYPE_DIRECTORY
						&& getListSucceded) {
					Log.d("FILE", "FOLDER CLICKED!!!");
					httpHandler.removeMessages(GET_LIST_FROM_SERVER_PROGRESS);
					PreferencesAct.hapticEffect();
					Log.e("FILE", "currentPathL" + String.valueOf(currentPath));
					StringBuffer tempPath = new StringBuffer(currentPath);
					// Outside the root, row 0 is the "..." entry added by setListItem, so it goes
					// up: trailing characters are dropped up to the last '/', then that slash
					// unless it is the root one. "/a/b" becomes "/a", and "/a" becomes "/".
					if (position == 0 && !tempPath.toString().contentEquals("/")) {
						char a = tempPath.charAt(tempPath.length() - 1);
						while (a != '/') {
							tempPath.deleteCharAt(tempPath.length() - 1);
							a = tempPath.charAt(tempPath.length() - 1);
						}
						if (!tempPath.toString().contentEquals("/")) {
							tempPath.deleteCharAt(tempPath.length() - 1);
						}
						Log.i("FILE", "We need to go up!! curPath : " + tempPath.toString());
					} else {
						// Going into a folder joins with '/' except at the root: "/" plus x is
						// "/x", "/a" plus x is "/a/x".
						if (tempPath.toString().contentEquals("/"))
							tempPath.append(curItems.get(position).mName);
						else
							tempPath.append("/" + curItems.get(position).mName);
						Log.i("FILE", "We need to go into!! curPath : " + tempPath.toString());
					}
					folderClicked = true;
					setListAdapter(tempPath.toString(), curMediaType);
				} else if (getListSucceded) {
					PreferencesAct.hapticEffect();

					// After a file click, later thumbnail resumes restart thumbnails rather than
					// fetch a listing.
					isChangeDir = false;

					httpHandler.removeMessages(GET_LIST_FROM_SERVER_PROGRESS);

					if (position >= 0 && curItems != null && curItems.size() > 0 && position < curItems.size()) {
						curPos = position;
						Log.e("FILE", "Current Palying Item is " + curItems.get(position).mName.toString());
						Log.e("NOTI", "SEND DIRECT PLAY HERE: " + curItems.get(position).getFullPath());
						// hasStarted is cleared after the request so only the coming start
						// response can set it.
						netComm.sendDirectPlay(curItems.get(position).getFullPath(), 0);
						hasStarted = false;

						mHandler.removeMessages(DIRECT_PLAY_PROGRESS);
						if (serverIP != null) {
							// The wait dialog cannot be cancelled by the user; only the start
							// handling below, the first play notification, an error result or the
							// timeout dismiss it.
							waitDialog = ProgressDialog.show(ListControlAct.this, "", getApplicationContext().getResources().getString(R.string.list_loading_wait), true, false);

							mHandler.sendMessage(mHandler.obtainMessage(DIRECT_PLAY_PROGRESS));
							playStartTime = System.currentTimeMillis();

							// Polls the start response on the UI thread, re-posting itself every
							// second while the answer is PLAY_START_FALSE and no more than 30 s
							// have passed.
							controlBox.post(new Runnable() {
								@Override
								public void run() {
									long curTime = System.currentTimeMillis();
									Log.d("NOTI", "SEND REQ");

									netComm.sendStartRequest();

									int res = netComm.getStartResponse();
									Log.e("NOTI", "Response: " + res);
									if (res == PLAY_START_TRUE) {
										Log.e("FILE", "Video has been stared" + starState);
										// The play state is reset to STOP and the bar to 0 of 0 so
										// the following notifications are taken as a fresh start.
										playState = Remote.Notification.Status.STATUS_STOP;
										pauseFlag = true;
										buttonPlay.setBackgroundResource(R.drawable.btn_pause_nor);
										hasStarted = true;

										if (curItems.get(position).mType != MEDIA_TYPE_PHOTO) {
											if (curItems.get(position).mType == MEDIA_TYPE_MUSIC) {
												timeBar.setEnabled(false);
												curTimeView.setVisibility(View.VISIBLE);
											} else {
												curTimeView.setVisibility(View.GONE);
												timeBar.setEnabled(true);
											}
											timeBar.setProgress(0);
											timeBar.setMax(0);
										}

										switch (curItems.get(position).mType) {
										case MEDIA_TYPE_MOVIE:
											controlBoxM.setVisibility(View.VISIBLE);
											controlBoxP.setVisibility(View.GONE);
											FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BOX_HEIGHT, Gravity.BOTTOM);
											controlBox.setLayoutParams(lp);

											TextView a = (TextView) controlBoxM.findViewById(R.id.list_item_control_filename_m);
											a.setMaxWidth(mListView.getWidth());
											a.setText(curItems.get(position).mName.toString() + "." + curItems.get(position).mExt.toString());
											a.setSelected(true);
											break;
										case MEDIA_TYPE_MUSIC:
											controlBoxM.setVisibility(View.VISIBLE);
											controlBoxP.setVisibility(View.GONE);
											FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BOX_HEIGHT, Gravity.BOTTOM);
											controlBox.setLayoutParams(lp2);

											TextView c = (TextView) controlBoxM.findViewById(R.id.list_item_control_filename_m);
											c.setMaxWidth(getResources().getDisplayMetrics().densityDpi * 2 * 400 / 480);
											c.setText(curItems.get(position).mName.toString() + "." + curItems.get(position).mExt.toString());
											c.setSelected(true);
											break;
										case MEDIA_TYPE_PHOTO:
											controlBoxM.setVisibility(View.GONE);
											controlBoxP.setVisibility(View.VISIBLE);
											FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BOX_HEIGHT, Gravity.BOTTOM);
											controlBox.setLayoutParams(fp);
											TextView b = (TextView) controlBoxP.findViewById(R.id.list_item_control_filename_p);
											b.setText(curItems.get(position).mName.toString() + "." + curItems.get(position).mExt.toString());
											b.setSelected(true);
											break;
										default:
											break;
										}

										// The old row is unselected only when it belongs to this
										// listing; in a folder view that means the playing item's
										// location is the current path.
										if (curPlayingPos >= 0 && curPlayingPos < curItems.size()
												&& ((!starState && currentPath.toString().contentEquals(curPlayingItem.mLocation)) || starState)) {
											Log.e("FILE", "Delete the before one");
											curItems.get(curPlayingPos).mSelected = false;
										}
										curPlayingItem = curItems.get(position).clone();
										curItems.get(position).mSelected = true;

										Log.e("FILE", "FILE TRUE curPos: " + curPlayingPos + "position:" + position);
										curPlayingPos = position;

										if (myA != null) {
											myA.changed();
										}

										// Photos get no timed notifications, so the wait ends here
										// and the box is raised at once; movies and music wait for
										// their first play notification.
										if (curPlayingItem.mType == MEDIA_TYPE_PHOTO) {
											if (waitDialog != null) {
												waitDialog.dismiss();
											}
											mHandler.removeMessages(DIRECT_PLAY_PROGRESS);

											if (isBoxVisible == false) {
												controlBox.setVisibility(View.VISIBLE);
												isBoxVisible = true;
												controlBox.startAnimation(scrollUpAni);
												((Maintab) me.getParent()).setPlayStatus(isBoxVisible);
											}
										}

									} else if (res == PLAY_START_FALSE && playStartTime != 0 && ((curTime - playStartTime) <= 30000)) {
										controlBox.postDelayed(this, 1000);
									} else if (res == PLAY_NO_FILE) {
										if (waitDialog != null && waitDialog.isShowing())
											waitDialog.dismiss();
										mHandler.removeMessages(DIRECT_PLAY_PROGRESS);
										mListView.setClickedItem(-1);
										if (starState == true) {
											AlertDialog.Builder builder = new AlertDialog.Builder(ListControlAct.this);
											builder.setMessage(getApplicationContext().getResources().getString(R.string.favorite_delete))
													.setTitle(getApplicationContext().getResources().getString(R.string.list_unsupported_file_msg)).setCancelable(false)
													.setPositiveButton(getApplicationContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															if (starMap.containsKey(curItems.get(position).getFullFilePath()) == true) {
																String removedPath = curItems.get(position).getFullFilePath();
																starMap.remove(removedPath);
																curItems.remove(position);
																Log.i("FILE", "remove path" + removedPath + " size: " + starMap.size());
																if (myA != null) {
																	myA.changed();
																}
															}
														}
													}).setNegativeButton(getApplicationContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															dialog.cancel();
															curItems.get(position).mStar = -1;
															if (myA != null) {
																myA.changed();
															}
														}
													});
											AlertDialog alert = builder.create();
											alert.show();
										} else {
											AlertDialog.Builder builder = new AlertDialog.Builder(ListControlAct.this);
											builder.setMessage(getApplicationContext().getResources().getString(R.string.list_delete))
													.setTitle(getApplicationContext().getResources().getString(R.string.list_unsupported_file_msg)).setCancelable(false)
													.setPositiveButton(getApplicationContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															setListAdapter(currentPath.toString(), curMediaType);
														}
													});
											AlertDialog alert = builder.create();
											alert.show();
										}
									} else if (res == PLAY_NOT_SUPPORTED) {
										if (waitDialog != null && waitDialog.isShowing())
											waitDialog.dismiss();
										mHandler.removeMessages(DIRECT_PLAY_PROGRESS);
										mListView.setClickedItem(-1);
										AlertDialog.Builder builder = new AlertDialog.Builder(ListControlAct.this);
										builder.setMessage(getApplicationContext().getResources().getString(R.string.list_unsupported_file_msg))
												.setTitle(getApplicationContext().getResources().getString(R.string.list_unsupported_file)).setCancelable(false)
												.setPositiveButton(getApplicationContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
														if (myA != null) {
															myA.changed();
														}
													}
												});
										AlertDialog alert = builder.create();
										alert.show();
									}
								}

							});

						} else {
							/******** for sample **********/
							if (!isBoxVisible) {

								// With no server there is no start response, so the box is set up
								// and raised at once; if it is already up only its contents
								// change.
								if (curItems.get(position).mType != MEDIA_TYPE_PHOTO) {
									if (curItems.get(position).mType == MEDIA_TYPE_MUSIC) {
										timeBar.setEnabled(false);
										curTimeView.setVisibility(View.VISIBLE);
									} else {
										curTimeView.setVisibility(View.GONE);
										timeBar.setEnabled(true);
									}
									timeBar.setProgress(0);
									timeBar.setMax(0);
								}

								switch (curItems.get(position).mType) {
								case MEDIA_TYPE_MOVIE:
									controlBoxM.setVisibility(View.VISIBLE);
									controlBoxP.setVisibility(View.GONE);
									FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BOX_HEIGHT, Gravity.BOTTOM);
									controlBox.setLayoutParams(lp);

									TextView a = (TextView) controlBoxM.findViewById(R.id.list_item_control_filename_m);
									a.setMaxWidth(mListView.getWidth());
									a.setText(curItems.get(position).mName.toString() + "." + curItems.get(position).mExt.toString());
									a.setSelected(true);
									break;
								case MEDIA_TYPE_MUSIC:
									controlBoxM.setVisibility(View.VISIBLE);
									controlBoxP.setVisibility(View.GONE);
									FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BOX_HEIGHT, Gravity.BOTTOM);
									controlBox.setLayoutParams(lp2);

									TextView c = (TextView) controlBoxM.findViewById(R.id.list_item_control_filename_m);
									c.setMaxWidth(getResources().getDisplayMetrics().densityDpi * 2 * 400 / 480);
									c.setText(curItems.get(position).mName.toString() + "." + curItems.get(position).mExt.toString());
									c.setSelected(true);
									break;
								case MEDIA_TYPE_PHOTO:
									controlBoxM.setVisibility(View.GONE);
									controlBoxP.setVisibility(View.VISIBLE);
									FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BOX_HEIGHT, Gravity.BOTTOM);
									controlBox.setLayoutParams(fp);
									TextView b = (TextView) controlBoxP.findViewById(R.id.list_item_control_filename_p);
									b.setText(curItems.get(position).mName.toString() + "." + curItems.get(position).mExt.toString());
									b.setSelected(true);
									break;
								default:
									break;
								}
								controlBox.setVisibility(View.VISIBLE);
								isBoxVisible = true;
								controlBox.startAnimation(scrollUpAni);
								((Maintab) me.getParent()).setPlayStatus(isBoxVisible);
							} else if (isBoxVisible) {
								if (curItems.get(position).mType != MEDIA_TYPE_PHOTO) {
									if (curItems.get(position).mType == MEDIA_TYPE_MUSIC)
										timeBar.setEnabled(false);
									else
										timeBar.setEnabled(true);
									timeBar.setProgress(0);
									timeBar.setMax(0);
								}
								switch (curItems.get(position).mType) {
								case MEDIA_TYPE_MOVIE:
								case MEDIA_TYPE_MUSIC:
									controlBoxM.setVisibility(View.VISIBLE);
									controlBoxP.setVisibility(View.GONE);
									FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BOX_HEIGHT, Gravity.BOTTOM);
									controlBox.setLayoutParams(lp);
									TextView a = (TextView) controlBoxM.findViewById(R.id.list_item_control_filename_m);
									a.setText(curItems.get(position).mName.toString() + "." + curItems.get(position).mExt.toString());
									a.setSelected(true);
									break;
								case MEDIA_TYPE_PHOTO:
									controlBoxM.setVisibility(View.GONE);
									controlBoxP.setVisibility(View.VISIBLE);
									FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BOX_HEIGHT, Gravity.BOTTOM);
									controlBox.setLayoutParams(fp);
									TextView b = (TextView) controlBoxP.findViewById(R.id.list_item_control_filename_p);
									b.setText(curItems.get(position).mName.toString() + "." + curItems.get(position).mExt.toString());
									b.setSelected(true);
									break;
								default:
									break;
								}
							}
							/******** for sample **********/
						}
						if (myA != null) {
							myA.changed();
						}
					} else {
						// A click that falls outside the rows, while playback is paused or stopped
						// with an item still set, stops the player, sends HOME and lowers the box.
						if ((playState == Remote.Notification.Status.STATUS_PAUSE || playState == Remote.Notification.Status.STATUS_STOP)
								&& (!(curPlayingItem == null || curPlayingItem.mName.length() <= 0))) {
							sendRemote(Remote.KeyEvent.KeyCode.KEYCODE_MEDIA_STOP);
							sendRemote(Remote.KeyEvent.KeyCode.KEYCODE_HOME);

							curPlayingItem.clear();
							myA.changed();

							playState = Remote.Notification.Status.STATUS_STOP;
							pauseFlag = true;
							controlBox.startAnimation(scrollDownAni);
							isBoxVisible = false;
							((Maintab) me.getParent()).setPlayStatus(isBoxVisible);
						}
					}
				}
				return;
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// Shows the full name in a bubble over the pressed row, up to 900 px wide at 480 dpi;
			// returning true keeps the click handler from also running.
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (curItems != null && curItems.size() > 0 && position < curItems.size()) {
					longNameText.setText(curItems.get(position).mName);
					longNameText.setMaxWidth(getResources().getDisplayMetrics().densityDpi * 900 / 480);
					longNameText.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					// Horizontal padding centres the measured text within the row, less 30 px at
					// 480 dpi; vertical padding places the bubble from the row's top and bottom,
					// with every offset scaled by density.
					longName.setPadding((view.getWidth() - longNameText.getMeasuredWidth()) / 2 - (getResources().getDisplayMetrics().densityDpi * 30 / 480),
							view.getTop() - (longNameText.getMeasuredHeight() + (getResources().getDisplayMetrics().densityDpi * 60 / 480)) + view.getHeight()
									+ (getResources().getDisplayMetrics().densityDpi * 30 / 480), (view.getWidth() - longNameText
									.getMeasuredWidth()) / 2 - (getResources().getDisplayMetrics().densityDpi * 30 / 480),
							mListView.getHeight() - view.getTop() - (getResources().getDisplayMetrics().densityDpi * 30 / 480));
					longName.setVisibility(View.VISIBLE);
					longNameBack.startAnimation(fadeInAni);
				}
				return true;
			}
		});
		return;
	}

	/**
	 * Fades the bubble out; fadeOutAni's end listener then hides it.
	 */
	public void longClickUp() {
		longNameBack.startAnimation(fadeOutAni);
	}

	/**
	 * The thumb is sized only when the list is longer than a reference height of 411 dp (616 px at
	 * 240 dpi); its height is that height squared over the list length, at least minScrollHeight,
	 * so a 2000 px list gives 616 * 616 / 2000 = 189 px.
	 */
	private void createScrollBar() {
		scrollBar = (FrameLayout) findViewById(R.id.scroll_thumb);
		int totalLength = mListView.getTotalLength();
		Log.i("SCROLL", "totalLength: " + totalLength + " height: " + mListView.getHeight());
		int defaultH = getResources().getDisplayMetrics().densityDpi * 411 / 160;
		if (totalLength > defaultH) {
			float aa = ((float) defaultH / totalLength) * defaultH;
			int scrollbarH = (int) aa;

			scrollbarH = Math.max(scrollbarH, minScrollHeight);

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().densityDpi * 5 / 160, scrollbarH, Gravity.CENTER_HORIZONTAL);
			scrollBar.setLayoutParams(lp);
			scrollBar.setVisibility(View.VISIBLE);
			scrollBar.startAnimation(fadeInAni);
		}
	}

	/**
	 * Resizes and moves the thumb, using the list height, at least the 411 dp reference, as the
	 * scale: height is listH * listH / totalLength and the top offset is the scrolled distance in
	 * the same ratio. listH 616, length 2000 and top -1000 give a 189 px thumb placed 308 px down.
	 */
	private void setScrollBar() {
		int totalLength = mListView.getTotalLength();
		int listH = mListView.getHeight();
		Log.d("SCROLL", "totalLength: " + totalLength + " height: " + mListView.getHeight());
		int defaultH = getResources().getDisplayMetrics().densityDpi * 411 / 160;
		listH = Math.max(listH, defaultH);
		if (!scrollBar.isShown()) {
			scrollBar.setVisibility(View.VISIBLE);
			scrollBar.startAnimation(fadeInAni);
		}
		float aa = ((float) listH / totalLength) * listH;
		int scrollbarH = (int) aa;

		scrollbarH = Math.max(scrollbarH, minScrollHeight);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().densityDpi * 5 / 160, scrollbarH, Gravity.CENTER_HORIZONTAL);
		scrollBar.setLayoutParams(lp);
		float currentTop = ((float) Math.abs(mListView.getCurrentTop())) / totalLength;
		currentTop = currentTop * listH;
		findViewById(R.id.scroll_frame).setPadding(0, (int) currentTop, 0, 0);
	}

	/**
	 * BOX_HEIGHT is set before setListeners builds the slide animations from it, and the
	 * connection is taken before the first listing so serverIP decides between HTTP and the asset
	 * files.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("FILE", "ONCREATE");

		BOX_HEIGHT = (getResources().getDisplayMetrics().densityDpi * 121) / 160;
		setNetComm();
		readStarListFromFile(ServerComm.getInstance().getFileNamefromMac());
		int rLayoutId;
		// Only an exact pixel width and height match selects a tuned layout; any other display
		// uses list_main.
		if (checkScreenResolution(540, 960))
			rLayoutId = R.layout.list_main_540_x_960;
		else if (checkScreenResolution(768, 1024))
			rLayoutId = R.layout.list_main_768_x_1024;
		else if (checkScreenResolution(768, 1280))
			rLayoutId = R.layout.list_main_768_x_1280;
		else if (checkScreenResolution(800, 1280))
			rLayoutId = R.layout.list_main_800_x_1280;
		else
			rLayoutId = R.layout.list_main;
		setContentView(rLayoutId);
		setListeners();
		setListView();
		setListAdapter("/", MEDIA_TYPE_ALL);

		// The All button starts selected, matching the initial MEDIA_TYPE_ALL request.
		mAllButton.setTextAppearance(this, R.style.list_control_top_buttons_sel);
		return;
	}

	/**
	 * Cleared whenever a new listing is requested and checked after the listing parse.
	 */
	public void setError() {
		errOccured = true;
	}

	/**
	 * Installs a parsed listing: success is flagged and the loading dialog and its timer are
	 * stopped at once, then the list is copied, given a "..." entry outside the root and re-marked
	 * for the playing item.
	 */
	public void setListItem(StringBuffer path, final int mType, ArrayList<ListItem> items) {
		getListSucceded = true;
		httpHandler.removeMessages(GET_LIST_FROM_SERVER_PROGRESS);
		
		if (loadDialog != null) {
			Log.e("FILE", "Load Dialog dismissed");
			loadDialog.dismiss();
		}
		final StringBuffer lPath = path;

		Log.i("FILE", "LISTControll:::::::::: setSourceItems with size: " + items.size() + " current path: " + path.toString());
		// The ArrayList clone copies the list but shares its ListItem objects.
		if (curItems == null)
			curItems = (ArrayList<ListItem>) items.clone();
		else {
			Log.i("FILE", ":::::::::::::::::: should I add /...? :::::::::::");
			if (path.toString().contentEquals("/")) {
				Log.i("FILE", ":::::::::::::::::: I don't need to add it!!!!! :::::::::::");
				curItems.clear();
				curItems = (ArrayList<ListItem>) items.clone();
			} else {
				Log.i("FILE", ":::::::::::::::::: I need to add it!!!!! :::::::::::");
				curItems.clear();
				curItems = (ArrayList<ListItem>) items.clone();
				// The up entry is a directory (type 3) named "...", which the click handler treats
				// as going up and MyAdapter draws with the up-folder icon.
				curItems.add(0, new ListItem(new StringBuffer(lPath), new StringBuffer("..."), new StringBuffer("DIRECTORY"), new StringBuffer("default"), 3, 0, false));
			}
			// With the box up, the playing item is selected again when this listing is its folder
			// and the filter is ALL or its own type; curPlayingPos, reset by setListAdapter, takes
			// its new index.
			if (isBoxVisible == true && serverIP != null) {
				Log.d("FILE", "Current Playing Item exist");
				Log.d("FILE", "Path: " + path.toString() + " & " + curPlayingItem.mLocation.toString() + " Type: " + mType + " & " + curPlayingItem.mType);
				if (path.toString().contentEquals(curPlayingItem.mLocation.toString()) && (mType == MEDIA_TYPE_ALL || mType == curPlayingItem.mType)) {
					Log.d("FILE", "Path & Type is matching");
					for (int i = 0; i < curItems.size(); i++) {
						if (curItems.get(i).getFullFilePath().contentEquals(curPlayingItem.getFullFilePath())) {
							curItems.get(i).mSelected = true;
							Log.e("FILE", "getListServer curPlayingPos " + curPlayingPos);
							curPlayingPos = i;
						}
					}
				}
			}
		}

		// View work is posted to the list view so it runs on the UI thread. Only the first data
		// after setFirstData commits the new type and path, while the adapter is always rebuilt
		// over curItems.
		mListView.post(new Runnable() {
			public void run() {
				mListView.setVisibility(View.VISIBLE);
				mListErr.setVisibility(View.GONE);
				if (loadDialog != null) {
					Log.e("FILE", "waitDialog dismissed");
					loadDialog.dismiss();
				}
				if (mListView.isFirstData() == true) {
					Log.e("FILE", "First data setting");
					curMediaType = mType;
					currentPath.delete(0, currentPath.length());
					currentPath.append(lPath);
					setStar();
					MyAdapter adapter = new MyAdapter(ListControlAct.this, curItems);
					ListControlAct.this.myA = adapter;
					Log.i("FILE", "Set Adapter... ");
					mListView.setAdapter(adapter);
					mListView.setItems(curItems);
					mListView.setDynamics(new SimpleDynamics(0.9f, 0.9f));
				} else {
					setStar();
					MyAdapter adapter = new MyAdapter(ListControlAct.this, curItems);
					ListControlAct.this.myA = adapter;
					Log.i("FILE", "Set Adapter... ");
					mListView.setAdapter(adapter);
					mListView.setItems(curItems);

				}
				Log.i("FILE", "Get List From Server ended....");
				// Highlights the playing row when it is in this listing.
				if (curPlayingPos >= 0)
					mListView.setClickedItem(curPlayingPos);
			}
		});
	}

	/**
	 * Fetches and parses one listing on a new thread. The message is prepared as a failure up
	 * front and sent only if getListSucceded is still false when the thread ends; every failing
	 * path, including the server check and caught exceptions, reaches that point.
	 */
	private void getListFromServer(final String path, final int type) {
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = GET_LIST_FROM_SERVER_FAIL;

				try {
					String listURL = "http://" + serverIP + serverPort + "/getContentList.php?loc=";
					Log.i("FILE","getListFromServer::::::::getListFromServer ServerIP: " + serverIP + " URL : " + listURL);
					String loc = URLEncoder.encode(path, "utf-8");
					Log.i("FILE","getListFromServer:::: query : " + loc);
					// Path "/My Music" with type 1 gives
					// getContentList.php?loc=%2FMy+Music&type=MUSIC, since URLEncoder turns '/'
					// into %2F and a space into '+'.
					URL url = new URL(listURL + loc + "&type=" + Types[type]);
					Log.i("FILE","getListFromServer:::: Encoded URL " + listURL + loc + "&type=" + Types[type]);

					SAXParserFactory parserModel = SAXParserFactory.newInstance();
					SAXParser concreteParser = parserModel.newSAXParser();
					XMLReader myReader = concreteParser.getXMLReader();
					ListControlHandler myHandler = new ListControlHandler(ListControlAct.this);
					Log.i("FILE","getListFromServer MY parserModel: LIST" + parserModel);
					myReader.setContentHandler(myHandler);

					// Without a server the list comes from a bundled XML per type; type 3 matches
					// no case, so nothing is parsed and the failure message follows.
					if (serverIP == null) {
						try {
							/******* for sample ********/
							Log.i("FILE","getListFromServer::::::::ServerIP is null.. start parsing the sample xml");
							switch (type) {
							case MEDIA_TYPE_MOVIE:
								myReader.parse(new InputSource(getAssets().open("samples/list_control_movie.xml")));
								break;
							case MEDIA_TYPE_MUSIC:
								myReader.parse(new InputSource(getAssets().open("samples/list_control_music.xml")));
								break;
							case MEDIA_TYPE_PHOTO:
								myReader.parse(new InputSource(getAssets().open("samples/list_control_photo.xml")));
								break;
							case MEDIA_TYPE_ALL:
								myReader.parse(new InputSource(getAssets().open("samples/list_control_all.xml")));
								break;
							}
							// After a listing, thumbnails are started for rows 0 to 10 once 30 ms
							// have passed, with the retry counter reset.
							sendThumbCount = 0;
							mListView.postDelayed(new Runnable() {
								public void run() {
									mListView.startThumbReqRunnable(0, 10);
								}
							}, 30);
						} catch (Exception e) {
							Log.e("FILE", "getListFromServer::::::::SAMPLE file PARSE ERROR!!!!! : " + e);
							httpHandler.removeMessages(GET_LIST_FROM_SERVER_PROGRESS);

						}
						/******* for sample ********/
					} else {
						NetworkComm netComm = ServerComm.getInstance().getNetworkComm();
						// isServerAlive must report a positive status before any request is made;
						// otherwise the thread falls through to the failure message.
						int status = netComm.isServerAlive(true);
						HttpURLConnection conn = null;
						if (status > 0) {
							try {
								conn = (HttpURLConnection) url.openConnection();
								if (conn != null) {
									Log.i("FILE","getListFromServer:::: connect is not null");
									// Both connect and read give up after 30 s.
									conn.setConnectTimeout(30000);
									conn.setReadTimeout(30000);

									long before = System.currentTimeMillis();
									conn.setUseCaches(false);
									Log.e("FILE","getListFromServer:::Connection ResponseCode: " + conn.getResponseCode());
									long after = System.currentTimeMillis();
									Log.e("FILE","getListFromServer::::::::xml get time:" + (after - before));
									if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
										Log.i("FILE","getListFromServer:::: connect HTTP_OK");
										BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
										myReader.parse(new InputSource(br));
										br.close();

										Log.i("FILE","Thumbnail Reqeusted!!!:Set Items");
										sendThumbCount = 0;
										mListView.postDelayed(new Runnable() {
											public void run() {
												mListView.startThumbReqRunnable(0, 10);
											}
										}, 30);
										if (errOccured == true)
											Log.e("FILE", "XML ERROR");
									} else
										Log.i("FILE","getListFromServer:::: HttpURLConnection is not OK");

									Log.e("FILE", "getListFromServer::::connection is disconnecting..");
									conn.disconnect();
								} else {
									Log.e("FILE","getListFromServer:::: connect is null");
								}

							} catch (Exception e) {
								if (conn != null) {
									Log.e("FILE", "getListFromServer:::::::connection is disconnecting..");
									conn.disconnect();
								}

								Log.e("FILE","getListFromServer::::::::Error:" + e);
							}

						} else {
							Log.i("FILE","getListFromServer::::::::Server doesn't reply");
							httpHandler.removeMessages(GET_LIST_FROM_SERVER_PROGRESS);
						}
					}
				} catch (Exception e) {
					System.out.println("Exception:" + e);
				}
				if (getListSucceded == false) {
					Log.e("FILE", "Failed..");
					httpHandler.removeMessages(GET_LIST_FROM_SERVER_PROGRESS);
					httpHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Shows favourites instead of a folder. It does nothing until a first listing exists; the list
	 * is built locally, so no fetch or loading dialog is involved, and the thumbnail counters are
	 * reset before rows 0 to 10 are requested.
	 */
	private void setListAdapterFromStar(int type) {
		if (curItems != null) {
			mListView.setFirstData();
			isChangeDir = true;
			curMediaType = type;
			curItems = createItemListFromStar();
			MyAdapter adapter = new MyAdapter(ListControlAct.this, curItems);
			myA = adapter;
			mListView.setAdapter(adapter);
			mListView.setItems(curItems);
			mListView.setDynamics(new SimpleDynamics(0.9f, 0.9f));
			mListView.setRequestedFalse();
			thumbCount = 0;
			thumbTotal = 0;
			Log.i("FILE", "Thumbnail Reqeusted!!!:set Items from star");
			mListView.startThumbReqRunnable(0, 10);
			if (curPlayingPos >= 0)
				mListView.setClickedItem(curPlayingPos);
		}
	}

	/**
	 * Requests a folder listing without fetching it directly: it records the target in tempPath
	 * and tempType, starts the 300 ms loading-dialog timer and, after 500 ms, lets thumbHandler
	 * fetch once getThumbRes shows no thumbnail work. curPlayingPos is cleared here and found
	 * again by setListItem.
	 */
	private void setListAdapter(String path, int type) {
		isChangeDir = true;

		getListStartTime = System.currentTimeMillis();
		getListSucceded = false;
		curPlayingPos = -1;
		Log.e("FILE", "getListServer First curPlayingPos " + curPlayingPos);
		httpHandler.sendMessageDelayed(httpHandler.obtainMessage(GET_LIST_FROM_SERVER_PROGRESS), 15);
		errOccured = false;
		mListView.setFirstData();

		tempType = type;
		tempPath = path;
		Log.i("FILE", "setListAdapter has started... " + getThumbRes);
		// A running scroll-resume loop is cancelled so it cannot restart thumbnails for the old
		// rows or fetch a second time.
		if (isThumbHandlerWorking == true) {
			thumbHandler.removeMessages(GET_THUMB_FILENAME_PROGRESS_SCROLL);
			isThumbHandlerWorking = false;
			getThumbRes = GET_THUMB_END;
		}
		getThumbRes = GET_THUMB_END;
		thumbHandler.sendMessageDelayed(thumbHandler.obtainMessage(GET_THUMB_FILENAME_PROGRESS), 500);

		return;
	}

	/**
	 * Marks rows whose full file path is a favourite; rows not found keep their own mStar.
	 */
	private void setStar() {
		if (curItems != null && curItems.size() > 0 && starMap.size() > 0) {
			Log.i("FILE", "current filterName: " + curMediaType + " sSize: " + curItems.size());
			for (int i = 0; i < curItems.size(); i++) {
				if (starMap.containsKey(curItems.get(i).getFullFilePath()) == true) {
					Log.i("FILE", "full path: " + curItems.get(i).getFullFilePath());
					Log.e("FILE", "we have it!");
					curItems.get(i).mStar = 1;
				}
			}
		}
	}

	/**
	 * Binary search for where curItem goes in a list sorted by mName with String.compareTo. An
	 * empty list gives 0, since (0 + -1) / 2 is 0 in Java; one item gives 0 or 1. For "a","c" and
	 * "b": key 0 compares lower, the mid stays 0, so "c" is checked and 1 returned; "d" gives 2.
	 * An equal name returns its index.
	 */
	private int getEntryIndex(ArrayList<ListItem> list, ListItem curItem) {
		int left = 0;
		int right = list.size() - 1;
		int key = (left + right) / 2;

		if (left == 0 && right == 0) {
			int res = list.get(key).mName.toString().compareTo(curItem.mName.toString());
			if (res > 0)
				key = 0;
			else if (res < 0)
				key = 1;
			return key;
		}

		while (left < right) {
			if (list.size() <= key)
				return key;

			int res = list.get(key).mName.toString().compareTo(curItem.mName.toString());
			if (res > 0) {
				right = key;
				key = (left + right) / 2;
				if (left == right)
					return key;
			} else if (res < 0) {
				left = key;
				key = (left + right) / 2;
				if (left == key) {
					int res2 = list.get(right).mName.toString().compareTo(curItem.mName.toString());
					if (res2 > 0)
						key = right;
					else
						key = (++right);
					return key;
				}
			} else
				return key;
		}
		return key;
	}

	/**
	 * Builds the favourites list for curMediaType, sorted by name through getEntryIndex. The
	 * starMap objects themselves go into the list, so setting mSelected here changes the stored
	 * favourites too. With the box up the entry matching the playing file is selected and
	 * curPlayingPos takes its index; otherwise curPlayingPos keeps its value.
	 */
	private ArrayList<ListItem> createItemListFromStar() {
		int i = 0;
		ArrayList<ListItem> list = new ArrayList<ListItem>();
		if (starMap.size() > 0) {
			Collection<ListItem> coll = starMap.values();
			Iterator<ListItem> iter = coll.iterator();
			while (iter.hasNext()) {
				ListItem value = iter.next();
				if (curMediaType == MEDIA_TYPE_ALL || value.mType == curMediaType) {
					value.mSelected = false;
					int index = getEntryIndex(list, value);
					list.add(index, value);

					if (isBoxVisible == true) {
						if (value.getFullFilePath().contentEquals(curPlayingItem.getFullFilePath())) {
							Log.d("FILE", "Path & Type is matching");
							list.get(index).mSelected = true;
						}
					}
				}
			}
			for (; i < list.size(); ++i) {
				if (list.get(i).mSelected) {
					curPlayingPos = i;
					Log.e("FILE", "getListStar curPlayingPos " + curPlayingPos);
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * Calls delThumbs.php on the server and ignores the response; without a server IP it returns
	 * at once.
	 */
	private void delThumbImage() {
		String thumbURL = "http://" + serverIP + serverPort + "/delThumbs.php";
		try {
			if (serverIP == null) {
				return;
			} else {
				URL url = new URL(thumbURL);
				url.openStream();
			}
		} catch (Exception e) {
			Log.e("FILE", "delThumbImage::::ERR: " + e);
			System.out.println("Exception:" + e);
		}
	}

	/**
	 * Loads one thumbnail bitmap and posts it to the list view's handler as a
	 * GET_THUMB_IMAGE_PROGRESS message. Nothing is sent when thumbnails are paused, no listing has
	 * arrived or pos is out of range. Music uses /coverart/, other types /contents/thumbs/;
	 * without a server the image comes from the assets.
	 */
	public void getThumbImage(int pos) {

		if ((getThumbReady == false) || getListSucceded == false || curItems == null || curItems.size() <= 0 || pos >= curItems.size()) {
		} else {
			// Reset first so every failure path posts a null bitmap.
			thumbImg = null;
			String thumbURL = new String();
			if (curItems.get(pos).mType == MEDIA_TYPE_PHOTO)
				thumbURL = "http://" + serverIP + serverPort + "/contents/thumbs/" + curItems.get(pos).mThumbnail.toString();
			else if (curItems.get(pos).mType == MEDIA_TYPE_MUSIC)
				thumbURL = "http://" + serverIP + serverPort + "/coverart/" + curItems.get(pos).mThumbnail.toString();
			else
				thumbURL = "http://" + serverIP + serverPort + "/contents/thumbs/" + curItems.get(pos).mThumbnail.toString();
			if (serverIP != null) {
				NetworkComm netComm = ServerComm.getInstance().getNetworkComm();
				int status = netComm.isServerAlive(true);
				if (status > 0) {
					HttpGet httpRequest;
					URL url;
					try {
						url = new URL(thumbURL);
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("FILE", "getThumbImage:::::::::Can't get Image");
						mListView.sendMessageToHandler(makeMessage(GET_THUMB_IMAGE_PROGRESS, pos, GET_THUMB_ERROR, thumbImg, "thumbImage"));
						return;
					}
					try {
						httpRequest = new HttpGet(url.toURI());
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
						Log.e("FILE", "getThumbImage:::::::::Can't get Image");
						mListView.sendMessageToHandler(makeMessage(GET_THUMB_IMAGE_PROGRESS, pos, GET_THUMB_ERROR, thumbImg, "thumbImage"));
						return;
					}
				
						try {
							// A new client per image, shut down after decoding.
							HttpClient httpclient = new DefaultHttpClient();
							HttpResponse response = httpclient.execute(httpRequest);
							HttpEntity entity = response.getEntity();
							BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
							InputStream is = bufHttpEntity.getContent();
							thumbImg = BitmapFactory.decodeStream(is);
							httpclient.getConnectionManager().shutdown();
							mListView.sendMessageToHandler(makeMessage(GET_THUMB_IMAGE_PROGRESS, pos, GET_THUMB_ERROR, thumbImg, "thumbImage"));
						} catch (IOException e) {
							e.printStackTrace();
							Log.e("FILE", "getThumbImage:::::::::Can't get Image");
							mListView.sendMessageToHandler(makeMessage(GET_THUMB_IMAGE_PROGRESS, pos, GET_THUMB_ERROR, thumbImg, "thumbImage"));
							return;
						}
				}else {
					Log.e("FILE", "getThumbImage::::::::Server doesn't reply "+status);
					mListView.sendMessageToHandler(makeMessage(GET_THUMB_IMAGE_PROGRESS, pos, GET_THUMB_ERROR, thumbImg, "thumbImage"));
					return;
				}
			} else {
				try {
					thumbImg = BitmapFactory.decodeStream(getAssets().open("samples/" + curItems.get(pos).mThumbnail.toString()));
					mListView.sendMessageToHandler(makeMessage(GET_THUMB_IMAGE_PROGRESS, pos, GET_THUMB_ERROR, thumbImg, "thumbImage"));
				} catch (IOException e) {
					e.printStackTrace();
					mListView.sendMessageToHandler(makeMessage(GET_THUMB_IMAGE_PROGRESS, pos, GET_THUMB_ERROR, thumbImg, "thumbImage"));
					return;
				}
			}
		}
		// If a new listing was requested meanwhile, marking the end here lets thumbHandler go on
		// with its fetch.
		if (getListSucceded == false) {
			Log.d("FILE", "getTHumbReady!! false!");
			getThumbRes = GET_THUMB_END;
		}
		return;
	}

	/**
	 * Replaces the stored name in place; sendThumbnailRequest reads it right after its parse.
	 */
	public void setNewThumb(StringBuffer thumbName) {
		newThumb.delete(0, newThumb.length());
		newThumb.append(thumbName.toString());
		return;
	}

	/**
	 * Packs the index, result code and bitmap into a MyParcelable stored in the message data under
	 * key.
	 */
	private Message makeMessage(int what, int index, int res, Bitmap bmp, String key) {
		Message msg = Message.obtain();
		msg.what = what;
		MyParcelable pc = new MyParcelable(index, res, bmp);
		Bundle b = new Bundle();
		b.putParcelable(key, pc);
		msg.setData(b);
		return msg;
	}

	/**
	 * Handles row i on a new thread, which then starts the thread for the next row, so rows are
	 * processed one after another. Rows whose thumbnail is still "none" first ask getThumbs.php
	 * for a name; a row that needs an image ends this thread's part in getThumbImage instead of
	 * moving on.
	 */
	public void sendThumbnailRequest(final int i) {
		// Counted before the thread starts: the first attempt makes it 1 and a retry 2, so with
		// the check sendThumbCount < 2 each row gets at most one retry.
		sendThumbCount++;
		new Thread() {
			public void run() {
				// getThumbRes is shared by all steps; START below marks a name request in flight,
				// during which thumbHandler holds back a new listing.
				getThumbRes = GET_THUMB_END;
				boolean isCached = false;
				// An index past the list ends the chain as a lost connection.
				if (curItems != null && i >= curItems.size()) {
					getThumbRes = GET_THUMB_CONNECTION_LOST;
				} else {
					ListItem curItem = curItems.get(i);
					// A name is requested only while thumbnails are enabled, a listing is present
					// and the row has no name yet ("none"); otherwise the step counts as
					// GET_THUMB_NO_NEED below.
					if (getThumbReady == true && getListSucceded != false && getThumbRes != GET_THUMB_CONNECTION_LOST && (curItem.mThumbnail.toString().contentEquals("none"))) {
						getThumbRes = GET_THUMB_START;

						String thumbURL = new String();
						thumbURL = "http://" + serverIP + serverPort + "/getThumbs.php?loc=";
						try {
							String loc = URLEncoder.encode(currentPath.toString(), "utf-8");
							String iName = URLEncoder.encode(curItem.mName.toString(), "utf-8");
							// Folder "/a", name "My clip" and ext avi give
							// getThumbs.php?loc=%2Fa&name=My+clip&ext=avi.
							URL url = new URL(thumbURL + loc + "&name=" + iName + "&ext=" + curItem.mExt);

							SAXParserFactory parserModel = SAXParserFactory.newInstance();
							SAXParser concreteParser = parserModel.newSAXParser();
							XMLReader myReader = concreteParser.getXMLReader();
							ListControlHandler myHandler = new ListControlHandler(ListControlAct.this);

							myReader.setContentHandler(myHandler);

							if (serverIP == null) {
								try {
									myReader.parse(new InputSource(getAssets().open("samples/newthumb.xml")));
									curItem.mThumbnail.delete(0, curItem.mThumbnail.length());
									curItem.mThumbnail.append(newThumb);
									getThumbRes = GET_THUMB_SUCCEDED;
								} catch (Exception e) {
									Log.e("FILE", "sendThumbnailRequest::::::::SAMPLE file PARSE ERROR!!!!! : " + e);
									getThumbRes = GET_THUMB_ERROR;
								}
							} else {
								NetworkComm netComm = ServerComm.getInstance().getNetworkComm();
								HttpURLConnection conn = null;

								int status = netComm.isServerAlive(true);
								if (status > 0) {
									try {
										conn = (HttpURLConnection) url.openConnection();
										if (conn != null) {
											conn.setConnectTimeout(20000);
											conn.setReadTimeout(20000);

											conn.setUseCaches(false);
											if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
												BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
												long before = System.currentTimeMillis();
												myReader.parse(new InputSource(br));
												curItem.mThumbnail.delete(0, curItem.mThumbnail.length());
												curItem.mThumbnail.append(newThumb);
												long after = System.currentTimeMillis();
												br.close();
												conn.disconnect();

												getThumbRes = GET_THUMB_SUCCEDED;
											} else {
												Log.e("FILE", "sendThumbnailRequest:::: HttpURLConnection is not OK");
												conn.disconnect();
												curItem.mThumbnail.delete(0, curItem.mThumbnail.length());
												curItem.mThumbnail.append("none");
												// Every failure resets the row to "none" so a later
												// pass can ask again, and retries the same row once;
												// the retry returns before counting, so it does not
												// use up thumbTotal.
												if(sendThumbCount<2){
													sendThumbnailRequest(i);
													return;
												}
												getThumbRes = GET_THUMB_ERROR;
											}
										} else {
											curItem.mThumbnail.delete(0, curItem.mThumbnail.length());
											curItem.mThumbnail.append("none");
											Log.e("FILE", "sendThumbnailRequest:::: connect is null");
											if(sendThumbCount<2){
												sendThumbnailRequest(i);
												return;
											}
											getThumbRes = GET_THUMB_ERROR;
										}

									} catch (Exception e) {
										curItem.mThumbnail.delete(0, curItem.mThumbnail.length());
										curItem.mThumbnail.append("none");
										if (conn != null) {
											Log.e("FILE", "sendThumbnailRequest:::: connection is disconnecting");
											conn.disconnect();
										}

										Log.e("FILE", "sendThumbnailRequest::::::::xml parser error:" + e);
										if(sendThumbCount<2){
											sendThumbnailRequest(i);
											return;
										}
										getThumbRes = GET_THUMB_ERROR;
										
									}
								} else {
									curItem.mThumbnail.delete(0, curItem.mThumbnail.length());
									curItem.mThumbnail.append("none");
									Log.e("FILE", "sendThumbnailRequest::::::::Server doesn't reply"+status);
									if(sendThumbCount<2){
										sendThumbnailRequest(i);
										return;
									}
									getThumbRes = GET_THUMB_ERROR;
								}
							}
						} catch (Exception e) {
							curItem.mThumbnail.delete(0, curItem.mThumbnail.length());
							curItem.mThumbnail.append("none");
							Log.e("FILE", "sendThumbnailRequest::::URL ERR: " + e);
							System.out.println("Exception:" + e);
							if(sendThumbCount<2){
								sendThumbnailRequest(i);
								return;
							}
							getThumbRes = GET_THUMB_ERROR;
						}

					}
				}
				// A step that made no name request counts as not needed, provided a listing is
				// present.
				if (getListSucceded == true && getThumbRes == GET_THUMB_END) {
					getThumbRes = GET_THUMB_NO_NEED;
				}
				Log.i("FILE", "sendThumbnailRequest:::: getThumbRes: " + getThumbRes + " index: " + i);

				// Each finished row is counted; past thumbTotal the chain ends and the list view
				// is told its request is done.
				thumbCount++;
				if (thumbCount > thumbTotal) {
					getThumbRes = GET_THUMB_END;
					mListView.setRequestedFalse();
				} else if (thumbCount <= thumbTotal) {
					if (curItems != null && curItems.size() > 0 && i < curItems.size()) {
						Log.e("FILE", "End with Index: " + i + " res: " + getThumbRes + curItems.get(i).mThumbnail.toString());
						switch (getThumbRes) {
						// On error the row is skipped and the next one started with a fresh retry
						// count; after the last row the chain ends.
						case GET_THUMB_ERROR:
							sendThumbCount = 0;
							if (i < curItems.size() - 1)
								sendThumbnailRequest(i + 1);
							else{
								getThumbRes = GET_THUMB_END;
								mListView.setRequestedFalse();
							}
							break;
						case GET_THUMB_CONNECTION_LOST:
							getThumbRes = GET_THUMB_END;
							mListView.setRequestedFalse();
							break;
						// GET_THUMB_NO_NEED falls through into GET_THUMB_SUCCEDED with isCached
						// set: a "default" thumbnail or one already in the list view's cache needs
						// no download. After a successful name request isCached stays false, so
						// the image is fetched.
						case GET_THUMB_NO_NEED:
							if (curItems.get(i).mThumbnail.toString().contentEquals("default"))
								isCached = true;
							else
								isCached = mListView.isThumbInCache(curItems.get(i).getFullFilePath());
						case GET_THUMB_SUCCEDED:
						{
							if (isCached == false) // image not cached yet: fetch it
							{
								Log.d("FILE", "getThumbImage: " + i);
								getThumbCount = 0;
								getThumbImage(i);
							} else // nothing to load: go on with the next item
							{
								sendThumbCount = 0;
								if (i < curItems.size() - 1)
									sendThumbnailRequest(i + 1);
								else{
									getThumbRes = GET_THUMB_END;
									mListView.setRequestedFalse();
								}
							}
							break;
						}
						default:
							break;
						}
					} else {
						getThumbRes = GET_THUMB_END;
						mListView.setRequestedFalse();
					}
				}
			}
		}.start();
	}

	private boolean readStarListFromFile(String fileName) {
		if (starMap.size() > 0)
			starMap.clear();
		Log.i("FILE", "READSTARLIST____ : " + starMap.size());
		try {
			FileInputStream fIn = openFileInput(fileName);
			if (fIn == null) {
				return false;
			}
			char[] inputBuffer = new char[1];
			int count = 0;
			StringBuffer temp = new StringBuffer();
			StringBuffer fullPath = new StringBuffer();
			ListItem item = new ListItem();
			// The reader is closed however the reading ends.
			try (InputStreamReader isr = new InputStreamReader(fIn)) {
				// Record format: fullPath*location*name*ext*thumbnail*type*star:
				while ((isr.read(inputBuffer)) != -1) {
					if (inputBuffer[0] != ':') {
						if (inputBuffer[0] != '*') {
							temp.append(inputBuffer[0]);
						} else {
							switch (count) {
							case 0:
								fullPath.append(temp);
								break;
							case 1:
								item.mLocation.append(temp);
								break;
							case 2:
								item.mName.append(temp);
								break;
							case 3:
								item.mExt.append(temp);
								break;
							case 4:
								item.mThumbnail.append(temp);
								break;
							case 5:
								item.mType = Integer.parseInt(temp.toString());
								break;
							}

							temp.delete(0, temp.length());
							++count;
						}
					} else {
						// The text after the last '*' is the star value; the map gets copies of
						// the buffers because item is cleared and reused for the next record.
						item.mStar = Integer.parseInt(temp.toString());
						starMap.put(fullPath.toString(), new ListItem(new StringBuffer(item.mLocation), new StringBuffer(item.mName), new StringBuffer(item.mExt), new StringBuffer(item.mThumbnail), item.mType,
								item.mStar, false));
						fullPath.delete(0, fullPath.length());
						item.clear();
						temp.delete(0, temp.length());
						count = 0;
					}
				}
			} catch (IOException | NumberFormatException e) {
				// A name holding ':' or '*' breaks its record; the favourites read so far are kept.
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("FILE", "READSTARLIST____ Ended " + starMap.size());
		return false;
	}

	/**
	 * Writes every favourite in the layout readStarListFromFile parses: key, location, name, ext,
	 * thumbnail, type and star separated by '*', each record ending with ':'. The file is opened
	 * with MODE_WORLD_READABLE under the same name used for reading, replacing its content, so an
	 * empty map leaves an empty file.
	 */
	private boolean writeStarListToFile() {
		if (starMap.size() >= 0) {
			int i = 0;
			try {
				FileOutputStream fOut = openFileOutput(ServerComm.getInstance().getFileNamefromMac(), Context.MODE_WORLD_READABLE);
				OutputStreamWriter osw = new OutputStreamWriter(fOut);

				Collection<ListItem> coll = starMap.values();
				Set<String> keys = starMap.keySet();
				Iterator<ListItem> iter = coll.iterator();
				Iterator<String> keysIter = keys.iterator();

				// Keys and values come from two views of the map walked side by side, and the nth
				// key is written with the nth value.
				while (iter.hasNext() && keysIter.hasNext()) {
					ListItem value = iter.next();
					String key = keysIter.next();
					try {
						osw.write(key);
						osw.write(new String("*"));
						osw.write(value.mLocation.toString());
						osw.write(new String("*"));
						osw.write(value.mName.toString());
						osw.write(new String("*"));
						osw.write(value.mExt.toString());
						osw.write(new String("*"));
						osw.write(value.mThumbnail.toString());
						osw.write(new String("*"));
						osw.write(new String(Integer.toString(value.mType)));
						osw.write(new String("*"));
						osw.write(new String(Integer.toString(value.mStar)));
						osw.write(new String(":"));
					} catch (IOException e) {
						e.printStackTrace();
					}
					++i;
				}

				try {
					osw.flush();
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Compares the default display's pixel size with an exact width and height; a rotated screen,
	 * with the two swapped, does not match.
	 */
	private boolean checkScreenResolution(int width, int height) {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (width == display.getWidth() && height == display.getHeight())
			return true;
		else
			return false;
	}

	/**
	 * Adapter over the shown ListItems that recycles row views through ViewHolder.
	 */
	private static class MyAdapter extends ArrayAdapter<ListItem> {

		private LayoutInflater mInflater;

		/**
		 * Indexed by mType (movie, music, photo, folder); index 4 is the up-folder icon used for
		 * the "..." row.
		 */
		private static final int[] TYPE_ICON = { R.drawable.icon_movie, R.drawable.icon_music, R.drawable.icon_photo, R.drawable.icon_folder, R.drawable.icon_upfolder };

		public MyAdapter(Context context, ArrayList<ListItem> contacts) {

			super(context, 0, contacts);
			mInflater = LayoutInflater.from(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			final ViewHolder holder;

			// A row is inflated only when there is no view to reuse; the holder spares the
			// findViewById lookups on reuse.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();

				holder.title = (FrameLayout) view.findViewById(R.id.list_item_title);
				holder.name = (TextView) view.findViewById(R.id.list_item_name);
				holder.icon = (ImageButton) view.findViewById(R.id.list_item_icon);
				holder.star = (ImageView) view.findViewById(R.id.list_item_star);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			ListItem mm = getItem(position);

			holder.name.setText(mm.mName);

			holder.icon.setImageResource(TYPE_ICON[mm.mType]);

			holder.star.setVisibility(View.VISIBLE);

			// Reused rows have background and colour set both ways, so a recycled selected row
			// does not keep its highlight.
			if (mm.mSelected) {
				holder.title.setBackgroundResource(R.drawable.list_focus);
				holder.name.setTextColor(Color.BLACK);
			} else {
				holder.title.setBackgroundColor(Color.TRANSPARENT);
				holder.name.setTextColor(Color.WHITE);
			}
			// Folders never show a star. mStar 1 is a favourite, 0 is not, and -1, set when the
			// user kept a favourite whose file is missing, shows the star with the name greyed.
			if (mm.mType == MEDIA_TYPE_DIRECTORY) {
				if (mm.mName.toString().contentEquals("...")) {
					holder.icon.setImageResource(TYPE_ICON[4]);
				}
				holder.star.setVisibility(View.GONE);
			} else if (mm.mStar == 1)
				holder.star.setImageResource(R.drawable.icon_favor_sel);
			else if (mm.mStar == 0)
				holder.star.setImageResource(R.drawable.icon_favor_unsel);
			else if (mm.mStar == -1) {
				holder.star.setImageResource(R.drawable.icon_favor_sel);
				holder.name.setTextColor(Color.GRAY);
			}

			return view;
		}

		static class ViewHolder {
			FrameLayout title;
			TextView name;
			ImageButton icon;
			ImageView star;
		}

		/**
		 * Redraws the rows after curItems or its items change in place.
		 */
		public void changed() {
			notifyDataSetChanged();
			return;
		}
	}

	/**
	 * Scroll physics handed to the list view with both factors at 0.9.
	 */
	class SimpleDynamics extends Dynamics {

		private float mFrictionFactor;
		private float mSnapToFactor;

		public SimpleDynamics(float frictionFactor, float snapToFactor) {
			this.mFrictionFactor = frictionFactor;
			this.mSnapToFactor = snapToFactor;
		}

		@Override
		protected void onUpdate(int dt) {
			mVelocity += getDistanceToLimit() * mSnapToFactor;
			mPosition += mVelocity * dt / 1000;
			mVelocity *= mFrictionFactor;
		}
	}
}
