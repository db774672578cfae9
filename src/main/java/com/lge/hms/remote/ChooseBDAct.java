/*
 * Lets the user pick a player found on the local network, connect to it and open the Maintab
 * screen, or fall back to a demo mode when no device is found. onCreate wires the views, the
 * discovery listener and two Handlers built on the UI thread, then connectServer either tries the
 * stored default device at once or just shows the list. Background threads (the search in
 * getServer, the socket connect in NetWorkConnect and the default-device check in connectServer)
 * report back through Message arg1 codes to handler or handlerFromNetwork. Those handlers close
 * the open progress dialog and choose the next step. Dialogs are built lazily in onCreateDialog
 * from dialogString, which showMsgDialog sets just before each show.
 */
package com.lge.hms.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ChooseBDAct extends Activity {
	static final String TAG = "LGBDP";

	public static final String DEMO = "Demo";
	public static final String FROM_WELCOME = "fromWelcome";
	public static final String FROM_POWER_OFF = "fromPowerOff";

	/**
	 * One-element array so it can back an ArrayAdapter in place of the device list;
	 * initButtonObejct fills it from a string resource.
	 */
	private final String[] NO_DEVICE_MSG = new String[1];

	private SoundPool sndPool;

	/**
	 * Ids passed to showDialog; onCreateDialog gives the search, connect and wake-on-LAN wait ids
	 * a ProgressDialog and the rest an AlertDialog.Builder.
	 */
	private final int SEARCH_DIALOG_KEY = 1000;
	private final int CONNECT_DIALOG_KEY = 1001;
	private final int NETWORK_ERROR_DIALOG_KEY = 1002;
	private final int RECONNECT_SELECT_DIALOG_KEY = 1003;
	private final int WAKE_ON_LAN_TRY_DIALOG_KEY = 1004;
	private final int WAKE_ON_LAN_RECONNECT_DIALOG_KEY = 1005;
	private final int DEVICE_LIST_EDIT_KEY = 1006;
	private final int DEVICE_LIST_DELETE_KEY = 1007;

	/**
	 * handler receives search results and handlerFromNetwork receives connect results; both are
	 * created in onCreate, so their handleMessage runs on the UI thread.
	 */
	private Handler handler = null;
	private Handler handlerFromNetwork = null;

	private ListView lv;
	private Button conn;
	private CheckBox def;

	private ChooseBDAct thisChoose = null;	  

	/**
	 * dialogID is the id of the dialog last built in onCreateDialog, the one dismissMsgDialog
	 * closes; dialogString is the title or message text read while a dialog is built.
	 */
	private int dialogID;
	private String dialogString;

	/**
	 * Set in onPause and cleared in onResume; the search thread in getServer drops its result
	 * while this is true.
	 */
	private boolean isPaused = false;

	private NetworkComm netComm = null;
	private ServerComm serverComm = null;

	/**
	 * arg1 codes that handler reads after a search.
	 */
	private final int DEFAULT_IP_EXIST_CONNECT      = 1;
	private final int DEFAULT_IP_EXIST_DISCONNECT   = 2;
	private final int DEFAULT_IP_DONT_EXIST         = 3;
	private final int ONLY_ONE_DEVICE_EXIST         = 4;

	/**
	 * arg1 codes that handlerFromNetwork reads; they reuse the values 1 to 4 of the codes above,
	 * so a code only has meaning for the handler it is sent to.
	 */
	private final int NETWORK_RESULT_GO_BUTTON_SUCCESS = 1;     
	private final int NETWORK_RESULT_GO_BUTTON_FAIL = 2;
	private final int NETWORK_RESULT_DEFAULT_FAIL = 3;
	private final int NETWORK_RESULT_WAKE_ON_FAIL = 4;

	private LinearLayout ll;

	private ImageButton ref;
	/**
	 * MAC of the device last connected, read once in initButtonObejct and used to preselect its
	 * row after a search or a cancelled retry.
	 */
	private String lastDeviceMAC = null;

	private final String TAB_POSITION="tabPosition";
	private final String TAB_POSITION_0="0";

	/**
	 * Upper bound for the wake-on-LAN polling loop in NetWorkConnect.run.
	 */
	private final int WAKE_ON_LAN_WAITING_TIME = 13000; //ms
	private long demoModeSettingTimeChk = 0;
	/**
	 * With no device listed, two menu preparations closer together than this open the demo menu.
	 */
	private final int DEMO_MODE_SETTING_TIME_CHECK = 300; //ms

	/**
	 * Most recent connect thread; the wake-on-LAN cancel button reaches it through getHandler.
	 */
	private NetWorkConnect worker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_bd);
		Log.d(TAG, "chooseBDact create on");

		thisChoose = this;
		serverComm = ServerComm.getInstance();
		netComm = serverComm.getNetworkComm();
		
		
		/* To Support HTML Tags on TextView*/
		LinearLayout ll = (LinearLayout) findViewById(R.id.tv_app_suggest_ll_id);
		
		Drawable toast_frame = getResources().getDrawable(android.R.drawable.toast_frame);
		TextView mTextView = (TextView) findViewById(R.id.tv_app_suggest_tv_id);
		String text = getResources().getString(R.string.go_to_market);
		toast_frame.setAlpha(240);
		ll.setBackgroundDrawable(toast_frame);
		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod below makes that
		// span react to taps.
		mTextView.setText(Html.fromHtml("<a href=\"market://details?id=com.lge.tv.remoteapps\">"  
		                + text + "</a> "));
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Order matters: views are looked up before connectServer touches them, and both handlers
		// exist before any thread started there can send to them.
		initButtonObejct();

		initOnServerIpReceiveListener();

		PreferencesAct.initHapticEffect(this, sndPool);
		initHandler();
		inithandlerFromNetwork();
		// FROM_WELCOME decides whether the stored default device is tried right away or the list
		// is only shown.
		connectServer(getIntent().getBooleanExtra(FROM_WELCOME, false));
		initCheckButton();
		initListViewItem(getIntent().getBooleanExtra(FROM_POWER_OFF, false));
		initRefreshButton();
		initGoContinueButton();
	}

	/**
	 * The device panel stays hidden and the connect button disabled until a later step decides
	 * what to show or a row is tapped.
	 */
	private void initButtonObejct(){

		ll = (LinearLayout) findViewById(R.id.Choose_linear);
		ll.setVisibility(LinearLayout.GONE);

		def = (CheckBox) findViewById(R.id.check_box_set_as);
		conn = (Button) findViewById(R.id.button_choose_bd_connect);
		conn.setEnabled(false);
		ref = (ImageButton) findViewById(R.id.b_refresh);
		lv = (ListView) findViewById(R.id.BDListView);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e(TAG, "LV clicked on: " + lv.getCheckedItemPosition());
				conn.setEnabled(true);
			}

		});
		NO_DEVICE_MSG[0] = getString(R.string.no_bd_found);

		lastDeviceMAC = serverComm.getLastDevice(this);
		Log.d(TAG, "lastDeviceMAC:"+lastDeviceMAC);
	}

	/**
	 * Discovery calls this for each partial result and once more with isLast true; each update is
	 * posted to lv so adapter work runs on the UI thread.
	 */
	private void initOnServerIpReceiveListener() {
		netComm.setOnServerIpReceiveListener(new NetworkComm.OnServerIpReceiveListener() {

			public boolean OnServerIpReceiveData(boolean isLast) {
				// Partial result: redraw the list with what has been found so far.
				if (isLast == false) {
					Log.d(TAG, "***** receive IP OK ********* :");
					lv.post(new Runnable() {
						public void run() {
							lv.setAdapter(new ServerListAdapter(
									 thisChoose,
									 android.R.layout.simple_list_item_single_choice ,
									 serverComm.getServerList()));
						}
					});
				} else {
					Log.d(TAG, "***** receive IP end *********");
					lv.post(new Runnable() {
						public void run() {
							// Final result: update the stored device list, redraw, then check the
							// row whose MAC equals lastDeviceMAC, but only if that device answered
							// as alive.
							serverComm.updateDeviceList(thisChoose);
							lv.setAdapter(new ServerListAdapter(
									thisChoose,
									android.R.layout.simple_list_item_single_choice,
									serverComm.getServerList()));
							for (int loop = 0; loop < serverComm.getServerList().size(); loop++) {
								ServerList obj = serverComm.getServerList().get(loop);
								if (obj.getMacAddr().equals(lastDeviceMAC) && obj.isAliveStatus()) {
									lv.setItemChecked(loop, true);	
									conn.setEnabled(true);
								}
							}
						}
					});
				}
				return true;
			}
		});
	}

	/**
	 * Handles the message from getServer's search thread; every message first closes the search
	 * spinner.
	 */
	private void initHandler()
	{
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				Log.d(TAG, "Receive handle msg:"+msg.arg1);

				dismissMsgDialog();

				switch (msg.arg1) {
				// Also reached from the default-device thread in connectServer, whose success code
				// 1 lands here: index 0 is selected and Maintab opens.
				case DEFAULT_IP_EXIST_CONNECT:
					serverComm.setServerIP(0);
					goToNextActivity(false);
					break;

				case DEFAULT_IP_EXIST_DISCONNECT:
				case DEFAULT_IP_DONT_EXIST:
					boolean dev_exist = false;
					if (msg.arg1 == DEFAULT_IP_EXIST_DISCONNECT) {
						// The default device did not answer a direct connect; if its MAC is among
						// the freshly found devices, select that row and connect directly.
						int mlocation = serverComm.isMacAddressExist(serverComm.getDefaultDevice(thisChoose));
						if (mlocation >= 0) {
							dev_exist = true;
							serverComm.setServerIP(mlocation);
							lv.setItemChecked(mlocation, true);
							showMsgDialog(CONNECT_DIALOG_KEY, serverComm.getCurrSerName());
							worker = new NetWorkConnect(true);
							worker.start();
						}
					}
					// Otherwise show the panel: with devices found, a Connect button and the
					// default checkbox; with none, the no-device line and a demo button.
					if (dev_exist == false) {
						ArrayList<String> bdpInfo = serverComm.getBDPs();

						ll.setVisibility(LinearLayout.VISIBLE);
						if(bdpInfo.size() > 0) {
							def.setVisibility(CheckBox.VISIBLE);
							conn.setText(R.string.connect);
						} else {
							lv.setAdapter(new ArrayAdapter<String>(thisChoose, android.R.layout.simple_list_item_1, NO_DEVICE_MSG));
							def.setVisibility(CheckBox.GONE);
							conn.setEnabled(true);
							conn.setText(R.string.run_demo);
						}
					}
					break;

				case ONLY_ONE_DEVICE_EXIST:
					// A single device is selected and connected without waiting for a tap;
					// setServerIP's result chooses a direct connect or a wake-on-LAN try.
					lv.setItemChecked(0, true);
					boolean wake_on = serverComm.setServerIP(0);
					if (wake_on) {
						showMsgDialog(CONNECT_DIALOG_KEY, serverComm.getCurrSerName());
						worker = new NetWorkConnect(true);
					} else {
						showMsgDialog(WAKE_ON_LAN_TRY_DIALOG_KEY, serverComm.getCurrSerName());
						worker = new NetWorkConnect(false);
					}
					worker.start();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Handles NetWorkConnect and default-device results; closes the connect or wake-on-LAN dialog
	 * before acting.
	 */
	private void inithandlerFromNetwork() {
		handlerFromNetwork = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "Receive handle msg from network connecting:"+msg.arg1);

				dismissMsgDialog();

				switch(msg.arg1) {
				case NETWORK_RESULT_GO_BUTTON_SUCCESS:
					// On success the MAC of the checked row is saved as the last device before
					// leaving this screen.
					serverComm.setLastDevice(thisChoose, serverComm.getServerMacAddress(lv.getCheckedItemPosition()));
					goToNextActivity(false);	
					break;

				case NETWORK_RESULT_GO_BUTTON_FAIL:
					Log.i(TAG, "button select connect failed..");
					showMsgDialog(NETWORK_ERROR_DIALOG_KEY, null);
					break;

				case NETWORK_RESULT_DEFAULT_FAIL:		
					Log.i(TAG, "default IP exist but connecting failed..");
					// msg.obj carries the model name sent by connectServer's thread, shown in the
					// reconnect question.
					showMsgDialog(RECONNECT_SELECT_DIALOG_KEY, (String)msg.obj);
					break;

				case NETWORK_RESULT_WAKE_ON_FAIL:		
					Log.i(TAG, "wake on lan-connecting failed..");
					showMsgDialog(WAKE_ON_LAN_RECONNECT_DIALOG_KEY, serverComm.getCurrSerName());
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void connectServer(boolean fromWelcome){
		Log.i(TAG, "isFromWelcome:  "+fromWelcome);
		// With no local IP address there is nothing to search: the list is cleared, the panel
		// shown with its button enabled (demo when the list is empty) and refresh disabled.
		if (netComm.getCurLocalIP() == null) {
			serverComm.clearServerList(true);
			ll.setVisibility(LinearLayout.VISIBLE);
			conn.setEnabled(true);
			ref.setEnabled(false);
			return;
		}
		if (fromWelcome){
			String deviceInfo = serverComm.getDefaultDevice(this);
			serverComm.clearServerList(true);
			if (deviceInfo != null) {
				// The server entry is rebuilt from the stored default device info instead of being
				// found by a search.
				final ServerList serverInfo = serverComm.getDefaultServerList(this, deviceInfo);
				serverComm.setServerIP(serverInfo);
				Log.i(TAG, "1: default" + serverInfo.getMacAddr() + ", 2:"+ serverInfo.getServerIP() + ", 3:" + serverInfo.getModel());
				showMsgDialog(CONNECT_DIALOG_KEY, (serverInfo.getModelName()) + "(" + serverComm.getServerIP() + ")");
				new Thread(new Runnable(){
					public void run() {
						Message msg = new Message();

						// Success needs both an open socket and an ARP lookup of the IP that
						// returns the stored MAC, so a different device now holding that address
						// is refused.
						if ((netComm.createSock(thisChoose)) && (serverInfo.getMacAddr().equals(netComm.getMacFromArp(serverComm.getServerIP())))) {
							serverComm.addServer(serverInfo);
							msg.arg1 = NETWORK_RESULT_GO_BUTTON_SUCCESS;
							// This goes to handler, not handlerFromNetwork; there arg1 1 is read
							// as DEFAULT_IP_EXIST_CONNECT.
							handler.sendMessage(msg);
						} else {
							msg.arg1 = NETWORK_RESULT_DEFAULT_FAIL;
							msg.obj = serverInfo.getModelName();

							handlerFromNetwork.sendMessage(msg);
						}
					}
				}).start();
			} else {
				Log.i(TAG, "no default mac");
				showMsgDialog(SEARCH_DIALOG_KEY, null);
				// No default stored: search and show the list afterwards.
				getServer(DEFAULT_IP_DONT_EXIST);
			}
		} else {
			// Not from the welcome screen: show the list prepared by initListViewItem with the
			// button enabled.
			Log.e(TAG, "checked pos: " + lv.getSelectedItemPosition());
			conn.setEnabled(true);
			ll.setVisibility(LinearLayout.VISIBLE);
		}
	}

	private void initCheckButton() {
		// The box is restored before the listener is attached, so restoring it does not write the
		// default device again.
		if ((serverComm.getDefaultDevice(this)) != null) {
			def.setChecked(true);
		}
		def.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesAct.hapticEffect(PreferencesAct.TAP_SOUND);
				if (isChecked) {
					// Checking stores the MAC of the checked row as the default device; unchecking
					// clears the default.
					String macAddress = serverComm.getServerMacAddress(lv.getCheckedItemPosition());
					serverComm.setDefaultDevice(thisChoose, macAddress);
				} else {
					serverComm.setDefaultDevice(thisChoose, null);
				}
			}
		});
	}

	private void initListViewItem(boolean fromPowerOff) {
		if (fromPowerOff) {
			// After a power-off the device list is updated with the current server's MAC before it
			// is shown.
			serverComm.updateDeviceList(this, serverComm.getServerMac());
		}
		ArrayList<String> bdpInfo = serverComm.getBDPs();

		if(bdpInfo.size() <= 0) {
			lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NO_DEVICE_MSG));
			def.setVisibility(CheckBox.GONE);
			conn.setEnabled(true);
			conn.setText(R.string.run_demo);
		} else {
			// A negative index means the last device is not in the list; row 0 is checked instead.
			int index = serverComm.isMacAddressExist(serverComm.getLastDevice(this));
			lv.setAdapter(new ServerListAdapter(this, android.R.layout.simple_list_item_single_choice, serverComm.getServerList()));
			lv.setTextFilterEnabled(true);
			lv.setItemChecked(index < 0 ? 0 : index, true);
			def.setVisibility(CheckBox.VISIBLE);
			conn.setText(R.string.connect);
		}
	}

	private void initRefreshButton(){
		ref.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferencesAct.hapticEffect(PreferencesAct.TAP_SOUND);
				// Connect stays disabled until the search result redraws the panel; the list is
				// cleared with false before the new search.
				conn.setEnabled(false);
				showMsgDialog(SEARCH_DIALOG_KEY, null);
				serverComm.clearServerList(false);
				getServer(DEFAULT_IP_DONT_EXIST);
			}
		});
	}

	private void initGoContinueButton(){
		conn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferencesAct.hapticEffect(PreferencesAct.CONFIRM_SOUND);
				// With no servers the button reads "run demo" and starts demo mode.
				if (serverComm.getServerNum() <= 0) {
					serverComm.clearCurSeverInfo();
					goToNextActivity(true);
				} else {
					// A true result from setServerIP means a plain socket connect; false means a
					// magic packet and then polling.
					if (serverComm.setServerIP(lv.getCheckedItemPosition())) {
						showMsgDialog(CONNECT_DIALOG_KEY, serverComm.getCurrSerName());
						worker = new NetWorkConnect(true);
					} else {
						showMsgDialog(WAKE_ON_LAN_TRY_DIALOG_KEY, serverComm.getCurrSerName());
						worker = new NetWorkConnect(false);
					}
					worker.start();
				}
			}
		});
	}

	private void getServer(final int handleStatus)
	{
		WifiManager wm =(WifiManager)getSystemService(WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		// A network id of -1 means no Wi-Fi network is joined, so no search runs and the spinner
		// is closed here.
		int networkId = wi.getNetworkId();
		if(networkId == -1){
			serverComm.clearServerList(true);
			ll.setVisibility(LinearLayout.VISIBLE);
			dismissMsgDialog();
		}else{
			Thread worker = new Thread(new Runnable() {
				public void run() {
					serverComm.startGetServerInfo();
					// While paused the result is dropped, so the UI is not updated from the
					// background.
					if (isPaused == true) {
						return;
					}
					Message msg = new Message();
					// One device overrides the requested status; for example a refresh passes
					// DEFAULT_IP_DONT_EXIST, one device is found, and handler connects to it at
					// once.
					if (serverComm.getBDPs().size() == 1) {
						msg.arg1 = ONLY_ONE_DEVICE_EXIST;
					} else {
						msg.arg1 = handleStatus;
					}
					handler.sendMessage(msg);
				}			
			});
			worker.start();			
		}
	}

	private void showMsgDialog(int id, String str)
	{
		// Must be set before showDialog, because onCreateDialog reads it only when it builds the
		// dialog.
		dialogString = str;
		showDialog(id);
	}

	private void dismissMsgDialog()
	{
		// Removing after dismissing makes the next showMsgDialog with that id rebuild the dialog
		// with the current dialogString.
		dismissDialog(dialogID);
		removeDialog(dialogID);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog progressDialog = null;
		AlertDialog.Builder builder = null;

		dialogID = id;
		switch (id) {
		case SEARCH_DIALOG_KEY:
		case CONNECT_DIALOG_KEY:
		case WAKE_ON_LAN_TRY_DIALOG_KEY:
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			PreferencesAct.hapticEffect(PreferencesAct.POPUP_SOUND);
			break;

		case NETWORK_ERROR_DIALOG_KEY:
		case RECONNECT_SELECT_DIALOG_KEY:
		case WAKE_ON_LAN_RECONNECT_DIALOG_KEY:
		case DEVICE_LIST_EDIT_KEY:
		case DEVICE_LIST_DELETE_KEY:
			builder = new AlertDialog.Builder(this);
			break;
		}
		
		return makeDialog(id, progressDialog, builder);
	}

	private Dialog makeDialog(int id, ProgressDialog progressDialog, AlertDialog.Builder builder)
	{
		// ProgressDialog is a subclass of AlertDialog, so the progress cases return it as is,
		// while the Builder cases replace alert with builder.create().
		AlertDialog alert = progressDialog;
		switch (id) {
		case SEARCH_DIALOG_KEY:
			progressDialog.setMessage(getString(R.string.wait_search));
			break;

		case CONNECT_DIALOG_KEY:
			progressDialog.setTitle(dialogString);
			progressDialog.setMessage(getString(R.string.connecting));
			break;

		case NETWORK_ERROR_DIALOG_KEY:
			builder.setMessage(R.string.connet_btn_err)
			.setTitle(R.string.network_err)
			.setCancelable(false)
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			alert = builder.create();
			break;

		case RECONNECT_SELECT_DIALOG_KEY:
			// dialogString here is the model name from the failed default-device connect.
			builder.setMessage(dialogString + " " + getString(R.string.default_device_off))
			.setTitle(R.string.default_device_off_title)
			.setCancelable(false)
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// OK starts a new search with DEFAULT_IP_EXIST_DISCONNECT so handler
							// looks for the default device among the results; Cancel finishes the
							// activity.
							showMsgDialog(SEARCH_DIALOG_KEY, null); 
							getServer(DEFAULT_IP_EXIST_DISCONNECT);	
						}
					})                
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							thisChoose.finish();
						}
					});
			alert = builder.create();
			break;

		case WAKE_ON_LAN_TRY_DIALOG_KEY:
			progressDialog.setTitle(dialogString);
			progressDialog.setMessage(getString(R.string.wake_on_lan_connecting));
			progressDialog.setButton2(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// getHandler builds its Handler on the thread of this click, the UI thread;
					// the empty message clears waitFlag, which the worker's loop polls.
					Handler handler = worker.getHandler();
					handler.sendMessage(new Message());
				}
			});
			break;

		case WAKE_ON_LAN_RECONNECT_DIALOG_KEY:
			builder.setMessage(R.string.wake_on_lan_reconnecting_select)
			.setTitle(dialogString)
			.setCancelable(false)
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Removed so that the next failure builds it with that device's name.
							removeDialog(WAKE_ON_LAN_RECONNECT_DIALOG_KEY);
							showMsgDialog(WAKE_ON_LAN_TRY_DIALOG_KEY, serverComm.getCurrSerName());
							// Retry the wake-on-LAN attempt on the same current server.
							worker = new NetWorkConnect(false);
							worker.start();
						}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							removeDialog(WAKE_ON_LAN_RECONNECT_DIALOG_KEY);
							// Cancel returns to the list, with the last device preselected if it
							// is still listed.
							setButtonObject();
						}
					});
			alert = builder.create();
			break;

			case DEVICE_LIST_EDIT_KEY:
				// Settings list with a single entry; tapping row 0 swaps this dialog for the
				// delete confirmation.
				ListView settingLV = new ListView(this);
				ArrayList<String> edit = new ArrayList<String>();

				edit.add(getString(R.string.wol_delete_device));

				settingLV.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, edit));
				settingLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
						case 0:
							dismissMsgDialog();
							showMsgDialog(DEVICE_LIST_DELETE_KEY, null);
							break;
						}
					}

				});
				builder.setTitle(dialogString).setView(settingLV);
				alert = builder.create();
				break;

			case DEVICE_LIST_DELETE_KEY:
				builder.setMessage(R.string.device_list_delete)
				.setTitle(dialogString)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Deletes the checked row's device, then rebuilds the list and button.
						serverComm.deleteDeviceList(thisChoose, lv.getCheckedItemPosition());
						setButtonObject();
					}
				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				alert = builder.create();
				break;

			default:
				progressDialog = null;
				alert = null;
				break;
		}

		return alert;
	}

	private void goToNextActivity(boolean demo)
	{
		String msg;

		if(demo == true){
			msg = getString(R.string.run_demo);
		}
		else{
			msg = serverComm.getCurrSerName() + "\n" + getString(R.string.connected);
		}
		serverComm.serverInfoUpdate(demo);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, Maintab.class);
		intent.putExtra(TAB_POSITION, TAB_POSITION_0);
		intent.putExtra(DEMO, demo);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void setButtonObject(){
		// Rebuilds the panel from the current server list; Connect is enabled only when
		// lastDeviceMAC is still in the list.
		ll.setVisibility(LinearLayout.VISIBLE);
		if(serverComm.getServerList().size() == 0){
			lv.setAdapter(new ArrayAdapter<String>(thisChoose, android.R.layout.simple_list_item_1, NO_DEVICE_MSG));
			def.setVisibility(CheckBox.GONE);
			conn.setEnabled(true);
			conn.setText(R.string.run_demo);
		}
		else{
			lv.setAdapter(new ServerListAdapter(
					thisChoose,
					android.R.layout.simple_list_item_single_choice,
					serverComm.getServerList()));
			def.setVisibility(CheckBox.VISIBLE);
			conn.setText(R.string.connect);
			int mlocation = serverComm.isMacAddressExist(lastDeviceMAC);
			if (mlocation >= 0) {
				lv.setItemChecked(mlocation, true);
				conn.setEnabled(true);
			}
			else{
				conn.setEnabled(false);
			}
		}
	}	

	protected void onPause() {		
		Log.e(TAG, "ON PAUSE");
		// Stops discovery and marks the activity paused so a running search thread drops its
		// result.
		serverComm.stopSeraching();
		isPaused = true;
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// Back in front, a search started from here posts its result again.
		isPaused = false;
	}


	protected void onDestroy() {
		// Releases the sound effects set up in onCreate.
		PreferencesAct.releaseHapticEffect(sndPool);
		super.onDestroy();		
		Log.d(TAG, "chooseBDact onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Example with no devices: a first prepare at 5000 ms stores 5000 and hides the menu; a
		// second at 5200 ms is 200 ms later, under 300, so the demo menu opens and the stamp
		// resets to 0.
		if (serverComm.getServerListSize() == 0) {
			long checkTime = System.currentTimeMillis();
			long elapsedTIme = checkTime - demoModeSettingTimeChk;
			
			if (elapsedTIme < DEMO_MODE_SETTING_TIME_CHECK) {
				demoModeSettingTimeChk = System.currentTimeMillis();
				menu.clear();
				getMenuInflater().inflate(R.menu.demo_options_menu, menu);
				demoModeSettingTimeChk = 0;
				return super.onPrepareOptionsMenu(menu);
			} else {
				demoModeSettingTimeChk = checkTime;
				return false;
			}
		} else {
			// With devices, the settings menu appears only when the checked row's alive status is
			// 1; returning false hides the menu.
			if (1 == serverComm.getServerAliveStatus(lv.getCheckedItemPosition())) {
				menu.clear();
				getMenuInflater().inflate(R.menu.options_menu, menu);
				return super.onPrepareOptionsMenu(menu);
			} else {
				return false;
			}
		}	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		PreferencesAct.hapticEffect(PreferencesAct.BACK_SOUND);
		switch (item.getItemId()) {

		case R.id.demo_menu_setting:
			// Demo chooser: rows 0 to 3 map to the four model groups, then the current server is
			// cleared and Maintab opens in demo mode.
			final ListView settingLV = new ListView(this);
			ArrayList<String> edit = new ArrayList<String>();
			final AlertDialog demo;

			edit.add("BD  product");
			edit.add("HTS product");
			edit.add("HR  product");
			edit.add("STU product");

			settingLV.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, edit));
			demo = new AlertDialog.Builder(this)
				.setTitle("Demo Mode Choose")
				.setView(settingLV)
				.create();

			demo.show();
			settingLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					demo.cancel();
					switch (position) {
					case 0:
						serverComm.setDemoModel(ServerList.MODEL_BDP_GROUP);
						break;
					case 1:
						serverComm.setDemoModel(ServerList.MODEL_HTS_GROUP);
						break;
					case 2:
						serverComm.setDemoModel(ServerList.MODEL_HRX_GROUP);
						break;
					case 3:
						serverComm.setDemoModel(ServerList.MODEL_STU_GROUP);
						break;
					}
					serverComm.clearCurSeverInfo();
					goToNextActivity(true);
				}

			});
			break;

		case R.id.menu_setting:
			// Opens the device list settings dialog titled with the settings string.
			showMsgDialog(DEVICE_LIST_EDIT_KEY, getString(R.string.setting));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Connects to the current server off the UI thread and posts one result to handlerFromNetwork,
	 * except when the wake-on-LAN wait is cancelled.
	 */
	private class NetWorkConnect extends Thread {
		private boolean isAlive = false;
		/**
		 * Volatile because the UI thread clears it through getHandler while run polls it.
		 */
		private volatile boolean waitFlag = true;
		private Handler handler = null;

		NetWorkConnect(boolean isAlive) {
			this.isAlive = isAlive;
		}

		public Handler getHandler() {
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Log.d(TAG, "Thread receive msg");
					waitFlag = false;
				}
			};
			return handler;
		}

		@Override
		public void run() {
			// One message is reused; inside the loop each failed try overwrites arg1, so after the
			// 13000 ms timeout it holds NETWORK_RESULT_WAKE_ON_FAIL.
			Message msg = new Message();

			if (isAlive == false) {
				// Sends the wake-on-LAN magic packet, then retries createSock roughly every
				// millisecond until it succeeds or the wait runs out.
				serverComm.sendMagicPacket();
				long timer = System.currentTimeMillis();
				while ((System.currentTimeMillis() - timer) < (WAKE_ON_LAN_WAITING_TIME)) {
					if (waitFlag == false) {
						// Cancelled: restore the panel on the UI thread and return without sending
						// a result.
						ll.post(new Runnable() {
							public void run() {
								def.setVisibility(CheckBox.VISIBLE);
								conn.setText(R.string.connect);
								conn.setEnabled(true);
								ll.setVisibility(LinearLayout.VISIBLE);
							}
						});
						return;
					}

					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if ((netComm.createSock(thisChoose)) == true) {
						msg.arg1 = NETWORK_RESULT_GO_BUTTON_SUCCESS;
						break;
					} else {
						msg.arg1 = NETWORK_RESULT_WAKE_ON_FAIL;
					}
				}
			} else {
				// Device already alive: one connect attempt decides success or failure.
				if ((netComm.createSock(thisChoose)) == true) {
					msg.arg1 = NETWORK_RESULT_GO_BUTTON_SUCCESS;
				} else {
					msg.arg1 = NETWORK_RESULT_GO_BUTTON_FAIL;					
				}
			}
			// Hands the result to the UI thread, which closes the progress dialog and moves on.
			handlerFromNetwork.sendMessage(msg);
		}
	}
}
