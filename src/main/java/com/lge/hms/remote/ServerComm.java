/*
 * Keeps one process-wide registry of discovered servers and tracks the selected one, linking it to
 * a NetworkComm worker and a device database. Discovery results come in through addServer, which
 * drops duplicates by MAC. Selecting by list index through setServerIP passes that server's IP and
 * port to NetworkComm. Most getters read the selected entry's capability flags and fall back to
 * false, null or 0 when nothing is selected. updateDeviceList merges stored wake-on-LAN devices
 * into the list and writes every entry back to the database. startGetServerInfo only works after
 * setLocalIpAddr has supplied an address.
 */
package com.lge.hms.remote;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class ServerComm {

	public static final String TAG = "LGBDP";
	public static final int SERVERLIST_ITEM_NONE = 0;
	public static final int SERVERLIST_ITEM_DEAD = 1;
	public static final int SERVERLIST_ITEM_ALIVE	= 2;
	/**
	 * Created eagerly when the class loads, so the constructor and its NetworkComm start run on
	 * the first access to getInstance or any static member.
	 */
	private static final ServerComm _theInstance = new ServerComm();
	/**
	 * Kept in insertion order, and list positions serve as the indexes that setServerIP(int),
	 * getServerAliveStatus, deleteDeviceList and getServerMacAddress take. At most one entry per
	 * MAC, because both addServer overloads check isServerExist first.
	 */
	private ArrayList<ServerList> serverListMap = new ArrayList<ServerList>();
	/**
	 * The selected server. It can be an element of serverListMap, an object passed to
	 * setServerIP(ServerList), or a synthetic demo entry that is not in the list.
	 */
	private ServerList curServerInfo;
	private NetworkComm netComm = null;
	private String currSerName = null;
	private String localIP = null;
	/**
	 * Model group reported by the two model getters when no model is known. It also chooses which
	 * flags the demo entry gets in serverInfoUpdate.
	 */
	private int MODEL_DEMO = ServerList.MODEL_BDP_GROUP;
	private Maintab maintabPtr = null;
	private ServerComm()
	{
		Log.i(TAG,"private ServceCom");
		if (serverListMap.size() > 0) {
			serverListMap.clear();
		}
		if (netComm == null) {
			netComm = new NetworkComm();
		}
		// The worker is started here once, and NetworkComm gets this manager so it can report back
		// through it.
		netComm.start();
		netComm.setSerMgr(this);
	}
	public int getCurrentModelType() {
		String model = null;
		if (curServerInfo != null) {
			model = curServerInfo.getModel();
		}
		// Null selection and null model both fall back to MODEL_DEMO. For example, the demo entry
		// from serverInfoUpdate(true) has a null model, so this getter returns MODEL_DEMO.
		if (model == null) return MODEL_DEMO;
		return curServerInfo.getModelType();
	}
	public int getCurrentModelGroup() {
		String model = null;
		if (curServerInfo != null) {
			model = curServerInfo.getModel();
		}
		if (model == null) return MODEL_DEMO;
		return curServerInfo.getModelGroup();
	}
	public String getCurrSerName() {
		return currSerName;
	}
	public static ServerComm getInstance()
	{
		return _theInstance;
	}

	/**
	 * Keeps the same object but empties it through ServerList.clear, and resets the network target
	 * to a null IP and port 0.
	 */
	public void clearCurSeverInfo()
	{
		if (curServerInfo != null)
		{
			curServerInfo.clear();
			netComm.setServerIP(null, 0);
		}
	}

	/**
	 * Discovery runs only after setLocalIpAddr has stored an address. Otherwise the call only
	 * logs.
	 */
	public void startGetServerInfo() {
		if (localIP != null) {
			netComm.getServerInfo();
		} else {
			Log.i(TAG, "No Local IP address");
		}
	}

	public void setLocalIpAddr(String ip) {
		localIP = ip;
		netComm.setLocalIP(ip);
	}
	public boolean registerService(ServerMgrService serverMgrSer) {
		Log.i(TAG,"registerService");
		netComm.setSerMgrSer(serverMgrSer);
		return true;
	}
	public boolean waitKeyboardInput() {
		netComm.start();
		return true;
	}
	public String getServerMac()
	{
		if (curServerInfo != null)
		{
			return curServerInfo.getMacAddr();
		}
		return null;
	}
	public String getServerIP()
	{
		if (curServerInfo != null)
		{
			return curServerInfo.getServerIP();
		}
		return null;
	}
	public int getServerPort()
	{
		if (curServerInfo != null)
		{
			return curServerInfo.getPort();
		}
		return 0;
	}
	
	/**
	 * Selects the given entry without adding it to the list and without changing currSerName,
	 * unlike the index overload.
	 */
	public void setServerIP(ServerList serverInfo)
	{
		curServerInfo = serverInfo;
		netComm.setServerIP(serverInfo.getServerIP(), serverInfo.getPort());
		Log.i(TAG,"Set Server IP:"+curServerInfo.getServerIP());
	}
	/**
	 * Walks the list counting positions. The result is the entry's alive status, not whether the
	 * selection worked. An index outside 0..size-1 returns false and leaves the selection and
	 * currSerName unchanged.
	 */
	public boolean setServerIP(int index)
	{
		int cnt = 0;
		Iterator it = serverListMap.iterator();
		while(it.hasNext())
		{
			ServerList obj = (ServerList)it.next();
			if (cnt == index)
			{
				curServerInfo = obj;
				netComm.setServerIP(curServerInfo.getServerIP(), curServerInfo.getPort());
				Log.i(TAG,"Set Server IP:"+curServerInfo.getServerIP());
				// Display name in the form "model(ip)". It has no space before the parenthesis,
				// unlike the labels that getBDPs builds.
				currSerName =obj.getModelName() + "("+ obj.getServerIP() +")";
				return obj.isAliveStatus();
			}
			cnt++;
		}
		return false;
	}
	public boolean isServerExist(String mac)
	{
		Iterator it = serverListMap.iterator();
		while(it.hasNext())
		{ 
			ServerList obj = (ServerList)it.next();
			if (obj.getMacAddr().equals(mac))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns true in both branches, so a caller cannot tell that a duplicate MAC was rejected.
	 * The original entry is kept, not updated.
	 */
	public boolean addServer(String mac, String model, String ip, int port,
			boolean onLan, boolean wifi, boolean contents, boolean hard,
			boolean paring, boolean textInput, boolean bgm, boolean discInfo,
			boolean LIST, boolean isAlive) {
		if (!isServerExist(mac)) 
		{
			serverListMap.add(new ServerList(mac, model, ip, port,
					onLan, wifi, contents, hard, paring, textInput,
					bgm, discInfo, LIST, isAlive));
			Log.i(TAG, "Server1 Add:mac:" + mac + "\tmodel:" + model
					+ ",length:" + model.length() + "\tIP:" + ip + "\tPORT:"
					+ port + ", wakeonlan:" + onLan + ", wifi:" + wifi
					+ ", cotents:" + contents + ", hard:" + hard);
			Log.i(TAG, "           paring:" + paring + ", textInput:"
					+ textInput + ", BGM:" + bgm + ", discInfo:" + discInfo
					+ ", listControl:" + LIST + ", isAlive:" + isAlive);

		} 
		else 
		{
			Log.e(TAG, "Same Server Add:mac:" + mac + "\tmodel:" + model
					+ "\tIP:" + ip + "\tPORT:" + port);
		}
		return true;
	}
	public boolean addServer(ServerList serverInfo)
	{
		if (!isServerExist(serverInfo.getMacAddr()))
		{
			Log.i(TAG,"Server2 Add:mac:"+serverInfo.getMacAddr()+"\tmodel:"+serverInfo.getModel()+"\tIP:"+serverInfo.getServerIP()+"\tPORT:"+serverInfo.getPort()
					+", wakeonlan:"+serverInfo.isSupportWakeOnLan()
					+", wifi:"+serverInfo.isSupportWifiDirect()
					+", cotents:"+serverInfo.isSupportContentsInfo()
					+", hard:"+serverInfo.isSupportInternalStorage());
			Log.i(TAG,"           paring:"+serverInfo.isSupportParing()
					+", textInput:"+serverInfo.isSupportTextInput()
					+", BGM:"+serverInfo.isSupportBGM()
					+", discinfo:"+serverInfo.isSupportDiscInfo()
					+", listControl:"+serverInfo.isSupportListContol());
			serverListMap.add(serverInfo);
		}
		else
		{
			Log.e(TAG, "Same Server Add:mac:" + serverInfo.getMacAddr()
					+ "\tmodel:" + serverInfo.getModel() + "\tIP:"
					+ serverInfo.getServerIP() + "\tPORT:"
					+ serverInfo.getPort());
		}
		return true;
	}
	/**
	 * Passing true also clears the selected entry and the network target. Passing false leaves
	 * curServerInfo in place even though it may no longer be in the list.
	 */
	public void clearServerList(boolean curInfo)
	{
		serverListMap.clear();
		if (curInfo)
			clearCurSeverInfo();
	}
	public int getServerNum()
	{
		return serverListMap.size();
	}

	/**
	 * Returns null when index is negative or past the end.
	 */
	public String getServerMacAddress(int index)
	{
		int cnt = 0;
		Log.i(TAG,"getServerMacAddress size:"+serverListMap.size());
		Iterator it = serverListMap.iterator();
		while(it.hasNext())
		{ 
			ServerList obj = (ServerList)it.next();
			if (index == cnt)
			{
				return obj.getMacAddr();
			}
			cnt++;
			
		}
		return null;
	}
	/**
	 * One label per entry, in list order, so label positions match the indexes used by
	 * setServerIP(int).
	 */
	public ArrayList<String> getBDPs() {
		Log.i(TAG, "GetBDPs size:" + serverListMap.size());
		ArrayList<String> name = new ArrayList<String>();
		Iterator it = serverListMap.iterator();
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			name.add(obj.getModelName() + " (" + obj.getServerIP() + ")");
		}
		return name;
	}
	
	/**
	 * Returns the live list itself, so any change a caller makes changes the registry.
	 */
	public ArrayList<ServerList> getServerList()
	{
		return serverListMap;
	}
	/**
	 * Position of the first entry with this MAC, or -1. updateDeviceList(Context, String) uses it
	 * to decide between removing an entry and marking it dead.
	 */
	public int isMacAddressExist(String mac)
	{
		Iterator it = serverListMap.iterator();
		int cnt = 0;
		while(it.hasNext())
		{ 
			ServerList obj = (ServerList)it.next();
			if (obj.getMacAddr().equals(mac))
			{
				return cnt;
			}
			cnt++;
		}
		return -1;
	}
	/**
	 * Returns 0 when the MAC is not listed. Mac must be non-null because equals is called on it.
	 */
	public int getPortfromMac(String Mac) {
		int Port = 0;
		Iterator it = serverListMap.iterator();
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			if (Mac.equals(obj.getMacAddr())) {
				return obj.getPort();
			}
		}
		return Port;
	}
	
	// File name is the current server's MAC address without separators, plus ".txt"
	public String getFileNamefromMac()
	{
		String MacAdd = null;
		StringBuffer FileName = new StringBuffer();
		
		if (curServerInfo != null ) {
			MacAdd =  curServerInfo.getMacAddr();
		}
		if(MacAdd != null){
			// Takes two characters at offsets 0, 3, 6, 9, 12 and 15, skipping the separators. For
			// example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF.txt". The MAC must be at least 17
			// characters long, or substring throws.
			for(int i = 0 ;i < 17 ; i = i+3){
				FileName.append(MacAdd.substring(i, i +2));
				
			}
			FileName.append(".txt");
			Log.d("FILE","current res: "+FileName.toString()+"MAC: "+MacAdd);
			
			
		}
		// Returns an empty string, not null, when nothing is selected or the MAC is null.
		return FileName.toString();
	}
	
	/**
	 * Returns null when the MAC is not listed. The model lookup below behaves the same way.
	 */
	public String getIPfromMac(String Mac) {
		String IP = null;
		Iterator it = serverListMap.iterator();
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			if (Mac.equals(obj.getMacAddr())) {
				return obj.getServerIP();
			}
		}
		return IP;
	}
	public String getModelTypefromMac(String Mac) {
		String model = null;
		Iterator it = serverListMap.iterator();
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			if (Mac.equals(obj.getMacAddr())) {
				return obj.getModel();
			}
		}
		return model;
	}
	
	/**
	 * Turns each stored row into an entry marked not alive. Integer columns equal to 1 become true
	 * flags. With an empty table, moveToFirst fails, isAfterLast is true and the loop body never
	 * runs.
	 */
	private void updateServerList(DeviceNotesDbAdapter DbHelper) {
		Cursor notesCursor = DbHelper.fetchAllNotes();
		notesCursor.moveToFirst();
		while (!notesCursor.isAfterLast()) {
			ServerList obj = new ServerList(notesCursor.getString(DeviceNotesDbAdapter.INDEX_MAC),
					notesCursor.getString(DeviceNotesDbAdapter.INDEX_MODEL),
					notesCursor.getString(DeviceNotesDbAdapter.INDEX_IP),
					notesCursor.getInt(DeviceNotesDbAdapter.INDEX_PORT),
					notesCursor.getInt(DeviceNotesDbAdapter.INDEX_WAKE_ON_LAN) == 1,
					notesCursor.getInt(DeviceNotesDbAdapter.INDEX_WIFI_DIRECT) == 1,
					notesCursor.getInt(DeviceNotesDbAdapter.INDEX_CONTENTS_INFO) == 1,
					notesCursor.getInt(DeviceNotesDbAdapter.INDEX_INTERNAL_STORAGE) == 1,
					notesCursor.getInt(DeviceNotesDbAdapter.INDEX_PARING) == 1,
					notesCursor.getInt(DeviceNotesDbAdapter.INDEX_TEXT_INPUT) == 1,
					notesCursor.getInt(DeviceNotesDbAdapter.INDEX_BGM) == 1,
					notesCursor.getInt(DeviceNotesDbAdapter.INDEX_DISC_INFO) == 1,
					notesCursor.getInt(DeviceNotesDbAdapter.INDEX_LIST_CONTROL) == 1,
					false);

			Iterator it = serverListMap.iterator();
			boolean sameItem = false;
			while (it.hasNext()) {
				ServerList obj2 = (ServerList) it.next();
				if (obj2.getMacAddr().equals(obj.getMacAddr())) {
					sameItem = true;
					break;
				}
			}
			// When no match is found the loop has used up the iterator, so hasNext is false and
			// the test depends only on sameItem.
			if (it.hasNext() == false && sameItem == false) {
				// Only stored devices that support wake-on-LAN are added, and they appear as
				// SERVERLIST_ITEM_DEAD until serverInfoUpdate or a new discovery marks them alive.
				if (obj.isSupportWakeOnLan()) {
					addServer(obj);
				}
			}
			notesCursor.moveToNext();
		}
		notesCursor.close();
	}
	
	/**
	 * Merges stored devices into the list first, then writes every listed entry back to the
	 * database. A found row id (0 or more) is updated, and any other entry becomes a new row.
	 */
	public void updateDeviceList(Context context) {
		DeviceNotesDbAdapter DbHelper = new DeviceNotesDbAdapter(context);
		DbHelper.open();
		updateServerList(DbHelper);
		Iterator it = serverListMap.iterator();
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			long id = DbHelper.searchMacAddrFromNote(obj.getMacAddr());
			if (id >= 0)
				DbHelper.updateNote(id, obj.getMacAddr(), obj.getModel(),
						obj.getServerIP(), obj.getPort(),
						obj.isSupportWakeOnLan(), obj.isSupportWifiDirect(),
						obj.isSupportContentsInfo(),
						obj.isSupportInternalStorage(), obj.isSupportParing(),
						obj.isSupportTextInput(), obj.isSupportBGM(),
						obj.isSupportDiscInfo(), obj.isSupportListContol());
			else {
				DbHelper.createNote(false, false, obj.getMacAddr(),
						obj.getModel(), obj.getServerIP(), obj.getPort(),
						obj.isSupportWakeOnLan(), obj.isSupportWifiDirect(),
						obj.isSupportContentsInfo(),
						obj.isSupportInternalStorage(), obj.isSupportParing(),
						obj.isSupportTextInput(), obj.isSupportBGM(),
						obj.isSupportDiscInfo(), obj.isSupportListContol());
			}
		}
		DbHelper.close();
	}

	/**
	 * Handles a device going off. An entry without wake-on-LAN is removed, so its later positions
	 * shift down by one. An entry with wake-on-LAN stays in place, marked dead.
	 */
	public void updateDeviceList(Context context ,String mac){
		
		Log.e("LGBDP", "power off mac:" + mac);
		int index = isMacAddressExist(mac);
		if (index >= 0)
		{
			ServerList obj = serverListMap.get(index);
		    Log.e("LGBDP", "power off index:" + index);
			if (obj.isSupportWakeOnLan() == false) {
				Log.e("LGBDP", "power off index:" + index+"+ remove");
				serverListMap.remove(index);
			} else {
				Log.e("LGBDP", "power off index:" + index+"+ replace");
				obj.setAliveStatus(false);
				serverListMap.set(index,obj);
				
			}
		}
		else 	{
			Log.i(TAG, "no device list");
		}
	}

	/**
	 * Removes by position from both the database and the list. The break right after remove stops
	 * the iterator from being used again after the list changed. An out-of-range position changes
	 * nothing.
	 */
	public void deleteDeviceList(Context context, int position) {
		DeviceNotesDbAdapter DbHelper = new DeviceNotesDbAdapter(context);
		DbHelper.open();
		Iterator it = serverListMap.iterator();
		int index = 0;
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			if (index == position) {
				int rowid = DbHelper.searchMacAddrFromNote(obj.getMacAddr());
				DbHelper.deleteNote(rowid);
				serverListMap.remove(position);
				break;
			}
			index++;
		}
		DbHelper.close();
	}

	public String getDefaultDevice(Context context) {
		String macAddr = null;
		DeviceNotesDbAdapter DbHelper = new DeviceNotesDbAdapter(context);
		DbHelper.open();
		macAddr = DbHelper.getDefaultDeviceMac();
		DbHelper.close();
		return macAddr;
	}
	
	public String getLastDevice(Context context) {
		String macAddr = null;
		DeviceNotesDbAdapter DbHelper = new DeviceNotesDbAdapter(context);
		DbHelper.open();
		macAddr = DbHelper.getLastDeviceMac();
		DbHelper.close();
		return macAddr;
	}

	/**
	 * Acts only when mac is stored and differs from the current last device: the old last row is
	 * cleared first, then the new row is flagged. mac must be non-null, and the result is always
	 * true.
	 */
	public boolean setLastDevice(Context context,String mac) {
			Log.e("LGBDP","set last device");
		DeviceNotesDbAdapter DbHelper = new DeviceNotesDbAdapter(context);
		DbHelper.open();
		int rowId = DbHelper.searchMacAddrFromNote(mac);
		String lastMac = DbHelper.getLastDeviceMac();
		if ((!mac.equals(lastMac)) && rowId!= -1) {
			if (lastMac != null) {
				DbHelper.upDateNoteLastDeviceStatus(
						DbHelper.searchMacAddrFromNote(lastMac),
						false);
			}
			DbHelper.upDateNoteLastDeviceStatus(rowId, true);
		}
		DbHelper.close();
		return true;
	}
	
	
	/**
	 * A null mac only clears the current default. A different mac flags its row if it is stored,
	 * then clears the old default, so an unstored mac leaves no default at all. A mac equal to the
	 * current default changes nothing.
	 */
	public boolean setDefaultDevice(Context context, String mac) {
		DeviceNotesDbAdapter DbHelper = new DeviceNotesDbAdapter(context);
		DbHelper.open();
		int rowId = DbHelper.searchMacAddrFromNote(mac);
		String defaultMac = DbHelper.getDefaultDeviceMac();
		if (mac == null) {
			if (defaultMac != null) {
				DbHelper.upDateNoteDefaultDeviceStatus(
						DbHelper.searchMacAddrFromNote(defaultMac),false);
			}
		} else if (!mac.equals(defaultMac)) {
			if(rowId!=-1){
				DbHelper.upDateNoteDefaultDeviceStatus(rowId, true);
			}
			if (defaultMac != null) {
				DbHelper.upDateNoteDefaultDeviceStatus(
						DbHelper.searchMacAddrFromNote(defaultMac),
						false);
			}
			
		}
		DbHelper.close();
		return true;
	}

	/**
	 * Reads the cursor without moving it, so the cursor from fetchNote must already be on the row
	 * for this MAC. The entry is built as alive and is not added to the list.
	 */
	public ServerList getDefaultServerList(Context context,String macAddr)
	{
		ServerList serverList = null;
		DeviceNotesDbAdapter DbHelper = new DeviceNotesDbAdapter(context);
		DbHelper.open();
		Cursor notesCursor = DbHelper.fetchNote(DbHelper.searchMacAddrFromNote(macAddr));
		serverList = new ServerList(notesCursor.getString(DeviceNotesDbAdapter.INDEX_MAC),
				notesCursor.getString(DeviceNotesDbAdapter.INDEX_MODEL),
				notesCursor.getString(DeviceNotesDbAdapter.INDEX_IP),
				notesCursor.getInt(DeviceNotesDbAdapter.INDEX_PORT),
				notesCursor.getInt(DeviceNotesDbAdapter.INDEX_WAKE_ON_LAN) == 1,
				notesCursor.getInt(DeviceNotesDbAdapter.INDEX_WIFI_DIRECT) == 1,
				notesCursor.getInt(DeviceNotesDbAdapter.INDEX_CONTENTS_INFO) == 1,
				notesCursor.getInt(DeviceNotesDbAdapter.INDEX_INTERNAL_STORAGE) == 1,
				notesCursor.getInt(DeviceNotesDbAdapter.INDEX_PARING) ==1,
				notesCursor.getInt(DeviceNotesDbAdapter.INDEX_TEXT_INPUT) == 1,
				notesCursor.getInt(DeviceNotesDbAdapter.INDEX_BGM) == 1,
				notesCursor.getInt(DeviceNotesDbAdapter.INDEX_DISC_INFO) == 1,
				notesCursor.getInt(DeviceNotesDbAdapter.INDEX_LIST_CONTROL) == 1,
				true);
		notesCursor.close();
		DbHelper.close();
		return serverList;
	}
	
	/**
	 * Sends a wake-on-LAN packet to the selected server's MAC. Nothing happens when there is no
	 * worker or no selection.
	 */
	public void sendMagicPacket()
	{
		if (netComm != null && curServerInfo != null)
		{
			netComm.sendMagicPacket(curServerInfo.getMacAddr());
		}
	}
	
	/**
	 * This and the next three lookups return false when the MAC is not listed, the same as for a
	 * device without the feature.
	 */
	public boolean getWakeOnLanStateFromMac(String mac) {
		Iterator it = serverListMap.iterator();
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			if (obj.getMacAddr().equals(mac)) {
				return obj.isSupportWakeOnLan();
			}
		}
		return false;
	}
	
	public boolean getWifiDirectStateFromMac(String mac) {
		Iterator it = serverListMap.iterator();
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			if (obj.getMacAddr().equals(mac)) {
				return obj.isSupportWifiDirect();
			}
		}
		return false;
	}
	
	public boolean getContentsInfoStateFromMac(String mac) {
		Iterator it = serverListMap.iterator();
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			if (obj.getMacAddr().equals(mac)) {
				return obj.isSupportContentsInfo();
			}
		}
		return false;
	}
	
	public boolean getInternalStorageStateFromMac(String mac) {
		Iterator it = serverListMap.iterator();
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			if (obj.getMacAddr().equals(mac)) {
				return obj.isSupportInternalStorage();
			}
		}
		return false;
	}
	
	/**
	 * This and the following state getters read the selected entry and return false when nothing
	 * is selected.
	 */
	public boolean getWakeOnLanState(){
		if(curServerInfo != null){
			return curServerInfo.isSupportWakeOnLan();
		}else{
			return false;
		}
	}

	public boolean getWifiDirectState(){
		if(curServerInfo != null)
			return curServerInfo.isSupportWifiDirect();
		else
			return false;
	}
	
	public boolean getContentsInfoState(){
		if(curServerInfo != null)
			return curServerInfo.isSupportContentsInfo();
		else
			return false;
	}
	
	public boolean getInternalStorageState(){
		if(curServerInfo != null)
			return curServerInfo.isSupportInternalStorage();
		else
			return false;
	}
	
	public boolean getParingState(){
		if(curServerInfo != null)
			return curServerInfo.isSupportParing();
		else
			return false;
	}
	public boolean getTextInputState(){
		if(curServerInfo != null)
			return curServerInfo.isSupportTextInput();
		else
			return false;
	}

	public boolean getBGMState(){
		if(curServerInfo != null)
			return curServerInfo.isSupportBGM();
		else
			return false;
	}
	
	public boolean getDiscInfoState(){
		if(curServerInfo != null)
			return curServerInfo.isSupportDiscInfo();
		else
			return false;
	}
	
	public boolean getListContolState(){
		if(curServerInfo != null)
			return curServerInfo.isSupportListContol();
		else
			return false;
	}

	public NetworkComm getNetworkComm() {
		return netComm;
	}
    
	public void stopSeraching() {
		netComm.stopSeraching();
	}

	public int getServerListSize() {
		return serverListMap.size();
	}
	/**
	 * Maps a list position to ALIVE or DEAD, and to NONE when the position is negative or past the
	 * end.
	 */
	public int getServerAliveStatus(int position) {
		int cnt = 0;
		Iterator it = serverListMap.iterator();
		while (it.hasNext()) {
			ServerList obj = (ServerList) it.next();
			if (position == cnt) {
				if (obj.isAliveStatus()) {
						return SERVERLIST_ITEM_ALIVE;
					}else
						return SERVERLIST_ITEM_DEAD;
			}
			cnt++;
		}
		return SERVERLIST_ITEM_NONE;
	}
	
	/**
	 * Changes the fallback of both model getters and the flags of the next demo entry.
	 */
	public void setDemoModel(int demo) {
		MODEL_DEMO = demo;
	}
	
	public void setMaintabPtr(Maintab ptr) {
		maintabPtr = ptr;
	}
	
	public void mainTabFinish() {
		if (maintabPtr != null) {
			maintabPtr.finish();
		}
	}

	/**
	 * With demo true, builds a synthetic selected entry whose flags depend on MODEL_DEMO. BDP, HTS
	 * and HRX get BGM, disc info and list control, STU gets only text input, and any other value
	 * leaves every flag false.
	 */
	public void serverInfoUpdate(boolean demo) {
		if(demo) {
			boolean paring = false;
			boolean textInput = false;
			boolean bgm = false;
			boolean discInfo = false;
			boolean list = false;
			boolean aliveStatus = false;
			switch (MODEL_DEMO) {
			case ServerList.MODEL_BDP_GROUP:
				bgm = discInfo = list = true;
				break;
			case ServerList.MODEL_HTS_GROUP:
			case ServerList.MODEL_HRX_GROUP:
				bgm = discInfo = list = true;
				break;
			case ServerList.MODEL_STU_GROUP:
				textInput = true;
				break;
			}
			// The demo entry has null MAC, model and IP, port 0, and is not alive. It is not added
			// to the list.
			curServerInfo = new ServerList(null,null,null,0 
					,false,false,false,false, paring,
					textInput,bgm, discInfo,
					list,aliveStatus);
		} else {
			// Marks the selected server alive in both the list entry and curServerInfo. A
			// selection must exist with a non-null MAC, because equals is called on it. If no
			// listed MAC matches, nothing changes.
			Iterator it = serverListMap.iterator();
			while (it.hasNext()) {
				ServerList obj = (ServerList) it.next();
				if (curServerInfo.getMacAddr().equals(obj.getMacAddr())) {
					obj.setAliveStatus(true);
					curServerInfo.setAliveStatus(true);
					break;
				}
			}
		}
	}

}
