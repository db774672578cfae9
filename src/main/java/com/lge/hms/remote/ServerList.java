/*
 * Holds one discovered server's connection details (MAC, model string, IP, port), a set of
 * capability flags and a liveness flag. From the model string it derives an exact model code, a
 * group code and a short display name. getModelName builds on getModelGroup, which classifies by
 * the first three characters of the model, while getModelType needs an exact match. clear() resets
 * everything except the alive flag.
 */
package com.lge.hms.remote;

public class ServerList {
	
	/**
	 * Shared failure value of getModelType and getModelGroup; -1 lies outside both code ranges
	 * below.
	 */
	public static final int MODEL_UNKNOWN = -1;
	public static final int MODEL_BDP_5 = 0;
	public static final int MODEL_BDP_6 = 1;
	public static final int MODEL_HTS_6 = 2;
	public static final int MODEL_HRX_6 = 3;
	public static final int MODEL_STU_6 = 4;
	public static final int MODEL_GED = 5;
	
	/**
	 * Group codes are multiples of 0x100, so they never overlap the exact model codes 0 to 5;
	 * getModelName switches on these.
	 */
	public static final int MODEL_BDP_GROUP = 0x100;
	public static final int MODEL_HTS_GROUP = 0x200;
	public static final int MODEL_HRX_GROUP = 0x300;
	public static final int MODEL_STU_GROUP = 0x400;
	public static final int MODEL_GED_GROUP = 0x500;
	
	/**
	 * Short labels returned by getModelName; the HRX group is shown as HR.
	 */
	private final String MODEL_DISPLAY_NAME_UNKNOWN = "Unknown";
	private final String MODEL_DISPLAY_NAME_BDP = "BDP";
	private final String MODEL_DISPLAY_NAME_HTS = "HTS";
	private final String MODEL_DISPLAY_NAME_HR = "HR";
	private final String MODEL_DISPLAY_NAME_STU = "STU";
	private final String MODEL_DISPLAY_NAME_GED = "GED";
	
	/**
	 * Exact model strings that getModelType matches case-sensitively.
	 */
	private final String MODEL_NAME_BDP_5 = "BDP5";
	private final String MODEL_NAME_BDP_6 = "BDP6";
	private final String MODEL_NAME_HTS_6 = "HTS6";
	private final String MODEL_NAME_HRX_6 = "HRX6";
	private final String MODEL_NAME_STU_6 = "STU6";
	private final String MODEL_NAME_GED = "GED";
	
	/**
	 * Three-character prefixes compared by getModelGroup.
	 */
	private final String MODEL_NAME_BDP_GROUP = "BDP";
	private final String MODEL_NAME_HTS_GROUP = "HTS";
	private final String MODEL_NAME_HRX_GROUP = "HRX";
	private final String MODEL_NAME_STU_GROUP = "STU";
	private final String MODEL_NAME_GED_GROUP = "GED";
	
	private String macAddr = null;
	private String model = null;
	private String serverIP = null;
	private int port = 0;
	private boolean wakeOnLan = false;
	private boolean wifiDirect = false;
	private boolean contentsInfo = false;
	private boolean internalStorage = false;
	private boolean paring = false;
	private boolean textInput = false;
	private boolean BGM = false;
	private boolean discInfo = false;
	private boolean listControl = false;
	/**
	 * Set by the constructor or setAliveStatus and read by ServerListAdapter to colour servers
	 * that are not alive.
	 */
	private boolean isAlive = false;

	/**
	 * Copies every argument into its field with no checks, so model may arrive null, which the
	 * model methods below do not accept.
	 */
	public ServerList(String mac, String model, String ip, int port,
			boolean wWakeOnLan, boolean wWifiDirect, boolean wContentsInfo,
			boolean wInternalStorage, boolean wParing, boolean wTextInput,
			boolean wBGM, boolean wDiscInfo, boolean wListControl,
			boolean aliveStatus) {
		super();
		this.macAddr = mac;
		this.model = model;
		this.serverIP = ip;
		this.port = port;
		this.wakeOnLan = wWakeOnLan;
		this.wifiDirect = wWifiDirect;
		this.contentsInfo = wContentsInfo;
		this.internalStorage = wInternalStorage;
		this.paring = wParing;
		this.textInput = wTextInput;
		this.BGM = wBGM;
		this.discInfo = wDiscInfo;
		this.listControl = wListControl;
		this.isAlive = aliveStatus;
	}

	/**
	 * Needs a non-null model, else equals throws NullPointerException. Only an exact,
	 * case-sensitive match counts: "BDP6" gives MODEL_BDP_6 (1), while "BDP6X" or "bdp6" gives
	 * MODEL_UNKNOWN.
	 */
	public int getModelType() {
		int type = ServerList.MODEL_UNKNOWN;
		if(this.model.equals(this.MODEL_NAME_BDP_5)) {
			type = ServerList.MODEL_BDP_5;
		} else if(this.model.equals(this.MODEL_NAME_BDP_6)) {
			type = ServerList.MODEL_BDP_6;
		} else if(this.model.equals(this.MODEL_NAME_HTS_6)) {
			type = ServerList.MODEL_HTS_6;
		} else if(this.model.equals(this.MODEL_NAME_HRX_6)) {
			type = ServerList.MODEL_HRX_6;
		} else if(this.model.equals(this.MODEL_NAME_STU_6)) {
			type = ServerList.MODEL_STU_6;
		} else if(this.model.equals(this.MODEL_NAME_GED)) {
			type = ServerList.MODEL_GED;
		}
		return type;
	}
	
	public int getModelGroup() {
		int group = ServerList.MODEL_UNKNOWN;
		String modelGroup = null;
		
		// A model under three characters has no prefix, so modelGroup stays null and the result is
		// MODEL_UNKNOWN; "HRX6" gives "HRX" and so MODEL_HRX_GROUP (0x300).
		if(this.model.length() >= 3) {
			modelGroup = this.model.substring(0, 3);
		}
		if(modelGroup != null) {
			if(modelGroup.equals(this.MODEL_NAME_BDP_GROUP)) {
				group = ServerList.MODEL_BDP_GROUP;
			} else if(modelGroup.equals(this.MODEL_NAME_HTS_GROUP)) {
				group = ServerList.MODEL_HTS_GROUP;
			} else if(modelGroup.equals(this.MODEL_NAME_HRX_GROUP)) {
				group = ServerList.MODEL_HRX_GROUP;
			} else if(modelGroup.equals(this.MODEL_NAME_STU_GROUP)) {
				group = ServerList.MODEL_STU_GROUP;
			} else if(modelGroup.equals(this.MODEL_NAME_GED_GROUP)) {
				group = ServerList.MODEL_GED_GROUP;
			}
		}

		return group;
	}
	
	/**
	 * Works from the group, not the exact type, so "BDP5" and "BDP6" both read "BDP" and any model
	 * starting "HRX" reads "HR"; an unmatched prefix gives "Unknown".
	 */
	public String getModelName() {
		String name = MODEL_DISPLAY_NAME_UNKNOWN;
		int modelGroup = this.getModelGroup();
		switch(modelGroup) {
		case ServerList.MODEL_UNKNOWN :
			name = MODEL_DISPLAY_NAME_UNKNOWN;
			break;
		case ServerList.MODEL_BDP_GROUP :
			name = MODEL_DISPLAY_NAME_BDP;
			break;
		case ServerList.MODEL_HTS_GROUP :
			name = MODEL_DISPLAY_NAME_HTS;
			break;
		case ServerList.MODEL_HRX_GROUP :
			name = MODEL_DISPLAY_NAME_HR;
			break;
		case ServerList.MODEL_STU_GROUP :
			name = MODEL_DISPLAY_NAME_STU;
			break;
		case ServerList.MODEL_GED_GROUP :
			name = MODEL_DISPLAY_NAME_GED;
			break;
		// getModelGroup returns only the codes listed above, so this branch keeps the initial
		// "Unknown".
		default :
			break;
		}
		return name;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public boolean isSupportWakeOnLan() {
		return wakeOnLan;
	}

	public void setWakeOnLanState(boolean wWakeOnLan) {
		this.wakeOnLan = wWakeOnLan;
	}

	public boolean isSupportWifiDirect() {
		return wifiDirect;
	}

	public void setWifiDirectState(boolean wWifiDirect) {
		this.wifiDirect = wWifiDirect;
	}

	public boolean isSupportContentsInfo() {
		return contentsInfo;
	}

	public void setContentsInfoState(boolean wContentsInfo) {
		this.contentsInfo = wContentsInfo;
	}

	public boolean isSupportInternalStorage() {
		return internalStorage;
	}

	public void setInternalStorageState(boolean wInternalStorage) {
		this.internalStorage = wInternalStorage;
	}

	public boolean isSupportParing() {
		return paring;
	}

	public void setParing(boolean wParing) {
		this.paring = wParing;
	}

	public boolean isSupportTextInput() {
		return textInput;
	}

	public void setTextInput(boolean wTextInput) {
		this.textInput = wTextInput;
	}

	public boolean isSupportBGM() {
		return BGM;
	}

	public void setBGM(boolean wBGM) {
		this.BGM = wBGM;
	}

	public boolean isSupportDiscInfo() {
		return discInfo;
	}

	public void setDiscInfo(boolean wDiscInfo) {
		this.discInfo = wDiscInfo;
	}

	public boolean isSupportListContol() {
		return listControl;
	}

	public void setListControl(boolean wListControl) {
		this.listControl = wListControl;
	}

	public boolean isAliveStatus() {
		return isAlive;
	}

	public void setAliveStatus(boolean aliveStatus) {
		this.isAlive = aliveStatus;
	}

	/**
	 * Leaves isAlive as it was; afterwards model is null, so getModelType, getModelGroup and
	 * getModelName throw until setModel is called.
	 */
	public void clear() {
		this.macAddr = null;
		this.model = null;
		this.serverIP = null;
		this.port = 0;
		this.wakeOnLan = false;
		this.wifiDirect = false;
		this.contentsInfo = false;
		this.internalStorage = false;
		this.paring = false;
		this.textInput = false;
		this.BGM = false;
		this.discInfo = false;
		this.listControl = false;
	}

}
