/*
 * Shows metadata for the disc or background music playing on a networked player. The data arrives
 * as XML over HTTP and is rendered as labelled text plus tappable name lists. A button press posts
 * GetInfo, which builds the URLs and a fresh SAX reader, then starts an AliveThread. That thread
 * asks NetworkComm for the player's status and posts the result to handler on the main thread,
 * which parses the XML, loads the cover and caches disc results in last.xml and last.png. With no
 * server address, or after a failed request, disc info falls back to that cache or to bundled
 * sample assets. List rows get view ids made of a list base plus a row index; onTouch, changeDown
 * and changeUp decode those ids to open a search dialog whose text travels in the shared tempStr
 * field.
 */
package com.lge.hms.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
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
 * Activity showing disc info parsed from XML data.
 */
public class DiscInfomationAct extends Activity implements View.OnTouchListener {
	/**
	 * TAG and LOG_TAG hold the same string, so output from either appears under one log tag.
	 */
	private static String TAG ="LGBDP";
	private static final String LOG_TAG = "LGBDP";
	private DiscInfomationAct me;
	private TelephonyManager tm;
	private String phoneNumber; 
	private boolean bSendRingPause = false;
	private boolean bOnStoped = false;
	private boolean bOnStarted = false;
	private boolean bOnRing = false;
	private boolean bAtCurrentCall = false;
	private NetworkComm netComm = null;
	/**
	 * Receives one entry, the row index, for each track row that updateCDTracks builds.
	 */
	private ArrayList<Integer> trackNumView = new ArrayList<Integer>();
	/**
	 * These three sizes are written in density-independent units and are turned into pixels once
	 * in onCreate.
	 */
	private int LEFT_PADDING = 7;
	private int RIGHT_PADDING = 50;	
	private int MIN_HEIGHT = 52;
	////////////////////////////////////////////////////////////////////////////////////
	// First Layout
	private String info_url, info_cover_url, info_port;
	/**
	 * Static, and rebound by updateTextViewBD or updateTextViewCD each time a layout is inflated,
	 * so they point at whichever layout was built last. The share and search listeners read title
	 * when clicked, not when they are installed.
	 */
	private static TextView artist, title, genre, duration, release, rating,  synopsis, director, producer, writer;
	private static TextView cast1, cast2, cast3, cast4, cast5;
	private static ImageView titleimage;
	/**
	 * Set by the two update methods; onCreateDialog and the row click handlers read names from it,
	 * and the rows that lead there exist only after one of those methods has run.
	 */
	private DiscData disc_data;
	/**
	 * Address of the info XML for the current mode. getDiscInfo sets it, and both the handler and
	 * the save thread open it again.
	 */
	private URL url = null;
	/**
	 * Cover for the current result. getDiscInfo resets it to null, the handler and loadLastData
	 * set it, and the handler shows it only when it is non-null.
	 */
	private Bitmap bitmap = null;
	/**
	 * Text the search dialogs act on. Managed dialogs are created once per id, so their item
	 * listeners read this field at click time instead of capturing a value, and onPrepareDialog
	 * retitles with it.
	 */
	private String tempStr, tempTracs;	

	// media type
	public static final int MODEL_BDP_GROUP		= 0x100;
	/**
	 * Like MODEL_BDP_GROUP above, these are compared with ServerComm's current model group by the
	 * share buttons to pick the closing phrase of the shared text. Only BDP, HTS and STU have a
	 * phrase.
	 */
	public static final int MODEL_HTS_GROUP		= 0x200;
	public static final int MODEL_HRX_GROUP		= 0x300;
	public static final int MODEL_STU_GROUP 	= 0x400;
	public static final int MODEL_GED_GROUP 	= 0x500;

	// for Contents view just after touch
	private float yDownPos = 0, yMovePos = 0;
	/**
	 * yDownPos is the raw Y at ACTION_DOWN, yMovePos the last raw Y seen, and yMoveMax the largest
	 * distance from the down point; onTouch uses them to tell a tap from a scroll. downID is the
	 * pressed row's id, or 0 when no list row is pressed.
	 */
	private int downID = 0;
	private float yMoveMax = 0;
	/**
	 * The button screen shown at start and after BACK; preDiscInfo is the results screen that a
	 * button press switches to.
	 */
	private ChildLayOutView contentsView = null;
	private PreDiscInfo preDiscInfo = null;
	
	////////////////////////////////////////////////////////////////////////////////////
	// Next Layout
	private static final int DIALOG_LIST = 5;
	private static final int DIALOG_CAST1 = 6;
	private static final int DIALOG_CAST2 = 7;
	private static final int DIALOG_CAST3 = 8;
	private static final int DIALOG_CAST4 = 9;
	private static final int DIALOG_CAST5 = 10;
	private static final int DIALOG_PRODUCER = 11;
	private static final int DIALOG_DIRECTOR = 12;
	private static final int DIALOG_WRITER = 13;
	
	private static final int DIALOG_ARTIST = 14;
	/**
	 * Used for any single name taken from a list or track row: it searches for whatever tempStr
	 * holds when it is shown.
	 */
	private static final int DIALOG_TRACKS = 15;

	/**
	 * Row ids are a list base plus the row index, so id / ID_DIVISOR gives 1 to 6 for cast,
	 * producer, director, writer, track and artist. Example: the fourth producer row gets 2000 + 3
	 * = 2003, and 2003 / 1000 = 2. Separator lines add 500 more, so that row's separator is 2503.
	 */
	private static final int ID_DIVISOR = 1000;
	private static final int CAST_LIST		= 1000;
	private static final int PRODUCER_LIST	= 2000;
	private static final int DIRECTOR_LIST	= 3000;
	private static final int WRITER_LIST	= 4000;
	private static final int TRACK_LIST		= 5000;
	/**
	 * The *_SEC values sit one offset above each list base; for example CAST_LIST_SEC is 1000 +
	 * 5000 = 6000.
	 */
	private static final int LIST_OFFSET	= 5000;
	private static final int CAST_LIST_SEC		= CAST_LIST		+ LIST_OFFSET;
	private static final int PRODUCER_LIST_SEC	= PRODUCER_LIST	+ LIST_OFFSET;
	private static final int DIRECTOR_LIST_SEC	= DIRECTOR_LIST	+ LIST_OFFSET;
	private static final int WRITER_LIST_SEC	= WRITER_LIST	+ LIST_OFFSET;
	private static final int TRACK_LIST_SEC		= TRACK_LIST	+ LIST_OFFSET;
	private static final int ARTIST_LIST	= 6000;
	
	/**
	 * Read once in onCreate from ServerComm. A null value sends getDiscInfo down the offline path.
	 */
	private static String serverIP;
	
	// for external search
	private Dialog sendDialog(String searchText) {
		// Builds a two-item chooser titled with the search text. Item 0 starts a general web
		// search, item 1 starts a search restricted to one app package, and both pass tempStr as
		// the query. Any other index does nothing.
		Log.i(TAG, "searchText:" + R.string.searchfor + searchText);
		// Kept in the field rather than captured, because the dialog is cached and reused for
		// later texts.
		tempStr = searchText;
		return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.searchfor) + tempStr)
				.setItems(R.array.select_dialog_items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						switch (which) {
						case 0:
							intent = new Intent("android.intent.action.WEB_SEARCH");
							intent.putExtra("query", tempStr);
							startActivity(intent);
							break;
						case 1:						 
							intent = new Intent("android.intent.action.SEARCH");
							intent.setPackage("com.google.android.youtube");
							intent.putExtra("query", tempStr);
							startActivity(intent);
							break;
						}
					}
				}).create();
	}
	
	// for external search
	private Dialog castDialog(int num) {
		// The num-th cast name in mapCast's iteration order; getCast gives null when num is past
		// the end.
		tempStr = getCast(num);
		return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.searchfor) + tempStr)
				.setItems(R.array.select_dialog_items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						switch (which) {
							case 0:
								intent = new Intent("android.intent.action.WEB_SEARCH");
								intent.putExtra("query", tempStr);
								startActivity(intent);
								break;
							case 1:
								intent = new Intent("android.intent.action.SEARCH");
								intent.setPackage("com.google.android.youtube");
								intent.putExtra("query", tempStr);
								startActivity(intent);
								break;
						}
					}
				}).create();
	}
	
	/**
	 * Runs only the first time each id is shown; later showDialog calls reuse the dialog, and only
	 * onPrepareDialog runs. The text passed here becomes just the first title, since the item
	 * listeners read tempStr.
	 */
	@Override    
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		Log.i(TAG, "dialog id:" + id);
		switch(id) {
		case DIALOG_LIST:
			d = sendDialog((String) title.getText());
			break;
		case DIALOG_CAST1:
			d = castDialog(0);
			break;
		case DIALOG_CAST2:
			d = castDialog(1);
			break;
		case DIALOG_CAST3:
			d = castDialog(2);
			break;
		case DIALOG_CAST4:
			d = castDialog(3);
			break;
		case DIALOG_CAST5:
			d = castDialog(4);
			break;
		case DIALOG_PRODUCER:
			d = sendDialog(disc_data.producerList.get(0));
			break;
		case DIALOG_DIRECTOR:
			d = sendDialog(disc_data.directorList.get(0));
			break;
		case DIALOG_WRITER:
			d = sendDialog(disc_data.writerList.get(0));
			break;
		case DIALOG_ARTIST:
			d = sendDialog(disc_data.artist.toString());
			break;
		// Shared by the cast, producer, director, writer and track row handlers, which each set
		// tempStr just before calling showDialog.
		case DIALOG_TRACKS:
			d = sendDialog(tempStr);
			break;

		}
		return d;
	}
	
	/**
	 * Runs before every display and retitles the cached dialog with the current tempStr, so the
	 * title matches what its items will search for.
	 */
	@Override    
	protected void onPrepareDialog(int id, Dialog d) {
		super.onPrepareDialog(id, d);
		Log.i(TAG, "dialog id+:" + id + ",tempStr" + tempStr);
		d.setTitle(getString(R.string.searchfor) + tempStr);
	}	
	/**
	 * The latest status thread. It is stopped on BACK, on REFRESH and in onDestroy so that its
	 * reply is not handled afterwards.
	 */
	private AliveThread aliveThread = null;
	/**
	 * Inflated once in initContentView and reused as the BGM waiting panel. waitingTextView is
	 * looked up only after the panel has been attached to preDiscInfo.
	 */
	private LinearLayout waitingView = null;
	private TextView  waitingTextView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here, so a server address that changes later is not seen until the activity is
		// recreated.
		serverIP = ServerComm.getInstance().getServerIP();
		
		// DPI adjust for TextView
		LEFT_PADDING = LEFT_PADDING * getResources().getDisplayMetrics().densityDpi / 160;
		// Scales the dp values to pixels as value * densityDpi / 160 with integer division.
		// Example at 240 dpi: LEFT_PADDING 7 becomes 1680 / 160 = 10, RIGHT_PADDING 50 becomes 75
		// and MIN_HEIGHT 52 becomes 78; at 160 dpi all three stay as written.
		RIGHT_PADDING = RIGHT_PADDING * getResources().getDisplayMetrics().densityDpi / 160;
		MIN_HEIGHT = MIN_HEIGHT * getResources().getDisplayMetrics().densityDpi / 160;
		
		netComm = ServerComm.getInstance().getNetworkComm();
		// initContentView shows the button screen. initHandler runs next, and the handler is
		// needed only after a button press posts GetInfo.
		initContentView();
		initHandler();
	}	
	
	/**
	 * Builds the two-button screen (BGM and disc) and its press listener, which switches to
	 * preDiscInfo and starts a fetch.
	 */
	private void initContentViewAll() {
		int listId_All[] =
		{ R.id.button_bgm_id, 5, R.id.button_disc_id, 5 };

		// Four image entries per button, passed in order to resourceList, with -1 in the first and
		// third slot of each group.
		int listImageId_All[] =
		{
			-1,R.drawable.btn_bgm_sel,-1,R.drawable.btn_bgm_nor,
			-1,R.drawable.btn_disc_sel,-1,R.drawable.btn_disc_nor
		};
		int listComId_All[] = { R.id.button_bgm_id, R.id.button_disc_id };
		// Each button takes two entries in listId_All (id and value) and four in listImageId_All. That
		// is why the count is length / 2 and the image index steps by 4.
		ChildLayOutView.resourceList result_All[] = new ChildLayOutView.resourceList[listId_All.length / 2 ];
		
		for (int loop = 0;loop < result_All.length ; loop ++){
			result_All[loop] = new ChildLayOutView.resourceList(
					listId_All[loop * 2]
					,listImageId_All[loop * 4]
					,listImageId_All[loop * 4 + 1]
					,listImageId_All[loop * 4 + 2]
					,listImageId_All[loop * 4 + 3]
					,listComId_All[loop]
					,listId_All[loop * 2 + 1]
			);
		}
		// Picks a layout by exact display size. A size not listed, or a listed size reported with
		// width and height swapped, keeps this default layout.
		int rLayoutId = R.layout.contents_info;
		
		if (checkScreenResolution(540, 960)) {
			rLayoutId = R.layout.contents_info_540_x_960;
		} else if (checkScreenResolution(768,1024)) {
			rLayoutId = R.layout.contents_info_768_x_1024;
		} else if (checkScreenResolution(768,1280)) {
			rLayoutId = R.layout.contents_info_768_x_1280;
		} else if (checkScreenResolution(800,1280)) {
			rLayoutId = R.layout.contents_info_800_x_1280;
		}
		
		contentsView = new ChildLayOutView(this, rLayoutId, result_All);
		contentsView.setOnCommunicationListener(new ChildLayOutView.OnCommunicationListener() {
			@Override
			public boolean OnCommunication(int commStatus, int feedback, Object data, int buttonId) {
				// Only UP_SEND is acted on. The gracenote key is sent as a DOWN then UP pair to
				// the player before BGM info is requested.
				if (commStatus == ChildLayOutView.UP_SEND) {
					int viewTitleId = 0;
					PreferencesAct.hapticEffect();
					switch (buttonId) {
						case R.id.button_bgm_id:
							// isDiscInfo decides which XML and cover URLs getDiscInfo builds and
							// which branch the handler takes.
							isDiscInfo = false;
							netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN,
									Remote.KeyEvent.KeyCode.KEYCODE_GRACENOTE);
							netComm.sendNetCmd(Remote.KeyEvent.Action.UP,
									Remote.KeyEvent.KeyCode.KEYCODE_GRACENOTE);
							viewTitleId = R.string.bgm_info;
							break;
							
						case R.id.button_disc_id:
							isDiscInfo = true;
							// Start of the 8-second retry window that the handler checks. Only
							// this press sets it.
							discInfoStartTime = System.currentTimeMillis();
							viewTitleId = R.string.disc_info;
							break;
					}
					
					// Switches to the results screen before the fetch, because the update methods
					// use the activity's findViewById, which searches the current content view.
					setContentView(preDiscInfo);
					TextView text = (TextView) findViewById(R.id.pre_disc_info_main_title_id);
					text.setText(viewTitleId);
					preDiscInfo.startProgressIndicator();
					// Queues getDiscInfo on the main thread behind the view switch and the
					// progress indicator start.
					preDiscInfo.post(GetInfo);
					
				}
				return true;
			}
		});
	}
	
	/**
	 * One-button variant, used when ServerComm's disc info state is false. Its listener matches
	 * the BGM case of initContentViewAll.
	 */
	private void initContentViewBGM() {
		int listId_BGM[] =
		{ R.id.button_bgm_id, 5 };

		int listImageId_BGM[] =
		{
			-1,R.drawable.btn_bgm_sel,-1,R.drawable.btn_bgm_nor
		};
		int listComId_BGM[] = { R.id.button_bgm_id };
		ChildLayOutView.resourceList result_BGM[] = new ChildLayOutView.resourceList[listId_BGM.length / 2 ];
		
		for (int loop = 0;loop < result_BGM.length ; loop ++){
			result_BGM[loop] = new ChildLayOutView.resourceList(
					listId_BGM[loop * 2]
					,listImageId_BGM[loop * 4]
					,listImageId_BGM[loop * 4 + 1]
					,listImageId_BGM[loop * 4 + 2]
					,listImageId_BGM[loop * 4 + 3]
					,listComId_BGM[loop]
					,listId_BGM[loop * 2 + 1]
			);
		}
		
		int rLayoutId = R.layout.contents_info_only_bgm;
		
		if (checkScreenResolution(540, 960)) {
			rLayoutId = R.layout.contents_info_only_bgm_540_x_960;
		} else if (checkScreenResolution(768 ,1024)) {
			rLayoutId = R.layout.contents_info_only_bgm_768_x_1024;
		} else if (checkScreenResolution(768, 1280)) {
			rLayoutId = R.layout.contents_info_only_bgm_768_x_1280;
		} else if (checkScreenResolution(800, 1280)) {
			rLayoutId = R.layout.contents_info_only_bgm_800_x_1280;
		}
		
		contentsView = new ChildLayOutView(this, rLayoutId, result_BGM);
		contentsView.setOnCommunicationListener(new ChildLayOutView.OnCommunicationListener() {
			@Override
			public boolean OnCommunication(int commStatus, int feedback, Object data, int buttonId) {
				if (commStatus == ChildLayOutView.UP_SEND) {
					int viewTitleId = 0;
					PreferencesAct.hapticEffect();
					switch (buttonId) {
						case R.id.button_bgm_id:
							isDiscInfo = false;
							netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN,
									Remote.KeyEvent.KeyCode.KEYCODE_GRACENOTE);
							netComm.sendNetCmd(Remote.KeyEvent.Action.UP,
									Remote.KeyEvent.KeyCode.KEYCODE_GRACENOTE);
							viewTitleId = R.string.bgm_info;
							break;
					}
					
					setContentView(preDiscInfo);
					TextView text = (TextView) findViewById(R.id.pre_disc_info_main_title_id);
					text.setText(viewTitleId);
					preDiscInfo.startProgressIndicator();
					preDiscInfo.post(GetInfo);
					
				}
				return true;
			}
		});
	}
	
	/**
	 * Builds the button screen for the current mode, then the results screen with its BACK and
	 * REFRESH listener, and shows the buttons first.
	 */
	private void initContentView() {
		boolean informationAll = ServerComm.getInstance().getDiscInfoState();
		
		if(informationAll) {
			initContentViewAll();
		} else {
			initContentViewBGM();
		}

		preDiscInfo = new PreDiscInfo(this, R.layout.pre_disc_info);
		preDiscInfo.setOnCommunicationListener(new ChildLayOutView.OnCommunicationListener() {
			@Override
			public boolean OnCommunication(int commStatus, int feedback, Object data, int buttonId) {
				if(commStatus == ChildLayOutView.UP_SEND) {
					PreferencesAct.hapticEffect();
					// data carries a number. 0 returns to the buttons, and 1 reloads the info,
					// resending the gracenote key first in BGM mode.
					int sel = Integer.parseInt(data.toString());
					
					// Stops any pending status thread first, so its reply cannot reach the screen
					// that is being left or reloaded.
					if(aliveThread != null)
						aliveThread.stopMsg();
					preDiscInfo.stopProgressIndicator();
					
					switch(sel) {
					case PreDiscInfo.BACK :
						// Clears the info panel so the next visit starts empty.
						preDiscInfo.removeDiskInfoView();
						setContentView(contentsView);
						break;
					case PreDiscInfo.REFRESH :
						if(!isDiscInfo) {
							netComm.sendNetCmd(Remote.KeyEvent.Action.DOWN,
									Remote.KeyEvent.KeyCode.KEYCODE_GRACENOTE);
							netComm.sendNetCmd(Remote.KeyEvent.Action.UP,
									Remote.KeyEvent.KeyCode.KEYCODE_GRACENOTE);
						}
						
						// Clears old content and reposts GetInfo. discInfoStartTime is not
						// touched, so the retry window is still measured from the last disc button
						// press.
						preDiscInfo.removeDiskInfoView();
						preDiscInfo.startProgressIndicator();
						preDiscInfo.post(GetInfo);
						break;
					}
				}
				return true;
			}
		});
		
		setContentView(contentsView);
		// Inflated with no parent. getDiscInfo attaches it to preDiscInfo in BGM mode and only
		// then looks up waiting_title_id.
		waitingView = (LinearLayout)((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.music_info_waiting, null, false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(LOG_TAG, "On Stop At DiscInformation");
	}
	
	private Handler handler = null;
	/**
	 * Replaced on every getDiscInfo call; the handler parses with whichever reader and content
	 * handler are current when the reply arrives.
	 */
	XMLReader myReader = null;
	MySampleHandler mySample = null;
	/**
	 * The handler is created in onCreate on the main thread, so handleMessage runs there. arg1 is
	 * the status from isServerAlive: the branches below treat 2 as success, 1 as failure, 0 as no
	 * reply and -1 as unavailable. arg2 is 1 when cached data existed at request time.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.i(LOG_TAG, "is Alive STATUS: " + msg.arg1);
				
				boolean exist = (msg.arg2 == 0)? false : true;
				// Despite its name, saved becomes true when the fetch failed, either through a
				// parse exception or because mySample reports that the file was not found.
				boolean saved = false;
				
				if(msg.arg1 == 2) {
					// Command Success
					try {
						// Opens url again and feeds it to the current reader, whose content
						// handler is mySample.
						myReader.parse(new InputSource(url.openStream()));
					} catch (Exception e) {
						Log.e(LOG_TAG, "xml parser error:" + e);
						saved = true; //Exception occurred
					}
					
					if (saved == false) {
						saved = mySample.isFileNotFound(); 
					}
					
					// Invalid data is checked before failure: it shows the Screen.png placeholder,
					// loads nothing else, and the check below keeps it from being saved.
					if(mySample.isInvalidData()) {
						bitmap = GetImageFromFile(false);
					} else if (saved) {
						// Drops partial results before falling back to cached or sample data.
						mySample.dataClear();
						Log.d(LOG_TAG, "file not found...");
						
						if(isDiscInfo) {
							Log.d(LOG_TAG, "its discinfo....");
							loadLastData(exist, myReader);
						} else {
							// for BGM
							Log.i(LOG_TAG, "music id, exist data load");
						}
					} else {
						Log.d(LOG_TAG, "file exists..");
						// Tries the cover from the player first and uses the Screen.png
						// placeholder if that returns null.
						bitmap = GetImageFromWeb(info_cover_url);
						if(bitmap == null)
							bitmap = GetImageFromFile(false);
					}
					
					// Only a successful disc-info fetch with valid data is cached. BGM results are
					// never saved, so they cannot overwrite last.xml.
					if (saved == false && isDiscInfo && !mySample.isInvalidData()) {
						saveDataByThread();
					}
				} else {
					if(isDiscInfo) {
						if(msg.arg1 == 1) {
							// Command Fail
							Log.d(LOG_TAG, "DISC INFO not ready");
							
							// retry until 8 seconds have passed since the request started
							long curTime = System.currentTimeMillis();
							if (curTime - discInfoStartTime < 8000)
							{
								// Each repost runs getDiscInfo again, which starts a new
								// AliveThread. Example: a failure 3000 ms after the press retries;
								// one at 8200 ms falls back to the cache and shows the error.
								preDiscInfo.post(GetInfo);
							}
							else
							{
								// The cached or sample data is loaded before the dialog so that
								// content is shown behind it.
								loadLastData(exist, myReader);
								
								showDiaog(R.string.app_name, R.string.disc_info_fail);
								preDiscInfo.stopProgressIndicator();
							}
						} else if(msg.arg1 == 0) {
							// No Reply
							loadLastData(exist, myReader);
							
							Log.i(LOG_TAG, "Server don't reply");
							
							showDiaog(R.string.no_network, R.string.check_internet);
							preDiscInfo.stopProgressIndicator();
						}
					} else {
						// BGM has no cache, so a failure only changes the waiting text. That text
						// view is null until getDiscInfo has attached the waiting panel.
						if(msg.arg1 == 0 || msg.arg1 == 1) {
							// No Reply
							if(waitingTextView != null)
								waitingTextView.setText(R.string.music_info_fail);
						} else if(msg.arg1 == -1) {
							// Unavailable
							if(waitingTextView != null)
								waitingTextView.setText(R.string.music_info_unavailable);
						}
						
						preDiscInfo.stopProgressIndicator();
					}
				}
				
				// getDiscInfo reset bitmap to null, so a branch that chose no image leaves the
				// cover view as it was.
				if (bitmap != null) {
					titleimage.setImageBitmap(bitmap);
					titleimage.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				Log.i(LOG_TAG, "Handler exit");
			}
		};
	}
	
	/**
	 * true selects disc info and false BGM info. It starts true, and each button press sets it
	 * again.
	 */
	private boolean isDiscInfo = true;
	private long discInfoStartTime = 0;
	/**
	 * Passed to initDataForDebugging. While it is false, cached data is kept.
	 */
	private boolean initDataFlag = false;
	/**
	 * Runs on the main thread through GetInfo. It builds the URLs, creates a reader with a new
	 * MySampleHandler, and reads the cache marker. It then either loads offline data at once or
	 * starts an AliveThread whose reply reaches handler.
	 */
	private void getDiscInfo() {
		Log.i(LOG_TAG, "getDisc Info ServerIP: " + serverIP);
		// Both the XML and the cover come from the same host and port; the mode only changes the
		// file names.
		info_port =":9743";
		
		if(isDiscInfo) {
			info_url = "http://" + serverIP + info_port	+  "/disc_info.xml";
			info_cover_url = "http://" + serverIP + info_port	+ "/cover_art.jpg";
			Log.d(TAG, "Disc Info!");
		} else {
			info_url = "http://" + serverIP + info_port	+  "/bgm_info.xml";
			info_cover_url = "http://" + serverIP + info_port	+ "/bgm_coverart.jpg";
			Log.d(TAG, "BGM Info!");
		}
		
		try {
			url = new URL(info_url);
			
			// A new reader and content handler for each request; the handler later reads this
			// pair's state to judge the outcome.
			SAXParserFactory parserModel = SAXParserFactory.newInstance();
			SAXParser concreteParser = parserModel.newSAXParser();
			myReader = concreteParser.getXMLReader();
			// refuse external entities in received XML
			try {
				myReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				myReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// A parser that rejects these features throws here, and the request continues
				// without them.
				Log.w(LOG_TAG, "XML entity feature not supported:" + e);
			}
			mySample = new MySampleHandler(this);
			myReader.setContentHandler(mySample);
			mySample.dataClear(); //initialize of data
			
			// Mode 0 gives this activity's private preferences. The disk_info_data key is only a
			// marker, which saveDataByThread sets to "exist".
			SharedPreferences pref = getPreferences(0);
			boolean exist = false;
			// Cleared so the handler's final step shows only a cover chosen for this request.
			bitmap = null;

			// for data check
			if(pref.getString("disk_info_data", null) != null) {
				exist = true;
			}
			
			// for debugging
			exist = initDataForDebugging(initDataFlag, exist);

			Log.i(TAG, "Exist value:" + pref.getString("disk_info_data", null) + ",exist value:" + exist);
			Log.i(LOG_TAG, "server status:" + ((serverIP == null)? "no IP" : "serverIP"));
			
			if(serverIP == null) { // No Network
				// Offline disc info is loaded right away, without a thread, from the cache or from
				// the sample assets when there is no marker.
				if(isDiscInfo) {
					loadLastData(exist, myReader);
					// Shown here directly because no handler message follows on this path.
					titleimage.setImageBitmap(bitmap);
					titleimage.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					// for BGM
					Log.i(LOG_TAG, "music id, exist data load");
					// BGM has no offline data. The waiting panel is attached first so that
					// waiting_title_id can be found in the content view.
					preDiscInfo.setMainInfoView(waitingView);
					preDiscInfo.stopProgressIndicator();
					waitingTextView = (TextView)findViewById(R.id.waiting_title_id);
					waitingTextView.setText(R.string.music_info_demo_message);
				}
			} else { // Network
				// Runs isServerAlive off the main thread. Each call starts a new thread and
				// replaces the field.
				aliveThread = new AliveThread(netComm, exist);
				aliveThread.start();
				if(!isDiscInfo) {
					preDiscInfo.setMainInfoView(waitingView);
					preDiscInfo.startProgressIndicator();
	    			waitingTextView = (TextView)findViewById(R.id.waiting_title_id);
	    			waitingTextView.setText(R.string.music_info_waiting_message);
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception:" + e);
		}
	}
	
	/**
	 * Copies the XML and the cover into app files on a background thread, and marks the cache as
	 * present in preferences.
	 */
	private void saveDataByThread() {
		// Taken now, so a refresh that resets the fields cannot change what is saved.
		final Bitmap cover = bitmap;
		final URL from = url;
		Thread save = new Thread(new Runnable() {
			public void run() {
				//save XML, received from network
				try {
					// Downloads the XML a second time from the captured URL; the stream parsed by
					// the handler is not reused.
					saveData(cover, from.openStream());
					Log.i(LOG_TAG, "Thread In");
				} catch (IOException e) {
					e.printStackTrace();
					Log.i(LOG_TAG, "url error:" + e);
				}
			}
		});
		//Thread Start
		save.start();
		
		// mark saved data as existing
		SharedPreferences pref = getPreferences(0);
		// The marker is written at once on the calling thread; it does not wait for the save
		// thread to finish.
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("disk_info_data", "exist");
		edit.commit();
	}
	
	/**
	 * Posted to preDiscInfo by the buttons, by REFRESH and by retries, so getDiscInfo always runs
	 * from the main thread's queue.
	 */
	private Runnable GetInfo = new Runnable() {
		public void run() {
			getDiscInfo();
		}
	};
	
	/**
	 * A modal alert that only its OK button closes; the click cancels it.
	 */
	private void showDiaog(int title_id, int message_id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message_id).setTitle(title_id)
				.setCancelable(false).setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Fetches imgUrl with a blocking HTTP GET, buffers the whole body and decodes it. Any
	 * exception, from a bad URL, the network or the entity, returns null, and decodeStream also
	 * gives null for bytes it cannot decode.
	 */
	public Bitmap GetImageFromWeb(String imgUrl) {
		Log.d(LOG_TAG, "Get Image From Web...." + imgUrl);
		long before = System.currentTimeMillis();

		try {
			URL imgURL = new URL(imgUrl);

			HttpGet httpRquest = new HttpGet(imgURL.toURI());
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRquest);
			HttpEntity entity = response.getEntity();
			// The body is read fully into memory, so decodeStream reads a complete image rather
			// than a live network stream.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream is = bufHttpEntity.getContent();
			Bitmap cover = BitmapFactory.decodeStream(is);
			httpclient.getConnectionManager().shutdown();
			return cover;
		} catch (Exception e) {
			long after = System.currentTimeMillis();
			Log.i(LOG_TAG, "iamge get time:" + (after - before));
			return null;
		}
	}
	
	/**
	 * Returns a bundled asset: true gives the sample cover used with the sample XML, false the
	 * Screen.png placeholder. It returns null when the asset cannot be opened.
	 */
	public Bitmap GetImageFromFile(boolean flag) {
		Log.d(LOG_TAG, "Get Image From File...");
		Bitmap bitmap;
		try
		{
			if (flag) {
				bitmap = BitmapFactory.decodeStream(getAssets().open("samples/coverart.jpg"));
			} else {
				Log.e(LOG_TAG, "Screen image has been draw");
				bitmap = BitmapFactory.decodeStream(getAssets().open("samples/Screen.png"));
			}
			
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
			return null;
		}
		return bitmap;
	}
	
	/**
	 * 
	 * DiscData class(holding XML data) should be valid
	 * So, it has to be called after validation check for disc_data
	 */
	public void updateTextViewBD(DiscData tex){
		StringBuilder synopsis_str = new StringBuilder();
		// Inflated with no parent and attached to preDiscInfo before the lookups below, because
		// those findViewById calls search the activity's content view, which must be preDiscInfo
		// at this point.
		LinearLayout ll = (LinearLayout)((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.disc_info_bd, null, false);
		preDiscInfo.setMainInfoView(ll);
		// Rebinds the static view fields to the new layout.
		title = (TextView)findViewById(R.id.DiscInfo_title);
		titleimage = (ImageView)findViewById(R.id.coverart);
		genre = (TextView)findViewById(R.id.DiscInfo_genre);
		duration = (TextView)findViewById(R.id.DiscInfo_duration);
		release = (TextView)findViewById(R.id.DiscInfo_release);
		rating = (TextView)findViewById(R.id.DiscInfo_rating);
		synopsis = (TextView)findViewById(R.id.DiscInfo_synopsis);

		ScrollView sv = (ScrollView)findViewById(R.id.disc_bd_sl_id);		
		// Row touches and the scroll view share onTouch, which is what tells taps from scrolls.
		sv.setOnTouchListener(this);
		
		// Each new result starts at the top.
		sv.scrollTo(0,0);
		
		/*
		 * for share button
		 */
		View shareBtn = findViewById(R.id.share_btn_id);
		shareBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PreferencesAct.hapticEffect();
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				int modelType = ServerComm.getInstance().getCurrentModelGroup();
				
				// Only three groups set EXTRA_TEXT. For any other group the shared intent carries
				// no text, and only the chooser title names the disc.
				switch(modelType) {
				case MODEL_BDP_GROUP :
					sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.IamWatching) + title.getText() + getString(R.string.onLGBDP));
					break;
				case MODEL_HTS_GROUP :
					sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.IamWatching) + title.getText() + getString(R.string.onLGHTS));
					break;
				case MODEL_STU_GROUP :
					sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.IamWatching) + title.getText() + getString(R.string.onLGSTU));
					break;
				}
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getString(R.string.shareto) + title.getText()));
			}
		});
		
		/*
		 * for search button
		 */
		View searchBtn = findViewById(R.id.search_btn_id);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferencesAct.hapticEffect();
				// Reads the title as shown, which is the not_applicable string when the data had
				// none.
				tempStr = (String) title.getText();
				showDialog(DIALOG_LIST);
			}
		});
		
		/**
		 * DiscData
		 */
		disc_data = tex;
		
		/**
		 *  Title
		 */
		if (tex.title.length() != 0)
			title.setText(tex.title);
		else
			title.setText(R.string.not_applicable);
			
		
		/**
		 *  Genre
		 */
		if (tex.genre.length() != 0)
			genre.setText(tex.genre);
		else
			genre.setText(R.string.not_applicable);
		

		/**
		 *  Duration
		 */
		if (tex.duration.length() != 0)
			duration.setText(tex.duration);
		else
			duration.setText(R.string.not_applicable);
		
		
		/**
		 *  Release Date
		 */
		if (tex.release_date.length() != 0)
			release.setText(tex.release_date);
		else
			release.setText(R.string.not_applicable);
		
		
		/**
		 *  Rating
		 */
		if (tex.rating.length() != 0)
			rating.setText(tex.rating);
		else
			rating.setText(R.string.not_applicable);
		
		/**
		 *  DISC INFO
		 */
		Log.i(LOG_TAG, "Synopsis String contains: " + tex.synopsis + tex.synopsis.length());
		// Unlike the other fields, an empty synopsis hides both its bar and its text instead of
		// showing not_applicable.
		if (tex.synopsis.length() != 0) {
			synopsis.setText(tex.synopsis);
		} else {
			findViewById(R.id.DiscInfo_synopsis_bar).setVisibility(View.GONE);
			synopsis.setVisibility(View.GONE);
		}
		
		/**
		 *  Cast
		 */
		updateBDcast();
		
		/**
		 *  Director
		 */
		updateBDDirector();
		
		/**
		 *  Writer
		 */
		updateBDWriter();
		
		/**
		 *  Producer
		 */
		updateBDProducer();
	}
	
	/**
	 * Rebuilds the producer rows. Each row is a RelativeLayout holding a FrameLayout with the
	 * name, a search icon on the right and, from the second row on, a separator. The FrameLayout
	 * gets id PRODUCER_LIST + i for the touch code. updateTextViewBD calls this last, so it also
	 * stops the progress indicator.
	 */
	private void updateBDProducer() {
		ArrayList<String> tracks = disc_data.producerList;	
		LinearLayout ll = (LinearLayout)findViewById(R.id.producer_list_layout_id);
		// Removes rows from an earlier result before adding new ones.
		ll.removeAllViews();
		
		// An empty list hides both the heading bar and the container.
		if(tracks.size() == 0) {
			// hide the producer section if there is no producer
			((TextView)findViewById(R.id.DiscInfo_producer_bar)).setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			Log.i(TAG, "THERE ARE NO PRODUCERS INFO");
		} else {
			for( int i=0 ; i<tracks.size() ; i++ ) 
			{
				RelativeLayout rl = new RelativeLayout(this);
				rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				
				FrameLayout fl = new FrameLayout(this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL);
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.RIGHT);
	
				TextView textView = new TextView(this);
				// The right padding leaves room at the right edge, where the search icon is placed
				// by lp1.
				textView.setPadding(LEFT_PADDING, 0, RIGHT_PADDING, 0);
				textView.setText(tracks.get(i));
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(18);
				
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.xml.out_search_btn);
				iv.setMinimumHeight(MIN_HEIGHT);
				
				// The first row gets no separator above it.
				if(i != 0) {
					RelativeLayout.LayoutParams lp0 = setDrawParam();
					ImageView lineView = new ImageView(this);
					lineView.setImageResource(R.drawable.list_line);
					lineView.setId(i + PRODUCER_LIST + 500);
					fl.addView(lineView, lp0);
				}
				
				// Decoded by changeDown and producerOnClick; for example the third row, i = 2,
				// gets 2002.
				fl.setId(i + PRODUCER_LIST);
				fl.setOnTouchListener(this);
				fl.addView(textView, lp);
				fl.addView(iv, lp1);
				rl.addView(fl, lp);
				ll.addView(rl);
			}
		}
		preDiscInfo.stopProgressIndicator();
	}
	
	/**
	 * Same row structure as updateBDProducer, with ids from WRITER_LIST; it leaves the progress
	 * indicator alone.
	 */
	private void updateBDWriter() {
		ArrayList<String> tracks = disc_data.writerList;	
		LinearLayout ll = (LinearLayout)findViewById(R.id.writer_list_layout_id);
		ll.removeAllViews();
		
		if(tracks.size() == 0) {
			((TextView)findViewById(R.id.DiscInfo_writer_bar)).setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			Log.i(TAG, "THERE ARE NO WRITERS INFO");
		} else {
			for( int i=0 ; i<tracks.size() ; i++ ) 
			{
				RelativeLayout rl = new RelativeLayout(this);
				rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				
				FrameLayout fl = new FrameLayout(this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL);
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.RIGHT);
	
				TextView textView = new TextView(this);
				textView.setText(tracks.get(i));
				textView.setPadding(LEFT_PADDING, 0, RIGHT_PADDING, 0);				
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(18);
				
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.xml.out_search_btn);
				iv.setMinimumHeight(MIN_HEIGHT);

				fl.setOnTouchListener(this);
				fl.setId(i + WRITER_LIST);

				if(i != 0) {
					RelativeLayout.LayoutParams lp0 = setDrawParam();
					ImageView lineView = new ImageView(this);
					lineView.setImageResource(R.drawable.list_line);
					lineView.setId(i + WRITER_LIST + 500);
					fl.addView(lineView, lp0);
				}
				fl.addView(textView, lp);
				fl.addView(iv, lp1);
				rl.addView(fl, lp);
				ll.addView(rl);
			}
		}
	}
	
	/**
	 * Same row structure as updateBDProducer, with ids from DIRECTOR_LIST; it leaves the progress
	 * indicator alone.
	 */
	private void updateBDDirector() {
		ArrayList<String> tracks = disc_data.directorList;	
		LinearLayout ll = (LinearLayout)findViewById(R.id.director_list_layout_id);
		ll.removeAllViews();
		
		if(tracks.size() == 0) {
			((TextView)findViewById(R.id.DiscInfo_director_bar)).setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			Log.i(TAG, "THERE ARE NO DIRECTORS INFO");
		} else {
			for( int i=0 ; i<tracks.size() ; i++ ) 
			{
				RelativeLayout rl = new RelativeLayout(this);
				rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				
				FrameLayout fl = new FrameLayout(this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL);
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.RIGHT);
				
				TextView textView = new TextView(this);
				textView.setPadding(LEFT_PADDING, 0, RIGHT_PADDING, 0);
				textView.setText(tracks.get(i));
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(18);
				
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.xml.out_search_btn);
				iv.setMinimumHeight(MIN_HEIGHT);
				
				if(i != 0) {
					RelativeLayout.LayoutParams lp0 = setDrawParam();
					ImageView lineView = new ImageView(this);
					lineView.setImageResource(R.drawable.list_line);
					lineView.setId(i + DIRECTOR_LIST + 500);
					fl.addView(lineView, lp0);
				}

				fl.setOnTouchListener(this);
				fl.setId(i + DIRECTOR_LIST);
				fl.addView(textView, lp);
				fl.addView(iv, lp1);
				rl.addView(fl, lp);
				ll.addView(rl);
			}
		}
	}
	
	/**
	 * Builds rows from mapCast in its iteration order, showing each key. j numbers the rows, and
	 * castOnClick and getCast walk the same order to find the entry again.
	 */
	private void updateBDcast() {
		LinearLayout ll = (LinearLayout)findViewById(R.id.cast_list_layout_id);
		ll.removeAllViews();
		
		Set<Entry<String, String>> set = disc_data.mapCast.entrySet();
		Iterator<Entry<String, String>> iterator = set.iterator();
		if (!iterator.hasNext()) {
			((TextView)findViewById(R.id.DiscInfo_cast_bar)).setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			Log.i(TAG, "THERE ARE NO CASTS INFO");
		} else {
			int j = 0;
			while (iterator.hasNext()) {
				Map.Entry me = (Map.Entry) iterator.next();
				Log.i(LOG_TAG, "key:" + me.getKey() + " value:" + me.getValue());
				
				RelativeLayout rl = new RelativeLayout(this);
				rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				
				FrameLayout fl = new FrameLayout(this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL);
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.RIGHT);
	
				TextView textView = new TextView(this);
				textView.setPadding(LEFT_PADDING, 0, RIGHT_PADDING, 0);
				// Only the key is shown; the value appears only in the log.
				textView.setText((CharSequence) me.getKey());
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(18);
				
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.xml.out_search_btn);
				iv.setMinimumHeight(MIN_HEIGHT);
				
				if(j != 0) {
					RelativeLayout.LayoutParams lp0 = setDrawParam();
					ImageView lineView = new ImageView(this);
					lineView.setImageResource(R.drawable.list_line);
					lineView.setId(j + CAST_LIST + 500);
					fl.addView(lineView, lp0);
				}
				
				fl.setOnTouchListener(this);
				fl.setId(j + CAST_LIST);
				// Incremented after the id is set, so the first entry gets CAST_LIST + 0.
				j++;
				fl.addView(textView, lp);
				fl.addView(iv, lp1);
				rl.addView(fl, lp);
				ll.addView(rl);
			}
		}
	}
	
	/**
	 * 
	 * DiscData class(holding XML data) should be valid
	 * So, it has to be called after validation check for disc_data
	 */
	public void updateTextViewCD(DiscData tex){
		// CD variant. It swaps in the disc_info_cd layout, fills title, genre, release date and
		// artist, and builds the track rows.
		LinearLayout ll = (LinearLayout)((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.disc_info_cd, null, false);
		// Unlike the BD variant, this removes the previous panel before attaching the new one.
		preDiscInfo.removeDiskInfoView();
		preDiscInfo.setMainInfoView(ll);
		title = (TextView)findViewById(R.id.DiscInfo_title_cd);
		titleimage = (ImageView)findViewById(R.id.coverart_cd);
		genre = (TextView)findViewById(R.id.DiscInfo_genre_cd);
		release = (TextView)findViewById(R.id.DiscInfo_release_cd);
		artist = (TextView)findViewById(R.id.DiscInfo_artist);

		ScrollView sv = (ScrollView)findViewById(R.id.disc_cd_sl_id);		
		sv.setOnTouchListener(this);
		
		FrameLayout frame = (FrameLayout)findViewById(R.id.DiscInfo_artists);
		// The artist area acts as a row of its own with id ARTIST_LIST, so changeDown sees 6000 /
		// 1000 = 6 and changeUp opens the artist search.
		frame.setOnTouchListener(this);
		frame.setId(ARTIST_LIST);
		
		// This is the same view the artist field already holds. Its id changes here, after that
		// lookup, so the lookups must keep this order.
		TextView artBar = (TextView)findViewById(R.id.DiscInfo_artist);
		artBar.setId(ARTIST_LIST + 500);
		artBar.setMinimumHeight(MIN_HEIGHT);
		
		/*
		 * for share button
		 */
		View shareBtn = findViewById(R.id.share_btn_id_cd);
		shareBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PreferencesAct.hapticEffect();
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				int modelType = ServerComm.getInstance().getCurrentModelGroup();
				switch(modelType) {
				case MODEL_BDP_GROUP :
					sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.IamWatching) + title.getText() + getString(R.string.onLGBDP));
					break;
				case MODEL_HTS_GROUP :
					sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.IamWatching) + title.getText() + getString(R.string.onLGHTS));
					break;
				case MODEL_STU_GROUP :
					sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.IamWatching) + title.getText() + getString(R.string.onLGSTU));
					break;
				}
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getString(R.string.shareto) + title.getText()));
			}
		});

		/*
		 * for search button
		 */
		View searchBtn = findViewById(R.id.search_btn_id_cd);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferencesAct.hapticEffect();
				// disc_data is assigned further down in this method, before any click can arrive.
				tempStr = disc_data.title.toString();
				showDialog(DIALOG_LIST);
			}
		});
		
		
		/**
		 * DiscData
		 */
		disc_data = tex;
		
		/**
		 *  Title
		 */
		if (tex.title.length() != 0)
			title.setText(tex.title);
		else
			title.setText(R.string.not_applicable);

		/**
		 *  Genre
		 */
		if (tex.genre.length() != 0)
			genre.setText(tex.genre);
		else
			genre.setText(R.string.not_applicable);
	
		/**
		 *  Release Date
		 */
		if (tex.release_date.length() != 0)
			release.setText(tex.release_date);
		else
			release.setText(R.string.not_applicable);
	
		/**
		 *  Artist
		 */
		if (tex.artist.length() != 0)
			artist.setText(tex.artist);
		else
			artist.setText(R.string.not_applicable);
	
		/**
		 * Track name
		 */
		updateCDTracks(tex);
	}

	/**
	 * Builds one row per track name, numbered from 1 in the text but from 0 in the ids: the first
	 * track shows "1. name" and gets id 5000. An empty list hides the track heading and container.
	 */
	public void updateCDTracks(DiscData tex) {
		ArrayList<String> tracks = tex.track_nameList;	
		LinearLayout ll = (LinearLayout)findViewById(R.id.disc_track_ll_id);
		ll.removeAllViews();
		
		if(tracks.size() == 0) {
			((TextView)findViewById(R.id.DiscInfo_Track_bar)).setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			Log.i(TAG, "THERE ARE NO TRACKS INFO");
		} else {
			for( int i=0 ; i<tracks.size(); i++ )
			{
				RelativeLayout rl = new RelativeLayout(this);
				rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				
				FrameLayout fl = new FrameLayout(this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL);
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.RIGHT);
	
				TextView textView = new TextView(this);
				textView.setText((i + 1) + ". " + tracks.get(i));
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(18);
				textView.setPadding(LEFT_PADDING, 0, RIGHT_PADDING, 0);
				
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.xml.out_search_btn);
				iv.setMinimumHeight(MIN_HEIGHT);
				
				if(i != 0) {
					RelativeLayout.LayoutParams lp0 = setDrawParam();			
					ImageView lineView = new ImageView(this);
					lineView.setImageResource(R.drawable.list_line);
					lineView.setId(i + TRACK_LIST + 500);
					fl.addView(lineView, lp0);
				}

				fl.setId(i + TRACK_LIST);
				fl.setOnTouchListener(this);
				trackNumView.add(i);
				fl.addView(textView, lp);
				fl.addView(iv, lp1);
				rl.addView(fl, lp);
				ll.addView(rl);
			}
		}
		// Track rows are the last step of the CD view, so the progress indicator stops here.
		preDiscInfo.stopProgressIndicator();
	}
	
	/*
	 *  this one is from movement of user's finger
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN records the start position only when changeDown accepts the view as a list
		// row. Touches that start on the scroll view or other views outside the list id ranges
		// leave the positions unchanged.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(changeDown(v)) {
				yDownPos = event.getRawY();
				yMovePos = 0;
				// yMovePos starts at the down point, so the first MOVE measures zero distance.
				yMovePos = yDownPos;
			}
		}
		// A tap is an UP whose largest movement stayed under 20 pixels, or one where yMovePos is
		// still 0. Example: 12 px of movement opens the search, while 45 px only clears the
		// highlight. With downID 0, changeUp does nothing because 0 / 1000 = 0.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(yMoveMax < 20 || yMovePos == 0) {
				changeUp(downID);
			} else {
				selectIamge(downID, false);
			}
			// Reset so the next gesture starts fresh; a downID of 0 means no row is pressed.
			yMoveMax = 0;
			downID = 0;
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			// The distance uses yMovePos from the previous event before the new position is
			// stored, so the measurement trails by one event.
			yMoveMax = Math.max(yMoveMax, Math.abs(yMovePos - yDownPos));
			yMovePos = event.getRawY();
		}
		// Returns false so the touched views still handle the event and the scroll view can
		// scroll.
		return false;
	}
	
	/**
	 * true paints the focus background on the row with that id, false makes it transparent. An ID
	 * of 0 is ignored.
	 */
	private void selectIamge(int ID, boolean effect) {
		Log.i(LOG_TAG, "selectimage UP ID:" + ID);
		if (ID != 0) {
			if(effect) {
				((FrameLayout)findViewById(ID)).setBackgroundResource(R.drawable.list_focus);
			} else {
				((FrameLayout)findViewById(ID)).setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
	
	/**
	 * Accepts only ids in the six list ranges, storing downID and highlighting the row. It returns
	 * false for any other id, so onTouch skips the down bookkeeping.
	 */
	private boolean changeDown(View v) { //ACTION_DOWN
		Log.i(LOG_TAG, "t down, ID:" + v.getId());
		boolean result = true;
		// Example: 5003 / 1000 = 5, a track row.
		switch (v.getId()/ID_DIVISOR) {
		case 1 :
		case 2 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
			downID = v.getId();
			selectIamge(downID, true);
			break;
		default :
			result = false;
			break;
		}
		return result;
	}
	
	/**
	 * Gives haptic feedback for any id in the six list ranges, then dispatches to the handler for
	 * that range. The result is always true.
	 */
	private boolean changeUp(int ID) { //ACTION_UP
		Log.i(LOG_TAG, "t up ID:" + ID);
		boolean result = true;
	
		switch (ID / ID_DIVISOR ){
		case 1 :
		case 2 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
			PreferencesAct.hapticEffect();
			break;
		}
		switch (ID / ID_DIVISOR ){
		case 1 :
			castOnClick(ID);
			break;
		case 2 :
			producerOnClick(ID);
			break;
		case 3 :
			directorOnClick(ID);
			break;
		case 4 :
			writerOnClick(ID);
			break;
		case 5 :
			trackOnClick(ID);
			break;
			
		case 6 :
			artistOnClick(ID);
			break;
		}
	
		return result;
	}
	
	/**
	 * Clears the highlight and searches for the whole artist string through DIALOG_ARTIST.
	 */
	private boolean artistOnClick(int ID) {
		boolean result = true;
		selectIamge(ID, false);
		tempStr = disc_data.artist.toString();
		showDialog(DIALOG_ARTIST);
		return result;
	}

	private void writerOnClick(int ID) {
		// Row index from the id, for example 4001 gives 1. An index past the end of the list is
		// ignored.
		int num = ID - WRITER_LIST;
		if(num < disc_data.writerList.size()) {
			selectIamge(ID, false);
			tempStr = disc_data.writerList.get(num);
			Log.i(TAG, "writer Name: " + tempStr);
			showDialog(DIALOG_TRACKS);
		}
	}

	private void directorOnClick(int ID) {
		int num = ID - DIRECTOR_LIST;
		if(num < disc_data.directorList.size()) {
			selectIamge(ID, false);
			tempStr = disc_data.directorList.get(num);
			Log.i(TAG, "director Name: " + tempStr);
			showDialog(DIALOG_TRACKS);
		}
	}
	
	private void producerOnClick(int ID) {
		int num = ID - PRODUCER_LIST;
		if(num < disc_data.producerList.size()) {
			selectIamge(ID, false);
			tempStr = disc_data.producerList.get(num);
			Log.i(TAG, "producer Name: " + tempStr);
			showDialog(DIALOG_TRACKS);
		}
	}

	/**
	 * Walks mapCast to the num-th entry, the same order updateBDcast used for ids, and searches
	 * for its key. If num is past the end, only the highlight is cleared.
	 */
	private void castOnClick(int ID) {
		int num = ID - CAST_LIST;
		Set<Entry<String, String>> set = disc_data.mapCast.entrySet();
		Iterator<Entry<String, String>> iterator = set.iterator();
		selectIamge(ID, false);
		int j = 0;
		while (iterator.hasNext()) {
			Map.Entry me = (Map.Entry) iterator.next();
			Log.i(LOG_TAG, "key:" + me.getKey() + " value:" + me.getValue());
			if(num == j) {
				tempStr = (String)me.getKey();
				Log.i(TAG, "cast Name: " + tempStr);
				showDialog(DIALOG_TRACKS);
				break;
			}
			j++;
		}
	}

	private void trackOnClick(int ID) {
		int num = ID - TRACK_LIST;
		Log.i(TAG, "id:" + num);
		// Indices below 0 or above 100 return early. With the size check below, a track row opens
		// a search only if its index is at most 100 and inside the list.
		if( (num < 0) || (num > 100)) {
			return;
		}
		if(num < disc_data.track_nameList.size()) {
			selectIamge(ID, false);
			tempStr = disc_data.track_nameList.get(num);
			Log.i(TAG, "track Name: " + tempStr);
			showDialog(DIALOG_TRACKS);
		}
	}
	
	/**
	 * Returns the key at position num in mapCast's iteration order, or null if the map has num or
	 * fewer entries. The loop visits every entry even after a match.
	 */
	private String getCast(int num) {
		Set<Entry<String, String>> set = disc_data.mapCast.entrySet();
		Iterator<Entry<String, String>> iterator = set.iterator();
		int j = 0;
		String result = null;
		Log.i(TAG, "getCast");
		while (iterator.hasNext()) {
			Map.Entry<String, String> me = iterator.next();
			if(num == j) {
				result = me.getKey();
			}
			j++;
		}
		return result;
	}
	
	// layout params for the separator line of a list item
	private RelativeLayout.LayoutParams setDrawParam() {
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	lp0.addRule(RelativeLayout.ALIGN_TOP);
    	return lp0;
	}
	
	
	//////////////////////////// local & server data ///////////////////
	private void saveData(Bitmap bm, InputStream stream) {
		// Copies stream into last.xml in 1024-byte chunks, then writes bm into last.png. The two
		// writes are independent: a failure in one deletes only its own file.
		FileOutputStream fos = null;
		try {
			// save xml data
			long before = System.currentTimeMillis();
			// MODE_PRIVATE replaces any earlier last.xml.
			fos = openFileOutput("last.xml",Context.MODE_PRIVATE);  
			byte[] buf = new byte[1024];
			int len;
			while ((len=stream.read(buf))!= -1){
				fos.write(buf, 0, len);				
			}
			fos.flush();
			fos.close();
			stream.close();
			long after = System.currentTimeMillis();
			Log.i(LOG_TAG, "XML time:" + (after - before));
		} catch (Exception e) {
			// On a failed write, both streams are closed and the partial last.xml is deleted so
			// a truncated file is never parsed later.
			try {
				if (fos != null)
					fos.close();
				stream.close();
			} catch (IOException e2) {
				Log.i(LOG_TAG, "close Exception:" + e2);
			}
			deleteFile("last.xml");
			Log.i(LOG_TAG, "File write1 Exception:" + e);
		}
		try {
			// save image data
			long before = System.currentTimeMillis();
			fos = openFileOutput("last.png",Context.MODE_PRIVATE);  
			// PNG is lossless, so the quality value 100 is ignored. A null bm throws here, and the
			// catch removes last.png.
			bm.compress(CompressFormat.PNG, 100, fos);
			fos.close();
			long after = System.currentTimeMillis();
			Log.i(LOG_TAG, "iamge time:" + (after - before));
		} catch (Exception e) {
			deleteFile("last.png");
			Log.i(LOG_TAG, "File write2 Exception:" + e);
		}
	}
	/**
	 * Stops the status thread so that its reply is not handled after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		Log.e(LOG_TAG, "Discinfo ondestroy");
		if(aliveThread != null)
			aliveThread.stopMsg();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		Log.e(LOG_TAG, "Discinfo onPause");
		super.onPause();
	}
	
	// clears saved data when the debugging flag is set
	private boolean initDataForDebugging(boolean mode, boolean exist) {
		// When mode is true, removes the cache marker and both cache files and reports no data, so
		// the fallback uses the sample assets. Putting null for a string key in SharedPreferences
		// removes it.
		if(mode) {
			SharedPreferences pref = getPreferences(0);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("disk_info_data", null);
			edit.commit();
			deleteFile("last.xml");
			deleteFile("last.png");
			exist = false;
		}
		return exist;
	}
	
	/**
	 * 
	 * loading data from local resource when server is off
	 * @param exist - check for data
	 * @param myReader - xml parser
	 */
	private boolean loadLastData(boolean exist, XMLReader myReader) {
		// Only feeds XML to the given reader; its content handler must already be set. With exist,
		// it reads last.png and last.xml from app files; otherwise it uses the bundled sample
		// cover and disc_info.xml. Returns false when reading or parsing throws, and with a null
		// reader it only logs and returns true.
		if(myReader == null)
			Log.i(LOG_TAG, "XMLReader is null");
		else if (exist){
			Log.d(LOG_TAG, "data exsit");
			try { 
				// This is the absolute path of the app's files directory, where openFileOutput
				// wrote last.png. decodeFile returns null when the file is missing or cannot be
				// decoded.
				bitmap  = BitmapFactory.decodeFile(Environment.getDataDirectory().toString() + "/data/com.lge.hms.remote/files/last.png");
				FileInputStream fis = openFileInput("last.xml");
				try {
					myReader.parse(new InputSource(fis));
				} finally {
					fis.close();
				}
				Log.e(LOG_TAG, "last.xml is used..");
			} catch (Exception e) {
				Log.i(LOG_TAG, "Exception 1:" + e);
				return false;
			}
		} else {
			Log.i(LOG_TAG, "data don't exsit");
			try {
				// No cache exists, so the sample cover and the sample XML are shown instead.
				bitmap = GetImageFromFile(true);
				Log.e(LOG_TAG, "new data!!! bitmap loaded..");
				myReader.parse(new InputSource(getAssets().open("samples/disc_info.xml")));
			} catch (Exception e) {
				Log.i(LOG_TAG, "Exception 2:" + e);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * utility for checking specific screen resolution
	 * 
	 * @param w - width parameter to be checked
	 * @param h - height parameter to be checked
	 * @return true if the display has exactly this size
	 */
	private boolean checkScreenResolution(int w, int h) {		
		// Compares the default display's reported width and height with the exact pair given; both
		// must match in the current orientation.
		WindowManager windowMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = windowMgr.getDefaultDisplay();
		
		if (w == display.getWidth() && h == display.getHeight())
			return true;
		else
			return false;
	}
	
	//////////////////////////////////////////////////////
	
	private class AliveThread extends Thread {
		/**
		 * netComm is the activity's connection, and exist is copied into arg2 of the reply.
		 */
		private NetworkComm netComm;
		/**
		 * Guarded by this thread object's lock in both stopMsg and run.
		 */
		private boolean flag = true;
		private boolean exist = true;
		
		/**
		 * Only stores its arguments; the status check starts when the caller calls start.
		 */
		AliveThread(NetworkComm netComm, boolean exist) {
			this.netComm = netComm;
			this.exist = exist;
		}
		
		/**
		 * Clearing flag stops run from posting its result once isServerAlive returns, and a result
		 * already posted is removed. That result arrives after the activity has left this screen.
		 */
		public void stopMsg() {
			// Clearing flag and removing queued messages under the same lock that run holds while
			// sending. Messages from run are built with new Message(), whose what is 0, so
			// removeMessages(0) matches them.
			synchronized (this) {
				flag = false;
				// A reply already queued is dropped too.
				handler.removeMessages(0);
			}
			// Also tells NetworkComm to stop its alive check; this call is made outside the lock.
			netComm.serverAliveStop();
		}
		
		@Override
		public void run() {
			Message msg = new Message();
			Log.e(LOG_TAG,"Start Thread:" + this);
			// Blocks until isServerAlive returns a status, passing the current mode.
			msg.arg1 = netComm.isServerAlive(isDiscInfo);
			msg.arg2 = (exist == true)? 1 : 0;
			Log.e(LOG_TAG,"Thread:" + this + "Thread flag:" + flag);
			// Because the flag check and the send happen under the same lock as stopMsg, this
			// thread posts nothing once stopMsg has returned.
			synchronized (this) {
				if(flag)
					handler.sendMessage(msg);
			}
		}
	}
}
