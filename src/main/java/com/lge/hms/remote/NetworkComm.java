/*
 * Implements the phone side of a remote-control link to a networked media player, using protobuf
 * RemoteMessage frames. Players are found by an mDNS search with JmDNS and by a UDP broadcast, and
 * each one found is queried over its own TCP connection for device info, which goes to
 * ServerComm.addServer. After setServerIP and createSock, the send methods write requests on the
 * shared netSocket, and the blocking read methods take one reply from it. Separately, run()
 * receives UDP notifications and posts them to notifyHandle, whose handler passes them to the
 * registered listeners. serverIP is static, so clearing it turns every send in every instance into
 * a no-op.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lge.hms.remote.MDNSreceiver.ServerInfo;
import com.lge.hms.remote.Remote.Data;
import com.lge.hms.remote.Remote.Data.DataType;
import com.lge.hms.remote.Remote.DeviceInfo;
import com.lge.hms.remote.Remote.KeyEvent;
import com.lge.hms.remote.Remote.KeyEvent.Action;
import com.lge.hms.remote.Remote.KeyEvent.KeyCode;
import com.lge.hms.remote.Remote.MouseWheel;
import com.lge.hms.remote.Remote.Notification;
import com.lge.hms.remote.Remote.Notification.Status;
import com.lge.hms.remote.Remote.RemoteMessage;
import com.lge.hms.remote.Remote.RequestMessage;
import com.lge.hms.remote.Remote.RequestMessage.RequestType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;

public class NetworkComm extends Thread {
	public static final String TAG = "LGBDP";
	/**
	 * Created in the constructor with the no-argument Handler constructor, so it is bound to the
	 * Looper of the thread that built this object, and all listener callbacks run on that thread.
	 */
	public Handler notifyHandle;

	public interface OnServerIpReceiveListener {
		public boolean OnServerIpReceiveData(boolean addedOk);
	}

	public interface OnReceiveTouchPadListener {
		public boolean OnReceiveTouchPad();
	}

	public interface OnReceiveTextInputListener {
		public boolean OnReceiveTextInputData();
	}

	public interface OnReceivePlaybackStatusListener {
		/**
		 * Called with the status and media string from the notification. The current time comes
		 * from nData2 and the total time from nData1, in that order.
		 */
		public boolean OnReceivePlaybackStatus(Status state, String media, int nCurrentTime, int nTotalTime);
	}

	/**
	 * Set by setLocalIP; while non-null, getLocalIpAddress returns it without scanning interfaces.
	 * sendMagicPacket and getMacFromArp read it directly.
	 */
	private String localIP = null;
	/**
	 * Only the no-argument createSock consults this flag. The Context overload asks WifiManager
	 * instead.
	 */
	private boolean bWifiConnectState = true;
	private String NOIP = "0.0.0.0";

	/**
	 * Static, so every instance shares one target. A null value is the signal that makes each send
	 * method skip sending and each read method return its default.
	 */
	private static String serverIP = null;
	private static int serverPort = 0;
	/**
	 * 4000 ms. It is used as the connect timeout and as the read timeout for replies.
	 */
	private static int timeOut = (9000 - 5000);
	/**
	 * The notification loop in run() keeps receiving while this is false.
	 */
	private static boolean bExit = false;

	private ServerComm serMgr;
	private ServerMgrService serMgrSer;

	private DatagramSocket notifySocket = null;
	/**
	 * When false, run() still receives each datagram but drops it instead of posting it, so the
	 * socket stays bound while notifications are paused.
	 */
	private boolean threadWorkControl = true;

	/**
	 * The single control connection used by every send and read method. createSockJob replaces it
	 * with a new Socket on each call.
	 */
	private Socket netSocket = null;

	private DataOutputStream dos = null;

	private JmDNS jmdns = null;

	/**
	 * Shared receive buffer for getDataFromTCP. Each read overwrites it, which is why the bytes
	 * are copied out before returning.
	 */
	private byte[] buf = new byte[1 * 1024];

	private String encoding = "utf-8";

	private NetworkComm networkCommThis = this;

	private OnServerIpReceiveListener serverIpReceiveData = null;
	private OnReceiveTouchPadListener touchPadListener = null;
	private OnReceiveTextInputListener textInputListener = null;
	private OnReceivePlaybackStatusListener playbackStatusListener = null;

	private MDNSreceiver mdnsReceiver = null;
	/** Set under the jmdns lock when the mDNS search has handed on its results. */
	private boolean searchEnded = false;
	private ServerAliveCheck serverAliveCheck = null;

	/**
	 * Polls the server for one kind of availability, disc info or the other kind, until a positive
	 * answer, the time window ends, or serverAliveStop is called from another thread.
	 */
	private class ServerAliveCheck {
		/**
		 * Volatile so that a stop from another thread is seen by the polling loop without locking.
		 */
		private volatile boolean serverAliveFlag = true;
		private boolean isDiscInfo;

		ServerAliveCheck(boolean isDiscInfo) {
			this.isDiscInfo = isDiscInfo;
		}

		public void serverAliveStop() {
			serverAliveFlag = false;
		}

		/**
		 * Returns 0 if the last read got no bytes, otherwise status plus 1. Disc info: a true
		 * reply gives 2, and false replies until the 3 s window ends give 1. Otherwise an nData of
		 * 3 gives 4. If no reply ever parses, status stays -2 and the result is -1.
		 */
		public int checkAlive() {
			// The window is 3 s for disc info and 35 s otherwise, checked against wall-clock time
			// at the top of each pass.
			long cntTime = isDiscInfo ? 3 * 1000 : 35 * 1000;
			int status = -2;
			byte[] recvData = null;

			try {
				// With a 250 ms read timeout, a silent server makes getDataFromTCP return null
				// quickly, so each pass takes about half a second including the sleep.
				netSocket.setSoTimeout(250);
			} catch (SocketException e1) {
				e1.printStackTrace();
			}

			long time = System.currentTimeMillis();
			// serverAliveStop on another thread clears serverAliveFlag and ends the loop early.
			while (((System.currentTimeMillis() - time) <= cntTime) && serverAliveFlag == true) {
				// The request is sent again on every pass, so each reply answers a fresh query.
				sendMessage(netSocket, getDataAvailableRmt(isDiscInfo));
				try {
					Log.i(TAG, "disc info data waiting.. , class:" + this);
					recvData = getDataFromTCP(netSocket);
					if (recvData != null) {
						if (isDiscInfo) {
							RemoteMessage recievedMsg = RemoteMessage.parseFrom(recvData);
							// Disc info is a yes/no answer in bData, mapped to 1 or 0, and only 1
							// ends the loop early.
							status = recievedMsg.getResponseMessage().getDataMessage().getBData() == true ? 1 : 0;
							Log.i(TAG, "disc info status:" + recievedMsg.getResponseMessage().getDataMessage().getBData());
							if (status == 1)
								break;
						} else {
							RemoteMessage recievedMsg = RemoteMessage.parseFrom(recvData);
							// For the other kind, any nonzero nData ends the loop, and that value
							// is passed on through the return value.
							status = recievedMsg.getResponseMessage().getDataMessage().getNData();
							Log.i(TAG, "bgm info status:" + status);
							if (status != 0)
								break;

						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// recvData holds only the last pass's read. A null on the final pass gives 0 even if
			// earlier passes had replies.
			return recvData != null ? status + 1 : 0;
		
		}

	}

	; // end of class ServerAliveCheck

	/**
	 * Runs as a daemon, so the notification thread does not keep the process alive.
	 */
	public NetworkComm() {

		setDaemon(true);
		initNotifyHandle();
	}

	public void setOnServerIpReceiveListener(OnServerIpReceiveListener Listener) {
		serverIpReceiveData = Listener;
	}

	public void setOnReceiveTouchPadListener(OnReceiveTouchPadListener Listener) {
		touchPadListener = Listener;
	}

	public void setOnReceiveTextInputListener(OnReceiveTextInputListener Listener) {
		textInputListener = Listener;
	}

	public void setOnReceivePlaybackStatusListener(OnReceivePlaybackStatusListener Listener) {
		playbackStatusListener = Listener;
	}

	private void initNotifyHandle() {
		// Each Message from run() carries a parsed RemoteMessage in obj.
		notifyHandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				RemoteMessage rmt = (RemoteMessage) msg.obj;
				callListenerMessage(rmt);
			}
		};

	}

	public boolean setServerIP(String sIP, int port) {
		serverIP = sIP;
		serverPort = port;
		return true;
	}

	public void setSerMgr(ServerComm serMgr) {
		this.serMgr = serMgr;
	}

	public void setSerMgrSer(ServerMgrService serMgrSer) {
		Log.i(TAG, "setSerMgrSer:" + serMgrSer.toString());
		this.serMgrSer = serMgrSer;
	}

	/**
	 * Binds UDP port 9742 and loops. Each datagram is copied to an exact-length array, parsed, and
	 * posted to notifyHandle. Receive and parse errors are logged, and the loop continues.
	 */
	@Override
	public void run() {
		Log.i(TAG, "netComm notify receive thread start++++++++++++++++++++++");
		byte[] buffer = new byte[1024];
		try {
			// Listens for notifications on UDP port 9742. If the bind fails, the thread ends
			// here and no notification is received.
			notifySocket = new DatagramSocket(9742);
		} catch (SocketException e1) {
			e1.printStackTrace();
			Log.i(TAG, "notifySocket create error :" + e1);
			return;
		}
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

		while (!bExit) {
			try {
				// The packet's length is set by each receive, so the copy below takes only this
				// datagram's bytes out of the reused 1024-byte buffer.
				notifySocket.receive(packet);

				if (threadWorkControl == true) {
					byte[] data = new byte[packet.getLength()];

					if (data != null) {
						System.arraycopy(packet.getData(), 0, data, 0, packet.getLength());

						Message msg = new Message();

						msg.obj = RemoteMessage.parseFrom(data);

						notifyHandle.sendMessage(msg);

					} else
						Log.d(TAG, "notify data null");
				}

			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, "notify receive error:" + e);
			}

		}
		Log.i(TAG, "netComm notify receive thread End!!!******************************");
	}

	public void suspendWork() {
		threadWorkControl = false;
	}

	public void resumeWork() {
		threadWorkControl = true;
	}

	/**
	 * Dispatches on the notification type to at most one listener. The listener's return value is
	 * ignored, and any non-null message returns true.
	 */
	private boolean callListenerMessage(RemoteMessage rmt) {
		String media;
		boolean response = false;

		if (rmt == null)
			return false;

		Notification notify = rmt.getRequestMessage().getNotiMessage();

		if (notify.getType() == Notification.NotiType.TOUCHPAD) {
			if (touchPadListener != null)
				response = touchPadListener.OnReceiveTouchPad();
		} else if (notify.getType() == Notification.NotiType.TEXTINPUT) {
			if (textInputListener != null)
				response = textInputListener.OnReceiveTextInputData();
		} else if (notify.getType() == Notification.NotiType.PLAYBACK_STATUS) {

			try {
				media = new String(notify.getStrData().getBytes(), encoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e(TAG, "callListenerMessage Encoding error:" + e);
			}

			// The listener receives the raw getStrData value, not the re-decoded media string
			// above.
			if (playbackStatusListener != null)
				response = playbackStatusListener.OnReceivePlaybackStatus(notify.getStatus(), notify.getStrData(), notify.getNData2(), notify.getNData1());
		}

		return true;
	}

	/**
	 * Runs a superuser shell command that creates a directory on external storage, logs its output
	 * and exit code, and returns true in every case.
	 */
	public boolean test_samba() {
		Runtime runtime = Runtime.getRuntime();
		String cmd = "su -c mkdir /mnt/sdcard/samba";

		Log.e(TAG, "cmd:" + cmd);
		try {
			Process proc = runtime.exec(cmd);
			InputStream in = proc.getInputStream();

			StringBuilder log = new StringBuilder();
			int ch;
			while ((ch = in.read()) != -1) {
				log.append((char) ch);
			}

			Log.d(TAG,"log:"+log);

			proc.waitFor();
			int exit = proc.exitValue();
			if (exit == 0) {
				Log.e(TAG, "samba mount ok");
			} else {
				Log.e(TAG, "samba mount fail!!!");

			}
		} catch (IOException e) {
			Log.e(TAG, "exex error:" + e);
			e.printStackTrace();
		} catch (InterruptedException e) {
			Log.e(TAG, "InterruptedException error:" + e);
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Checks whether serverIP answers within 1000 ms and only logs the result. It returns true
	 * whatever happens.
	 */
	private boolean test_sendMessage(Socket msgSocket) {

		try {
			InetAddress ipAddr = InetAddress.getByName(serverIP); 
			if(ipAddr.isReachable(1000)) {
				Log.e(TAG,"the server is reachable");
			} else {
				Log.e(TAG,"the server is not reachable, may be dead!!");
			}
		} catch (UnknownHostException e) {
			Log.e(TAG,"UnknownHostException e:"+e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG,"IOException e:"+e);
			e.printStackTrace();
		}

		return true;
	}

	
	/**
	 * Writes one message as raw protobuf bytes with no length prefix, then flushes. Returns false
	 * if the stream cannot be opened, written or flushed. Each call wraps the socket stream in a
	 * new DataOutputStream stored in dos.
	 */
	private boolean sendMessage(Socket msgSocket, RemoteMessage.Builder rmtMsg) {
		try {
			dos = new DataOutputStream(new BufferedOutputStream(msgSocket.getOutputStream()));
		} catch (IOException e) {
			Log.i(TAG, "DataOutputStream e:" + e);
			e.printStackTrace();
			return false;
		}

		if (dos != null) {
			try {
				// Without the flush below, the BufferedOutputStream could hold the bytes and the
				// server would not see the request.
				rmtMsg.build().writeTo(dos);
			} catch (IOException e) {
				Log.i(TAG, "remote writeTo e:" + e);
				e.printStackTrace();
				return false;
			}

			try {
				dos.flush();
			} catch (IOException e) {
				Log.i(TAG, "dos flush e:" + e);
				e.printStackTrace();
				return false;
			}

		}

		return true;
	}

	public void sendMouseCmd(int deltaX, int deltaY) {

		// A move of (0, 0) is dropped, so idle touch events send nothing.
		if (serverIP != null && (deltaX != 0 || deltaY != 0)) {
			RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
			com.lge.hms.remote.Remote.RequestMessage.Builder reqMsg = com.lge.hms.remote.Remote.RequestMessage.newBuilder();
			Remote.MouseEvent.Builder mouseEvent = Remote.MouseEvent.newBuilder();

			mouseEvent.setXDelta(deltaX);
			mouseEvent.setYDelta(deltaY);
			mouseEvent.setZDelta(0);

			reqMsg.setType(RequestType.MOUSE_EVENT);
			reqMsg.setMouseEventMessage(mouseEvent);
			rmtMsg.setType(RemoteMessage.MessageType.REQUEST);
			rmtMsg.setRequestMessage(reqMsg);
			
			sendMessage(netSocket, rmtMsg);

		}

	}

	
	/**
	 * Unlike mouse moves, a zero wheel delta is still sent.
	 */
	public void sendWheelCmd(int deltaX, int deltaY) {
		if (serverIP != null) {
			RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
			com.lge.hms.remote.Remote.RequestMessage.Builder reqMsg = com.lge.hms.remote.Remote.RequestMessage.newBuilder();
			MouseWheel.Builder mouseWheelEvent = MouseWheel.newBuilder();

			mouseWheelEvent.setXScrollDelta(deltaX);
			mouseWheelEvent.setYScrollDelta(deltaY);
			mouseWheelEvent.setZScrollDelta(0);

			reqMsg.setType(RequestType.MOUSE_WHEEL);
			reqMsg.setMouseWheelMessage(mouseWheelEvent);
			rmtMsg.setType(RemoteMessage.MessageType.REQUEST);
			rmtMsg.setRequestMessage(reqMsg);
			sendMessage(netSocket, rmtMsg);
		}

	}

	/**
	 * Asks for the text-input length limit. The reply is read separately with getTextLimitLength,
	 * so both calls must be made in that order on the same connection.
	 */
	public boolean sendTextLimitQurey() {
		boolean res = false;

		if (serverIP != null) {
			RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
			rmtMsg.setType(RemoteMessage.MessageType.REQUEST);
	
			RequestMessage.Builder rqstMsg = RequestMessage.newBuilder();
			rqstMsg.setType(RequestType.DATA);

			Data.Builder dataMsg = Data.newBuilder();
			dataMsg.setType(Data.DataType.TEXT_LIMIT);
			dataMsg.setNData(0);

			rqstMsg.setDataMessage(dataMsg);
			rmtMsg.setRequestMessage(rqstMsg);

			res = sendMessage(netSocket, rmtMsg);
		}
		return res;
	}

	/**
	 * Blocks up to timeOut for one reply and returns its nData. It returns the given default if
	 * serverIP is null, no bytes arrive, or the reply does not parse.
	 */
	public int getTextLimitLength(int defaultTime) {
		int length = defaultTime;

		if (serverIP == null) {
			return length;
		}

		try {
			netSocket.setSoTimeout(timeOut);
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

		byte[] recvData;
		try {
			// getDataFromTCP handles its own IOExceptions and returns null, so only a parse
			// failure reaches the catch below.
			recvData = getDataFromTCP(netSocket);
			if (recvData != null) {
				RemoteMessage recievedMsg = RemoteMessage.parseFrom(recvData);
				length = recievedMsg.getResponseMessage().getDataMessage().getNData();
			}
		} catch (InvalidProtocolBufferException e) { 
			e.printStackTrace();
		}

		return length;
	}

	/**
	 * Sends one key event with the given action and key code. Nothing is read back.
	 */
	public void sendNetCmd(Action command, KeyCode msg) {

		if (serverIP != null) {
			RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
			com.lge.hms.remote.Remote.RequestMessage.Builder reqMsg = com.lge.hms.remote.Remote.RequestMessage.newBuilder();
			KeyEvent.Builder keyEvent = KeyEvent.newBuilder();

			keyEvent.setAction(command);
			Action action = Action.UNKNOWN;
			keyEvent.setCode(msg);
			reqMsg.setType(RequestType.KEY_EVENT);
			reqMsg.setKeyEventMessage(keyEvent);
			rmtMsg.setType(RemoteMessage.MessageType.REQUEST);
			rmtMsg.setRequestMessage(reqMsg);
			sendMessage(netSocket, rmtMsg);
		}

	}

	public boolean sendAutoPauseCmd(boolean pause) {
		boolean res = false;
		if (serverIP != null) {
			RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
			rmtMsg.setType(RemoteMessage.MessageType.REQUEST);
	
			RequestMessage.Builder rqstMsg = RequestMessage.newBuilder();
			rqstMsg.setType(RequestType.DATA);

			Data.Builder dataMsg = Data.newBuilder();

			dataMsg.setType(Data.DataType.AUTO_PAUSE);
			// The flag is inverted on the wire: pause true sends 0 and pause false sends 1.
			dataMsg.setNData(pause == false ? 1 : 0);

			rqstMsg.setDataMessage(dataMsg);
			rmtMsg.setRequestMessage(rqstMsg);
			res = sendMessage(netSocket, rmtMsg);
		}
		return res;
	}
	
	/**
	 * Reads the reply to sendStartRequest and returns its nData. It returns -3 if serverIP is null
	 * or no reply arrives within timeOut.
	 */
	public int getStartResponse() {
		if (serverIP == null) {
			return -3;
		}

		Log.i("NOTI", "Get Start Response.... Start");
		int startStatus = -3;

		try {
			netSocket.setSoTimeout(timeOut);

			try {
				byte[] recvData = getDataFromTCP(netSocket);
				
				Log.i("NOTI", "Data get!");
				if (recvData != null) {
					RemoteMessage recievedMsg = RemoteMessage.parseFrom(recvData);
					startStatus = recievedMsg.getResponseMessage().getDataMessage().getNData();
					
					Log.i("NOTI", "Is started? " + startStatus);
				} else {
					Log.i("NOTI", "RecvData is null");
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("NOTI", "getStartResponse:"+e);
			}
		} catch (SocketException e) {
			Log.e("NOTI", "getStartResponse:"+e);
			e.printStackTrace();
		}

		Log.i("NOTI", "Get Start Response.... end");

		return startStatus;
	}

	/**
	 * Sends a DATA_AVAILABLE request with the string "playstart". The answer is collected with
	 * getStartResponse.
	 */
	public boolean sendStartRequest() {
		boolean res = false;
		if (serverIP == null) {
			return res;
		}
		Log.i("NOTI", "Send Start Req..");
		RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
		rmtMsg.setType(RemoteMessage.MessageType.REQUEST);

		RequestMessage.Builder rqstMsg = RequestMessage.newBuilder();
		rqstMsg.setType(RequestType.DATA);

		Data.Builder dataMsg = Data.newBuilder();

		dataMsg.setType(Data.DataType.DATA_AVAILABLE);
		dataMsg.setStrData("playstart");

		rqstMsg.setDataMessage(dataMsg);
		rmtMsg.setRequestMessage(rqstMsg);
		res = sendMessage(netSocket, rmtMsg);

		return res;
	}

	/**
	 * Sends a TIME_JUMP request with the target time in nData. No reply is read.
	 */
	public boolean sendDirectJump(int jumpTime) {
		boolean res = false;
		if (serverIP == null) {
			return res;
		}
		RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
		rmtMsg.setType(RemoteMessage.MessageType.REQUEST);

		RequestMessage.Builder rqstMsg = RequestMessage.newBuilder();
		rqstMsg.setType(RequestType.DATA);

		Data.Builder dataMsg = Data.newBuilder();

		dataMsg.setType(Data.DataType.TIME_JUMP);
		dataMsg.setNData(jumpTime);

		rqstMsg.setDataMessage(dataMsg);
		rmtMsg.setRequestMessage(rqstMsg);
		res = sendMessage(netSocket, rmtMsg);

		return res;
	}

	/**
	 * Sends a PLAY request carrying the URL in strData and the start time in nData.
	 */
	public boolean sendDirectPlay(String url, int jumpTime) {
		boolean res = false;
		if (serverIP == null) {
			return res;
		}
		RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
		rmtMsg.setType(RemoteMessage.MessageType.REQUEST);

		RequestMessage.Builder rqstMsg = RequestMessage.newBuilder();
		rqstMsg.setType(RequestType.DATA);

		Data.Builder dataMsg = Data.newBuilder();

		dataMsg.setType(Data.DataType.PLAY);

		String encodedUrl = null;
		try {
			// The string is turned into bytes in the platform default charset and decoded as
			// UTF-8. Where the default is UTF-8, as on Android, the text comes back unchanged.
			encodedUrl = new String(url.getBytes(), encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e(TAG, "sendDirectPlay Encoding error:" + e);
		}
		dataMsg.setStrData(encodedUrl);
		dataMsg.setNData(jumpTime);

		rqstMsg.setDataMessage(dataMsg);
		rmtMsg.setRequestMessage(rqstMsg);
		res = sendMessage(netSocket, rmtMsg);

		return res;
	}

	/**
	 * A null argument sends TEXT_SUBMIT with "enter". Any other string is sent as TEXT_INPUT.
	 */
	public boolean sendTextData(String str) {
		boolean res = false;
		if (serverIP == null)
			return res;

		RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
		rmtMsg.setType(RemoteMessage.MessageType.REQUEST);

		RequestMessage.Builder rqstMsg = RequestMessage.newBuilder();
		rqstMsg.setType(RequestType.DATA);

		Data.Builder dataMsg = Data.newBuilder();

		if (str != null) {
			dataMsg.setType(Data.DataType.TEXT_INPUT);

			String encodedText = null;
			try {
				encodedText = new String(str.getBytes(), encoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e(TAG, "sendTextData Encoding error:" + e);
			}
			dataMsg.setStrData(encodedText);
		} else {
			dataMsg.setType(Data.DataType.TEXT_SUBMIT);
			dataMsg.setStrData("enter");
		}

		rqstMsg.setDataMessage(dataMsg);
		rmtMsg.setRequestMessage(rqstMsg);
		res = sendMessage(netSocket, rmtMsg);

		return res;
	}

	/**
	 * Performs a single read and treats the bytes as one complete message, so a reply must fit in
	 * the 1024-byte buf and arrive in that one read. It returns null on timeout, on error, or at
	 * end of stream.
	 */
	private byte[] getDataFromTCP(Socket sock) {
		byte[] data = null;

		try {
			BufferedInputStream br = new BufferedInputStream(sock.getInputStream());
			
			int size = br.read(buf, 0, buf.length);
			
			// read returns -1 at end of stream and 0 only for an empty request, so only a positive
			// size yields data.
			if (size > 0) {
				data = new byte[size];
				System.arraycopy(buf, 0, data, 0, size);
			}
		} catch (IOException e) {
			Log.e("NOTI", "data receive error:" + e);
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Opens its own short-lived connection to one discovered player, sends a DEVICE_INFO request,
	 * and reads one reply. The reply is passed to serMgr, which must be set beforehand with
	 * setSerMgr. It returns false on connect, read or parse failure.
	 */
	private boolean getServerInfo(InetAddress addr, int port, String name) {
		RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
		rmtMsg.setType(RemoteMessage.MessageType.REQUEST);

		RequestMessage.Builder reqMsg = RequestMessage.newBuilder();
		reqMsg.setType(RequestType.DATA);

		Data.Builder dataMsg = Data.newBuilder();
		dataMsg.setType(DataType.DEVICE_INFO);

		DeviceInfo.Builder deviceMsg = DeviceInfo.newBuilder();

		deviceMsg.setMacAddr("none");

		dataMsg.setDeviceInfo(deviceMsg);

		reqMsg.setDataMessage(dataMsg);
		rmtMsg.setRequestMessage(reqMsg);

		// A separate socket keeps discovery from disturbing netSocket, which may carry an active
		// session.
		Socket searchSocket = new Socket();
		try {
			searchSocket.connect(new InetSocketAddress(addr, port), timeOut);
		} catch (IOException e) {
			Log.e(TAG, "search socket connect error :" + e);
			e.printStackTrace();

			return false;
		}

		sendMessage(searchSocket, rmtMsg);

		RemoteMessage remote;

		try {
			searchSocket.setSoTimeout(timeOut);
			byte[] data = getDataFromTCP(searchSocket);

			if (data == null) {
				Log.e(TAG, "Conncetion data null!!!!!");
				searchSocket.close();
				return false;
			}

			remote = RemoteMessage.parseFrom(data);

			// A zero timeout means an infinite read timeout, which restores the default before the
			// socket is closed.
			searchSocket.setSoTimeout(0);

		} catch (IOException e1) {
			Log.i(TAG, " search socket read error e1:" + e1);
			e1.printStackTrace();

			try {
				searchSocket.close();
			} catch (IOException e) {
				Log.e(TAG, " search socket close error e:" + e);
				e.printStackTrace();
			}
			return false;
		}

		DeviceInfo deviceInfo = remote.getResponseMessage().getDataMessage().getDeviceInfo();

		// For example, the name "Player [a1:b2:c3:d4:e5:f6]" has '[' at index 7, so substring(8,
		// 25) gives "a1:b2:c3:d4:e5:f6". A name without '[' is kept whole.
		int pos = name.indexOf("[");
		if (pos != -1)
			name = name.substring(pos + 1, pos + 18); // the 17-character MAC address after '['

		// The final argument is always true for servers added here.
		serMgr.addServer(name, deviceInfo.getDeviceName(), addr.getHostAddress(), port, deviceInfo.getSupportWakeOnLan(), deviceInfo.getSupportWifiDirect(),
				deviceInfo.getSupportContentsInfo(), deviceInfo.getHasInternalStorage(), deviceInfo.getSupportParing(), deviceInfo.getSupportTextInput(),
				deviceInfo.getSupportBGM(), deviceInfo.getSupportDiscInfo(), deviceInfo.getSupportListControl(), true);

		try {
			searchSocket.close();
		} catch (IOException e) {
			Log.e(TAG, "search socket close error :" + e);
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Ends an mDNS search early, but only if both the JmDNS instance and its receiver exist.
	 * Afterwards jmdns is null.
	 */
	public void stopSeraching() {
		if (jmdns != null && mdnsReceiver != null) {
			mdnsReceiver.stopRecivingData();

			try {
				jmdns.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			jmdns = null;
		}
	}

	/**
	 * Blocks the caller until the mDNS receiver reports the end of its search. Each player found
	 * is queried in turn, and the UDP broadcast search runs after that. The listener gets false
	 * for each player added and then true once.
	 */
	public boolean getServerInfo() {
		Log.d("LGBDP", "getServerInfo start");

		try {
			jmdns = JmDNS.create();

		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e(TAG, "JmDNS.create error:" + e1);
			// If JmDNS cannot start, the broadcast search is used alone, and the listener still
			// gets its final true.
			getServerInfoFromSDD();
			if (serverIpReceiveData != null)
				serverIpReceiveData.OnServerIpReceiveData(true);
			return true;
		}
		// Reset before the listener is registered, so a result from an earlier search cannot end
		// this wait.
		searchEnded = false;
		mdnsReceiver = new MDNSreceiver(jmdns);

		mdnsReceiver.setOnReciveDataListener(new MDNSreceiver.OnReciveDataListener() {

			@Override
			public boolean OnReciveData(boolean addedOk) {
				if (addedOk == true) {

					// The receiver's accumulated list is walked in order, and each entry gets a
					// blocking TCP query, so the total time grows with the number of players.
					ArrayList<ServerInfo> infoList = mdnsReceiver.getServerInfo();

					if (infoList.size() > 0) {

						Iterator<ServerInfo> iter = infoList.iterator();

						while (iter.hasNext()) {
							ServerInfo obj = iter.next();
							Log.i(TAG, "mDNS ip:" + obj.getInetAddress() + ", port:" + obj.getPort());
							if (getServerInfo(obj.getInetAddress(), obj.getPort(), obj.getName()) == true && serverIpReceiveData != null)
								serverIpReceiveData.OnServerIpReceiveData(false);
						}// end of while
					}// end of if(infoList.size() > 0) {
					// The broadcast search runs even after mDNS found players, so players that
					// answer both ways are queried twice.
					getServerInfoFromSDD();
					
					if (serverIpReceiveData != null)
						serverIpReceiveData.OnServerIpReceiveData(true);

					synchronized (jmdns) {
						searchEnded = true;
						jmdns.notifyAll();
					}//end of synchronized
				
				} else{
					Log.i(TAG, "JmDNS search time over!");
					synchronized(jmdns) {
						searchEnded = true;
						jmdns.notifyAll();
					}//end of synchronized
				}//end of if(addedOk == true)
				return true;
			}

		});

		// Registering the listener starts the search. From this point the callback above may run
		// on a JmDNS thread.
		jmdns.addServiceListener("_lg_bd_remote._tcp.local.", mdnsReceiver);

		// searchEnded holds even when the notify came before this wait began.
		synchronized (jmdns) {
			try {
				while (!searchEnded)
					jmdns.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}//end of try catch
		}//end of synchronized(jmdns)
		
		// Closed here after the wait, and also by stopSeraching if that runs first.
		try {
			jmdns.close();
		} catch (IOException e) {
			e.printStackTrace();
		}//end of try catch

		Log.i(TAG, "getServerIP func end");

		return true;

	}

	/**
	 * Broadcasts a 32-byte probe to UDP port 9736 on the local /24 and collects replies until 2 s
	 * pass with none. Each replying address is queried on TCP port 9740 through getServerInfo. It
	 * returns true in every case.
	 */
	public boolean getServerInfoFromSDD() {
		boolean bDone = false;
		DatagramSocket socket = null;
		int searchPort = 9736, controlPort = 9740;
		byte[] pseudoMac = new byte[24];

		for (int j = 0; j < pseudoMac.length; j++)
			pseudoMac[j] = 1;

		// Layout, little-endian: two 4-byte ints followed by 24 bytes, all set to 1, for 32 bytes
		// in total.
		ByteBuffer buffer = ByteBuffer.allocate(4 * 8);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(137130);
		buffer.putInt(1);
		buffer.put(pseudoMac);

		byte[] results = buffer.array();

		try {
			String broadcastIP = getBroadcastIP();

			DatagramPacket requestPacket = null;

			requestPacket = new DatagramPacket(results, 32, InetAddress.getByName(broadcastIP), searchPort);
			socket = new DatagramSocket();
			socket.send(requestPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any exception ends the loop, a 2 s receive timeout included, so the search lasts until
		// the first quiet 2 s gap.
		while (!bDone) {

			try {
				DatagramPacket packet = new DatagramPacket(results, results.length);

				// The timeout is set again each pass. Each received reply restarts the 2 s wait.
				socket.setSoTimeout(2000);
				socket.receive(packet);

				ByteBuffer revBuffer = ByteBuffer.allocate(4 * 8);

				revBuffer.order(ByteOrder.LITTLE_ENDIAN);
				// packet.getData() is the full 32-byte results array, so a shorter reply leaves
				// bytes from the previous contents after its end.
				revBuffer.put(packet.getData());

				revBuffer.position(0);

				int i_Dev_capability = revBuffer.getInt();
				int v_Version = revBuffer.getInt();

				// The 24-byte field is copied back into pseudoMac; only its first 17 characters are
				// passed on as the name.
				for (int i = 0; i < pseudoMac.length; i++) {
					pseudoMac[i] = revBuffer.get();
				}
				// The two leading ints are read only to move the buffer position to the 24-byte
				// field.
				getServerInfo(packet.getAddress(), controlPort, new String(pseudoMac, 0, 17));

			} catch (SocketTimeoutException e) {
				Log.e("LGBDP", "Socket Time Out:" + e.toString());
				bDone = true;
			} catch (Exception e) {
				Log.e("LGBDP", "What:" + e.toString());
				bDone = true;
			}
		}

		if (socket != null)
			socket.close();

		return true;
	}

	/**
	 * Keeps the first three octets of the local IPv4 address and appends 255. It depends on
	 * getLocalIpAddress returning a dotted IPv4 string.
	 */
	public String getBroadcastIP() {
		String myIP = getLocalIpAddress();
		StringTokenizer tokens = new StringTokenizer(myIP, ".");
		String broadcast = "";

		for (int cnt = 0; cnt < 3; cnt++) {
			broadcast += tokens.nextToken() + ".";
		}
		broadcast += "255";

		return broadcast;
	}

	/**
	 * Returns the cached localIP when set. Otherwise it scans each call and does not cache the
	 * result.
	 */
	public String getLocalIpAddress() {
		if (localIP != null)
			return localIP;

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en
						.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					Log.i(TAG,"more?:"+enumIpAddr.hasMoreElements());
					// Returns the first non-loopback IPv4 address of the first interface that has
					// one. That may be an address from a non-Wi-Fi interface.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, ex.toString());
		}

		return null;
	}

	public void setLocalIP(String ip) {
		localIP = ip;
	}

	public String getCurLocalIP() {
		return localIP;
	}

	
	/**
	 * Closes any previous socket and connects a new one to serverIP:serverPort within timeOut. It
	 * returns false if the close or the connect fails.
	 */
	private boolean createSockJob() {
		boolean res = false;
		if (netSocket == null) {
			netSocket = new Socket();
		} else {
			// A closed Socket cannot reconnect, so a new instance is needed before each connect.
			try {
				netSocket.close();
				netSocket = new Socket();

			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "socket close 1 error :" + e);
				return res;
			}
		}
		Log.i(TAG, "Socket has created..");
		try {
			netSocket.connect(new InetSocketAddress(serverIP, serverPort), timeOut);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "Socket: failed to connect.. :" + e);
			try {
				netSocket.close();
			} catch (IOException closeError) {
				Log.e(TAG, "Socket: close 2 error.. :" + closeError);
				closeError.printStackTrace();
				return res;
			}
			return res;
		}

		Log.d(TAG, "Socket has connected..");
		// connect either succeeds or throws, so this is true whenever it is reached.
		res = netSocket.isConnected();

		return res;
	}

	
	/**
	 * Does not connect when no server is set or Wi-Fi has no current network. getNetworkId returns
	 * -1 when the device is not associated.
	 */
	public boolean createSock(Context context) {
		Log.i(TAG, "createSock 1. netcomm serverIP:" + serverIP);

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (serverIP == null || wifiInfo.getNetworkId() == -1)
			return false;

		return createSockJob();
	}

	/**
	 * Same as the Context overload, but Wi-Fi state comes from the flag set by setWifiConnect.
	 */
	public boolean createSock() {
		Log.i(TAG, "createSock 2. netcomm serverIP:" + serverIP);

		if (serverIP == null || bWifiConnectState == false)
			return false;

		return createSockJob();
	}

	/**
	 * netSocket is kept after closing. The next createSockJob closes it again and replaces it.
	 */
	public void closeSock() {
		try {
			if (netSocket != null)
				netSocket.close();
		} catch (IOException e) {
			Log.i(TAG, "sock closed err :" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds the DATA_AVAILABLE poll used by ServerAliveCheck. Only the strData string differs
	 * between disc info and the other kind.
	 */
	private RemoteMessage.Builder getDataAvailableRmt(Boolean isDiscInfo) {
		RemoteMessage.Builder rmtMsg = RemoteMessage.newBuilder();
		rmtMsg.setType(RemoteMessage.MessageType.REQUEST);

		RequestMessage.Builder reqMsg = RequestMessage.newBuilder();
		reqMsg.setType(RequestType.DATA);

		Data.Builder data = Data.newBuilder();
		data.setType(DataType.DATA_AVAILABLE);

		if (isDiscInfo) {
			data.setStrData("gracenote");
		} else {
			data.setStrData("bgm");
		}

		reqMsg.setDataMessage(data);
		rmtMsg.setRequestMessage(reqMsg);

		return rmtMsg;
	}

	/**
	 * Stops only the most recent check, because isServerAlive replaces serverAliveCheck on each
	 * call.
	 */
	public void serverAliveStop() {
		if (serverAliveCheck != null)
			serverAliveCheck.serverAliveStop();
	}

	/**
	 * Blocks the caller for up to 3 s or 35 s. See ServerAliveCheck.checkAlive for the return
	 * values.
	 */
	public int isServerAlive(boolean isDiscInfo) {
		serverAliveCheck = new ServerAliveCheck(isDiscInfo);
		return serverAliveCheck.checkAlive();
	}

	/**
	 * Because serverIP is static, this disables sending in every instance until setServerIP is
	 * called again.
	 */
	public void clearIP() {
		serverIP = null;
	}

	public void setWifiConnect(boolean flag) {
		bWifiConnectState = flag;
	}

	/**
	 * Broadcasts a Wake-on-LAN magic packet to UDP port 9 on the local /24. The packet is 6 bytes
	 * of 0xFF followed by 16 copies of the 6-byte MAC, for 102 bytes. Nothing is sent if localIP
	 * is unset.
	 */
	public void sendMagicPacket(String mac) {
		if (localIP == null) {
			return;
		}

		byte[] bs = new byte[17 * 6];
		int pos = localIP.lastIndexOf(".");
		String broadcastIP = localIP.substring(0, pos) + ".255";

		Log.e(TAG, "sendMagicPacket :" + broadcastIP);

		ByteBuffer buffer = ByteBuffer.allocate(17*6);

		for (int i = 0; i < 6; i++)
			buffer.put((byte) 0xff);

		// Each byte is parsed from two hex digits at offsets 0, 3, 6, 9, 12 and 15, so the MAC
		// must be in 17-character form with one separator between pairs, such as
		// "a1:b2:c3:d4:e5:f6".
		for (int i = 0; i < 16; i++) {
			for (int j = 0; j < 6; j++)
				buffer.put((byte) Integer.parseInt(mac.substring(j * 3, (j * 3) + 2), 16));
		}

		byte[] magic = buffer.array();

		for (int k = 0; k < 6; k++)
			Log.d(TAG, k + ". value:" + mac.substring(k * 3, (k * 3) + 2));

		try {
			DatagramPacket packet2 = new DatagramPacket(magic, 17 * 6, InetAddress.getByName(broadcastIP), 9);
			DatagramSocket socket = new DatagramSocket();
			socket.send(packet2);
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the hardware address of serverIp in the kernel ARP table, limited to the interface
	 * that holds localIP. It returns the default hw string when no interface or table line
	 * matches.
	 */
	public String getMacFromArp(String serverIp) {
		String ip = null;
		Pattern pattern = null;
		BufferedReader bufferedReader = null;
		String line;
		String hw = "00:00:00:00:00:00";
		String intf = null;

		Log.d(TAG, "getMacFromArp serverIP:" + serverIp + ", netcomm localIp:" + localIP);
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			for (; en.hasMoreElements();) {
				NetworkInterface ni = en.nextElement();
				
				intf = ni.getName();
			
				if (ni != null) {
					Enumeration<InetAddress> nis = ni.getInetAddresses();
					for (; nis.hasMoreElements();) {
						InetAddress ia = nis.nextElement();
						
						if ( !ia.isLoopbackAddress()) {
							ip = ia.getHostAddress().toString();
							Log.e(TAG,"interface:"+intf+",IP:"+ip);

							// A match keeps ip non-null, which stops both loops with intf still
							// naming the matching interface.
							if (ip != NOIP && localIP.equals(ip)) {
								break;
							} else {
								ip = null;
							}
						}
					}
				}
				if (ip != null)
					break;
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		try {
			if (ip != null) {
				String ptrn = "^" + serverIp.replace(".", "\\.") + "\\s+0x1\\s+0x2\\s+([:0-9a-fA-F]+)\\s+\\*\\s+" + intf + "$";

				pattern = Pattern.compile(ptrn);

				bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"), 8192);

				while ((line = bufferedReader.readLine()) != null) {
					Log.e(TAG, "pattern:" + line);
					Matcher matcher = pattern.matcher(line);

					if (matcher.matches()) {
						Log.d(TAG, "match ok:" + line);
						hw = matcher.group(1);
						break;
					}
				}

				bufferedReader.close();
			} else {
				Log.e(TAG, "ip is null");
			}
		} catch (IOException e) {
			Log.d(TAG, "Can't open/read file ARP: " + e.getMessage());
		}

		Log.e(TAG, "Connection IP'mac:" + hw);
		return hw;
	}

	/**
	 * Returns the first non-loopback address of the interface, or NOIP when there is none or the
	 * interface is null.
	 */
	private String getInterfaceFirstIp(NetworkInterface ni) {
		if(ni != null) {
			Enumeration<InetAddress> nis = ni.getInetAddresses();
			for( ;nis.hasMoreElements();) {
				InetAddress ia = nis.nextElement();
				if ( !ia.isLoopbackAddress()) {
					return ia.getHostAddress();
				}
			}
		}
		
		return NOIP;
	}

}
