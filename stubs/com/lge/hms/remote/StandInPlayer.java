package com.lge.hms.remote;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;
import com.lge.hms.remote.Remote.Data;
import com.lge.hms.remote.Remote.DeviceInfo;
import com.lge.hms.remote.Remote.KeyEvent;
import com.lge.hms.remote.Remote.Notification;
import com.lge.hms.remote.Remote.RemoteMessage;
import com.lge.hms.remote.Remote.RequestMessage;
import com.lge.hms.remote.Remote.ResponseMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A plain stand-in for the media player (a device, not rebuilt): it announces itself over mDNS and
 * answers the UDP search, takes the app's control connection on TCP 9740, prints the keys, mouse
 * moves and text that it gets, answers the app's questions from its folders, serves its info and
 * media folders over HTTP on 9743, reports playback to the app's UDP 9742, and after POWER sleeps
 * until a wake-on-LAN packet for its MAC comes on UDP 9.
 *
 * Alone: java ... com.lge.hms.remote.StandInPlayer MODEL MAC INFO_DIR MEDIA_DIR [FLAG ...]
 * with FLAG among wake_on_lan, wifi_direct, contents_info, internal_storage, paring, text_input,
 * bgm, disc_info, list_control.
 */
public class StandInPlayer {
	public static final String SERVICE_TYPE = "_lg_bd_remote._tcp.local.";
	public static final int CONTROL_PORT = 9740;
	public static final int SEARCH_PORT = 9736;
	public static final int HTTP_PORT = 9743;
	public static final int APP_NOTIFY_PORT = 9742;
	public static final int WAKE_PORT = 9;
	/** The folder that the app names in a PLAY request; it stands for the media folder. */
	public static final String MEDIA_ROOT = "/mnt/hdd/bdp/USER/MEDIA";

	private static final int SEARCH_MAGIC = 137130;
	private static final Set<String> PHOTO = new HashSet<String>(Arrays.asList("jpg", "jpeg", "png"));
	private static final Set<String> MOVIE = new HashSet<String>(Arrays.asList("avi", "divx", "mpg",
			"mpeg", "mkv", "mp4", "tp", "ts", "wmv", "asf", "vob", "m4v"));
	private static final Set<String> MUSIC = new HashSet<String>(Arrays.asList("m4a", "mp3", "wma", "wav"));
	/** The formats that this player plays; the others it lists but refuses. */
	private static final Set<String> PLAYABLE = new HashSet<String>(Arrays.asList("jpg", "jpeg", "png",
			"mp4", "mkv", "avi", "mpg", "mp3", "wav", "m4a"));

	private final String model;
	private final String mac;
	private final Set<String> flags;
	private final File infoDir;
	private final File mediaDir;
	private final InetAddress address;
	public int textLimit = 40;

	private volatile boolean running;
	private volatile boolean asleep;
	private JmDNS jmdns;
	private ServerSocket controlServer;
	private DatagramSocket searchSocket;
	private DatagramSocket wakeSocket;
	private Thread wakeThread, searchThread, controlThread;
	private HttpServer http;
	private final List<Socket> connections = new ArrayList<Socket>();
	private final List<String> received = new ArrayList<String>();

	private String text = "";
	private int playStart = 0;
	private Thread playback;
	private volatile Notification.Status status = Notification.Status.STATUS_STOP;
	private volatile int position;
	private String playing;
	private InetAddress appAddress;

	public StandInPlayer(String model, String mac, File infoDir, File mediaDir, InetAddress address,
			String... flags) {
		this.model = model;
		this.mac = mac;
		this.infoDir = infoDir;
		this.mediaDir = mediaDir;
		this.address = address;
		this.flags = new HashSet<String>(Arrays.asList(flags));
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("usage: StandInPlayer MODEL MAC INFO_DIR MEDIA_DIR [FLAG ...]");
			System.exit(2);
		}
		StandInPlayer player = new StandInPlayer(args[0], args[1], new File(args[2]), new File(args[3]),
				InetAddress.getByName(System.getProperty("net.mdns.interface", "127.0.0.1")),
				Arrays.copyOfRange(args, 4, args.length));
		player.start();
		System.out.println(args[0] + "[" + args[1] + "] is on; Ctrl-C stops it.");
		Thread.currentThread().join();
	}

	public synchronized void start() throws IOException {
		running = true;
		wakeSocket = new DatagramSocket(WAKE_PORT);
		wakeThread = thread("wake", new Runnable() {
			public void run() {
				listenForWake();
			}
		});
		http = HttpServer.create(new java.net.InetSocketAddress(HTTP_PORT), 0);
		http.createContext("/", exchange -> serveHttp(exchange));
		http.start();
		wake();
	}

	public void stop() {
		synchronized (this) {
			running = false;
			sleep();
			wakeSocket.close();
			http.stop(0);
		}
		waitFor(wakeThread);
	}

	/** What the player received, a line each, in order. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	public boolean isStopped() {
		return !running;
	}

	public boolean isAsleep() {
		return asleep;
	}

	private void log(String line) {
		System.out.println("[player] " + line);
		synchronized (received) {
			received.add(line);
		}
	}

	private static Thread thread(String name, Runnable job) {
		Thread t = new Thread(job, "player-" + name);
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** A socket closed under a thread that waits on it is let go when that thread is out. */
	private static void waitFor(Thread thread) {
		try {
			if (thread != null)
				thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Announces the player and opens its search and control ports. */
	private synchronized void wake() throws IOException {
		asleep = false;
		searchSocket = new DatagramSocket(SEARCH_PORT);
		controlServer = new ServerSocket(CONTROL_PORT);
		searchThread = thread("search", new Runnable() {
			public void run() {
				answerSearch(searchSocket);
			}
		});
		controlThread = thread("control", new Runnable() {
			public void run() {
				acceptControl(controlServer);
			}
		});
		jmdns = JmDNS.create(address);
		ServiceInfo service = ServiceInfo.create(SERVICE_TYPE, model + "[" + mac + "]", CONTROL_PORT, "");
		jmdns.registerService(service);
		// The app listens for a second only: the player is on once its name is announced.
		((javax.jmdns.impl.ServiceInfoImpl) service).waitForAnnounced(10000);
		log("on");
	}

	/** Stops announcing and refuses connections; only the wake-on-LAN port stays open. */
	private synchronized void sleep() {
		closeQuietly(controlServer);
		if (searchSocket != null)
			searchSocket.close();
		waitFor(controlThread);
		waitFor(searchThread);
		synchronized (connections) {
			for (Socket s : connections)
				closeQuietly(s);
			connections.clear();
		}
		stopPlayback();
		if (jmdns != null) {
			jmdns.unregisterAllServices();
			closeQuietly(jmdns);
			jmdns = null;
		}
		asleep = true;
		log("asleep");
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void listenForWake() {
		byte[] buf = new byte[256];
		while (running) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				wakeSocket.receive(packet);
			} catch (IOException e) {
				return;
			}
			if (isMagicPacketForMe(packet.getData(), packet.getLength()))
				synchronized (this) {
					if (running && asleep) {
						log("magic packet");
						try {
							wake();
						} catch (IOException e) {
							log("cannot wake: " + e);
						}
					}
				}
		}
	}

	private boolean isMagicPacketForMe(byte[] data, int length) {
		if (length < 102)
			return false;
		for (int i = 0; i < 6; i++)
			if (data[i] != (byte) 0xff)
				return false;
		String[] hex = mac.split(":");
		for (int rep = 0; rep < 16; rep++)
			for (int i = 0; i < 6; i++)
				if (data[6 + rep * 6 + i] != (byte) Integer.parseInt(hex[i], 16))
					return false;
		return true;
	}

	private void answerSearch(DatagramSocket socket) {
		byte[] buf = new byte[64];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				ByteBuffer request = ByteBuffer.wrap(buf, 0, packet.getLength()).order(ByteOrder.LITTLE_ENDIAN);
				if (packet.getLength() != 32 || request.getInt() != SEARCH_MAGIC)
					continue;
				log("search from " + packet.getAddress().getHostAddress());
				ByteBuffer reply = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
				reply.putInt(capabilities()).putInt(1).put(mac.getBytes(StandardCharsets.US_ASCII));
				socket.send(new DatagramPacket(reply.array(), 32, packet.getAddress(), packet.getPort()));
			} catch (IOException e) {
				return;
			}
		}
	}

	private int capabilities() {
		int bits = 0, i = 0;
		for (String flag : new String[] { "wake_on_lan", "wifi_direct", "contents_info", "internal_storage",
				"paring", "text_input", "bgm", "disc_info", "list_control" })
			bits |= (flags.contains(flag) ? 1 : 0) << i++;
		return bits;
	}

	private void acceptControl(ServerSocket server) {
		while (!server.isClosed()) {
			final Socket socket;
			try {
				socket = server.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (connections) {
				connections.add(socket);
			}
			log("connection");
			thread("connection", new Runnable() {
				public void run() {
					serveControl(socket);
				}
			});
		}
	}

	/**
	 * The app writes its messages with no length or delimiter, often back to back: a message ends
	 * once its request_message field is whole, or where a field number does not grow.
	 */
	static int messageEnd(byte[] buf, int len) {
		CodedInputStream in = CodedInputStream.newInstance(buf, 0, len);
		int last = 0;
		try {
			while (!in.isAtEnd()) {
				int start = in.getTotalBytesRead();
				int tag = in.readTag();
				int field = WireFormat.getTagFieldNumber(tag);
				if (field <= last)
					return start;
				in.skipField(tag);
				last = field;
				if (field == 2)
					return in.getTotalBytesRead();
			}
		} catch (IOException e) {
			// the message is not whole yet
		}
		return -1;
	}

	private void serveControl(Socket socket) {
		byte[] buf = new byte[64 * 1024];
		int len = 0;
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			int n;
			while ((n = in.read(buf, len, buf.length - len)) > 0) {
				len += n;
				int end;
				while (len > 0 && (end = messageEnd(buf, len)) > 0) {
					RemoteMessage reply = handle(RemoteMessage.parseFrom(Arrays.copyOf(buf, end)), socket);
					System.arraycopy(buf, end, buf, 0, len - end);
					len -= end;
					if (reply != null)
						out.write(reply.toByteArray());
				}
			}
		} catch (IOException e) {
			// the app closed the connection, or the player went to sleep
		} finally {
			synchronized (connections) {
				connections.remove(socket);
			}
			closeQuietly(socket);
		}
	}

	private RemoteMessage handle(RemoteMessage message, Socket socket) {
		RequestMessage request = message.getRequestMessage();
		switch (request.getType()) {
		case KEY_EVENT:
			onKey(request.getKeyEventMessage());
			return null;
		case MOUSE_EVENT:
			log("MOUSE_EVENT " + request.getMouseEventMessage().getXDelta() + " "
					+ request.getMouseEventMessage().getYDelta());
			return null;
		case MOUSE_WHEEL:
			log("MOUSE_WHEEL " + request.getMouseWheelMessage().getXScrollDelta() + " "
					+ request.getMouseWheelMessage().getYScrollDelta());
			return null;
		case DATA:
			return onData(request.getDataMessage(), socket);
		default:
			return null;
		}
	}

	private void onKey(KeyEvent key) {
		log("KEY_EVENT " + key.getAction() + " " + key.getCode());
		if (key.getAction() != KeyEvent.Action.UP)
			return;
		switch (key.getCode()) {
		case KEYCODE_POWER:
			thread("power", new Runnable() {
				public void run() {
					sleep();
				}
			});
			break;
		case KEYCODE_PAUSE:
			setStatus(Notification.Status.STATUS_PAUSE);
			break;
		case KEYCODE_MEDIA_PLAY_PAUSE:
			setStatus(status == Notification.Status.STATUS_PLAY ? Notification.Status.STATUS_PAUSE
					: Notification.Status.STATUS_PLAY);
			break;
		case KEYCODE_MEDIA_FAST_FORWARD:
			setStatus(Notification.Status.STATUS_FAST_FWD);
			break;
		case KEYCODE_MEDIA_FAST_BACKWARD:
			setStatus(Notification.Status.STATUS_FAST_BWD);
			break;
		case KEYCODE_MEDIA_STOP:
			stopPlayback();
			break;
		default:
			break;
		}
	}

	private void setStatus(Notification.Status next) {
		if (playback != null)
			status = next;
	}

	private RemoteMessage onData(Data data, Socket socket) {
		Data.Builder answer = Data.newBuilder().setType(data.getType());
		switch (data.getType()) {
		case DEVICE_INFO:
			log("DEVICE_INFO");
			answer.setDeviceInfo(deviceInfo());
			break;
		case TEXT_LIMIT:
			log("TEXT_LIMIT");
			answer.setNData(textLimit);
			break;
		case TEXT_INPUT:
			text = data.getStrData();
			log("TEXT_INPUT " + text);
			return null;
		case TEXT_SUBMIT:
			log("TEXT_SUBMIT " + text);
			text = "";
			return null;
		case AUTO_PAUSE:
			log("AUTO_PAUSE " + (data.getNData() == 0));
			return null;
		case TIME_JUMP:
			log("TIME_JUMP " + data.getNData());
			position = data.getNData();
			return null;
		case PLAY:
			log("PLAY " + data.getStrData());
			play(data.getStrData(), socket.getInetAddress());
			return null;
		case DATA_AVAILABLE:
			if ("gracenote".equals(data.getStrData()))
				answer.setBData(new File(infoDir, "disc_info.xml").isFile());
			else if ("bgm".equals(data.getStrData()))
				answer.setNData(new File(infoDir, "bgm_info.xml").isFile() ? 1 : -1);
			else if ("playstart".equals(data.getStrData()))
				answer.setNData(playStart);
			break;
		default:
			return null;
		}
		return RemoteMessage.newBuilder().setType(RemoteMessage.MessageType.RESPONSE)
				.setResponseMessage(ResponseMessage.newBuilder().setDataMessage(answer)).build();
	}

	private DeviceInfo.Builder deviceInfo() {
		return DeviceInfo.newBuilder().setMacAddr(mac).setDeviceName(model)
				.setSupportWakeOnLan(flags.contains("wake_on_lan"))
				.setSupportWifiDirect(flags.contains("wifi_direct"))
				.setSupportContentsInfo(flags.contains("contents_info"))
				.setHasInternalStorage(flags.contains("internal_storage"))
				.setSupportParing(flags.contains("paring"))
				.setSupportTextInput(flags.contains("text_input"))
				.setSupportBGM(flags.contains("bgm"))
				.setSupportDiscInfo(flags.contains("disc_info"))
				.setSupportListControl(flags.contains("list_control"));
	}

	/** Plays a file of the media folder: a second of playing for each KiB of the file. */
	private synchronized void play(String path, InetAddress app) {
		stopPlayback();
		File file = path.startsWith(MEDIA_ROOT) ? new File(mediaDir, path.substring(MEDIA_ROOT.length())) : null;
		if (file == null || !file.isFile()) {
			playStart = -1;
			return;
		}
		if (!PLAYABLE.contains(extension(file.getName()).toLowerCase())) {
			playStart = -2;
			return;
		}
		playStart = 1;
		playing = path;
		appAddress = app;
		position = 0;
		status = Notification.Status.STATUS_PLAY;
		final int total = (int) Math.max(10, file.length() / 1024);
		playback = new Thread(new Runnable() {
			public void run() {
				report(total);
			}
		}, "player-playback");
		playback.setDaemon(true);
		playback.start();
	}

	private synchronized void stopPlayback() {
		if (playback != null) {
			playback.interrupt();
			playback = null;
		}
	}

	private void report(int total) {
		try (DatagramSocket out = new DatagramSocket()) {
			while (!Thread.currentThread().isInterrupted() && position < total) {
				notifyApp(out, status, total);
				Thread.sleep(1000);
				if (status == Notification.Status.STATUS_PLAY)
					position++;
			}
			notifyApp(out, Notification.Status.STATUS_STOP, total);
		} catch (InterruptedException e) {
			try (DatagramSocket out = new DatagramSocket()) {
				notifyApp(out, Notification.Status.STATUS_STOP, total);
			} catch (IOException e2) {
				// the app is gone
			}
		} catch (IOException e) {
			// the app is gone
		}
		synchronized (this) {
			// a new play has started in the meantime: its state stays
			if (playback == null || playback == Thread.currentThread())
				playStart = 0;
		}
	}

	private void notifyApp(DatagramSocket out, Notification.Status state, int total) throws IOException {
		Notification noti = Notification.newBuilder().setType(Notification.NotiType.PLAYBACK_STATUS)
				.setStatus(state).setStrData(playing).setNData1(total).setNData2(position).build();
		sendNotification(out, noti);
	}

	/** Sends the app a notification, such as TOUCHPAD or TEXTINPUT, as the player's own screens do. */
	public void notifyApp(Notification.NotiType type, InetAddress app) throws IOException {
		try (DatagramSocket out = new DatagramSocket()) {
			appAddress = app;
			sendNotification(out, Notification.newBuilder().setType(type).build());
		}
	}

	private void sendNotification(DatagramSocket out, Notification noti) throws IOException {
		byte[] bytes = RemoteMessage.newBuilder().setType(RemoteMessage.MessageType.REQUEST)
				.setRequestMessage(RequestMessage.newBuilder().setType(RequestMessage.RequestType.NOTIFICATION)
						.setNotiMessage(noti)).build().toByteArray();
		out.send(new DatagramPacket(bytes, bytes.length, appAddress, APP_NOTIFY_PORT));
	}

	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	private static String baseName(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	private void serveHttp(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		log("HTTP " + exchange.getRequestURI());
		byte[] body = null;
		if (path.equals("/disc_info.xml") || path.equals("/cover_art.jpg") || path.equals("/bgm_info.xml")
				|| path.equals("/bgm_coverart.jpg")) {
			File file = new File(infoDir, path.substring(1));
			body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} else if (path.equals("/getContentList.php")) {
			body = contentList(query.get("loc"), query.get("type"));
		} else if (path.equals("/getThumbs.php")) {
			String name = query.get("name") + "." + query.get("ext");
			body = findMedia(name) == null ? null
					: ("<thumbs><newthumb>" + name + "</newthumb></thumbs>").getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/contents/thumbs/") || path.startsWith("/coverart/")) {
			File image = findMedia(path.substring(path.lastIndexOf('/') + 1));
			body = image == null ? null : Files.readAllBytes(image.toPath());
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}

	/** Finds a file of the given name anywhere in the media folder. */
	private File findMedia(String name) throws IOException {
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(mediaDir.toPath())) {
			return files.filter(p -> p.getFileName().toString().equals(name)).map(p -> p.toFile()).findFirst()
					.orElse(null);
		}
	}

	/** The folder's entries of the given type as the list XML: folders first, then the files. */
	private byte[] contentList(String loc, String type) {
		File dir = new File(mediaDir, loc == null ? "/" : loc);
		if (loc == null || loc.contains("..") || !dir.isDirectory())
			return null;
		Set<String> wanted = "MOVIE".equals(type) ? MOVIE : "MUSIC".equals(type) ? MUSIC
				: "PHOTO".equals(type) ? PHOTO : null;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<contentslist><location>")
				.append(escape(loc)).append("</location><type>").append(type).append("</type>\n");
		File[] entries = dir.listFiles();
		Arrays.sort(entries, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
				: a.getName().compareToIgnoreCase(b.getName()));
		for (File entry : entries) {
			String ext = extension(entry.getName());
			String kind = ext.toLowerCase();
			String thumbnail = "default";
			if (entry.isDirectory()) {
				ext = "Directory";
			} else if (!(wanted == null ? PHOTO.contains(kind) || MOVIE.contains(kind) || MUSIC.contains(kind)
					: wanted.contains(kind))) {
				continue;
			} else if (PHOTO.contains(kind)) {
				thumbnail = "none";
			} else if (MUSIC.contains(kind) && new File(dir, baseName(entry.getName()) + ".jpg").isFile()) {
				thumbnail = baseName(entry.getName()) + ".jpg";
			}
			xml.append("<content><name>").append(escape(entry.isDirectory() ? entry.getName() : baseName(entry.getName())))
					.append("</name><ext>").append(ext).append("</ext><thumbnail>").append(thumbnail)
					.append("</thumbnail></content>\n");
		}
		return xml.append("</contentslist>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
