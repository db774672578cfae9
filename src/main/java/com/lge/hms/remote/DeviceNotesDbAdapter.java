/*
 * Keeps a list of remote devices in one SQLite table, one row per device holding its MAC, model,
 * IP and port, a set of 1/0 feature flags, and two flags marking the default device and the last
 * device. A caller builds the adapter with a Context, calls open to get a writable database, then
 * uses the create, update, delete and lookup methods, and finally calls close. Every read goes
 * through fetchNote or fetchAllNotes, which return columns in the order of the column array, and
 * the INDEX_ constants read them by that position. The single-flag updaters read the stored row
 * first and write it back whole with only one value changed.
 */
package com.lge.hms.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps a SQLiteOpenHelper and the database it opens; every data method uses mDb, so open must run
 * before any of them.
 */
public class DeviceNotesDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_DEFAULT_DEVICE = "defaultDevice";
	public static final String KEY_LAST_DEVICE = "lastDevice";
	public static final String KEY_MAC = "macAddr";
	public static final String KEY_MODEL = "model";
	public static final String KEY_IP = "ip";
	public static final String KEY_PORT = "port";
	public static final String KEY_WAKE_ON_LAN = "wakeOnLan";
	public static final String KEY_WIFI_DIRECT = "wifiDirect";	
	public static final String KEY_CONTENTS_INFO = "contentsInfo";
	public static final String KEY_INTERNAL_STORAGE = "internalStorage";
	public static final String KEY_PARING = "paring";
	public static final String KEY_TEXT_INPUT = "textInput";
	public static final String KEY_BGM = "BGM";	
	public static final String KEY_DISC_INFO = "discInfo";
	public static final String KEY_LIST_CONTROL = "listControl";
		
	private static final String TAG = "LGBDP";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Projection used by every query; its order defines cursor positions, so it must stay aligned
	 * with the INDEX_ constants, and a new column needs an entry here, in DATABASE_CREATE and in
	 * the index list.
	 */
	private String [] column = {KEY_ROWID,KEY_DEFAULT_DEVICE,KEY_LAST_DEVICE,KEY_MAC,KEY_MODEL,KEY_IP,
			KEY_PORT,KEY_WAKE_ON_LAN,KEY_WIFI_DIRECT,KEY_CONTENTS_INFO,
			KEY_INTERNAL_STORAGE,KEY_PARING,KEY_TEXT_INPUT,KEY_BGM,KEY_DISC_INFO,KEY_LIST_CONTROL};
	
	/**
	 * Database creation sql statement
	 */	
	private static final String DATABASE_CREATE =		
			"create table notes (_id integer primary key autoincrement, "
	        + KEY_DEFAULT_DEVICE + " text not null, " 
			+ KEY_LAST_DEVICE + " text not null, " 
	        + KEY_MAC + " text not null, " 	
	        + KEY_MODEL + " text not null, " 
	        + KEY_IP + " text not null, " 
	        + KEY_PORT + " text not null, " 
	        + KEY_WAKE_ON_LAN + " text not null, " 	
	        + KEY_WIFI_DIRECT + " text not null, " 
	        + KEY_CONTENTS_INFO + " text not null, " 
	        + KEY_INTERNAL_STORAGE + " text not null, " 
	        + KEY_PARING + " text not null, " 
	        + KEY_TEXT_INPUT + " text not null, " 
	        + KEY_BGM + " text not null, " 
	        + KEY_DISC_INFO + " text not null, " 		        			
	        + KEY_LIST_CONTROL + " text not null "
	        + ");";
	        
	
	private static final String DATABASE_NAME = "deviceList";
	private static final String DATABASE_TABLE = "notes";
	/**
	 * Raising this number makes onUpgrade run on the next open, which drops every stored device.
	 */
	private static final int DATABASE_VERSION = 2;
	
	/**
	 * Positions into the column array, for example INDEX_MAC is 3 and column[3] is KEY_MAC, so
	 * getString(INDEX_MAC) reads the MAC.
	 */
	public static final int INDEX_ROWID = 0;
	public static final int INDEX_DEFAULT_DEVICE = 1;
	public static final int INDEX_LAST_DEVICE = 2;
	public static final int INDEX_MAC = 3;
	public static final int INDEX_MODEL = 4;
	public static final int INDEX_IP = 5;
	public static final int INDEX_PORT = 6;
	public static final int INDEX_WAKE_ON_LAN = 7;
	public static final int INDEX_WIFI_DIRECT = 8;
	public static final int INDEX_CONTENTS_INFO = 9;
	public static final int INDEX_INTERNAL_STORAGE = 10;
	public static final int INDEX_PARING = 11;
	public static final int INDEX_TEXT_INPUT = 12;
	public static final int INDEX_BGM = 13;
	public static final int INDEX_DISC_INFO = 14;
	public static final int INDEX_LIST_CONTROL = 15;
	
	private final Context mCtx;

	/**
	 * Creates the notes table the first time the database file is opened and rebuilds it when the
	 * version changes.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {//when DATABASE_VERSION is varied only actions.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// The table is dropped before onCreate runs again, so no rows survive an upgrade.
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}
	}

	/**
	 * Only stores the context; no database is touched until open.
	 */
	public DeviceNotesDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the notes database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DeviceNotesDbAdapter open() throws SQLException {
		// getWritableDatabase creates the file and runs onCreate or onUpgrade as needed, and it
		// throws SQLException if the database cannot be opened.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		
		return this;
	}

	public void close() {
		// Closes the database through the helper; mDb must not be used again until open is called.
		mDbHelper.close();
	}

	/**
	 * Create a new device note using the values provided. If the note is
	 * successfully created return the new rowId for that note, otherwise return
	 * a -1 to indicate failure.
	 * 
	 * @return rowId or -1 if failed
	 */
	public long createNote(boolean defaultDevice,boolean lastDevice,String mac,String model,String ip,int port,
					boolean wakeOnLan,boolean wifiDirect,boolean contensInfo,
					 boolean internalStorage,boolean paring,boolean textInput,boolean BGM,boolean discInfo,boolean listControl) {
	
		// Flags are stored as 1 or 0, which the lookups compare against 1; since the columns have
		// TEXT affinity, SQLite keeps the numbers as text and getInt converts them back.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DEFAULT_DEVICE , (Integer) (defaultDevice ? 1 : 0));
		initialValues.put(KEY_LAST_DEVICE, (Integer) (lastDevice ? 1 : 0));
		initialValues.put(KEY_MAC, mac);
		initialValues.put(KEY_MODEL, model);
		initialValues.put(KEY_IP, ip);
		initialValues.put(KEY_PORT, port);
		initialValues.put(KEY_WAKE_ON_LAN, (Integer) (wakeOnLan ? 1 : 0));
		initialValues.put(KEY_WIFI_DIRECT, (Integer) (wifiDirect ? 1 : 0));
		initialValues.put(KEY_CONTENTS_INFO, (Integer) (contensInfo ? 1 : 0));
		initialValues.put(KEY_INTERNAL_STORAGE, (Integer) (internalStorage ? 1 : 0));
		initialValues.put(KEY_PARING, (Integer) (paring ? 1 : 0));
		initialValues.put(KEY_TEXT_INPUT, (Integer) (textInput ? 1 : 0));
		initialValues.put(KEY_BGM, (Integer) (BGM ? 1 : 0));
		initialValues.put(KEY_DISC_INFO, (Integer) (discInfo ? 1 : 0));
		initialValues.put(KEY_LIST_CONTROL, (Integer) (listControl ? 1 : 0));

		// Returns the new autoincrement _id, or -1 if the insert fails, for example when mac,
		// model or ip is null and breaks a NOT NULL column.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	
	/**
	 * Delete the note with the given rowId
	 * 
	 * @param rowId id of note to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteNote(long rowId) {

		// Removes the row whose _id matches and returns true only when at least one row was
		// deleted; an unknown id returns false.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor fetchAllNotes() {

		// No selection and no ordering, so every row is returned in whatever order SQLite yields.
		return mDb.query(DATABASE_TABLE, column, null, null, null, null, null);
	}

	/**
	 * Return a Cursor positioned at the note that matches the given rowId
	 * 
	 * @param rowId id of note to retrieve
	 * @return Cursor positioned to matching note, if found
	 * @throws SQLException if note could not be retrieved
	 */
	public Cursor fetchNote(long rowId) throws SQLException {

		// Matches on the primary key, so the cursor holds at most one row.
		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE, column, KEY_ROWID + "="
				+ rowId, null, null, null, null,
				null);
		if (mCursor != null) {
			// Positions on the row so callers can read columns at once; when nothing matches,
			// getCount is 0, and callers check that before reading.
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Update the note using the details provided. The note to be updated is
	 * specified using the rowId, and it is altered to use the values passed in
	 * 
	 * @param rowId id of note to update
	 * @return true if the note was successfully updated, false otherwise
	 */
	public boolean updateNote(long rowId,boolean defaultDevice,boolean lastDevice,String mac,String model,String ip,int port,
				boolean wakeOnLan,boolean wifiDirect,boolean contensInfo, 
			    boolean internalStorage,boolean paring,boolean textInput,boolean BGM,boolean discInfo,boolean listControl) {
		
		// Overwrites all fifteen data columns of the row with the passed values.
		ContentValues args = new ContentValues();
		args.put(KEY_DEFAULT_DEVICE, defaultDevice);
		args.put(KEY_LAST_DEVICE, lastDevice);
		args.put(KEY_MAC, mac);
		args.put(KEY_MODEL, model);
		args.put(KEY_IP, ip);
		args.put(KEY_PORT, port);
		args.put(KEY_WAKE_ON_LAN, (wakeOnLan ? 1 : 0));
		args.put(KEY_WIFI_DIRECT, (wifiDirect ? 1 : 0));
		args.put(KEY_CONTENTS_INFO, (contensInfo ? 1 : 0));
		args.put(KEY_INTERNAL_STORAGE, (internalStorage ? 1 : 0));
		args.put(KEY_PARING, (paring ? 1 : 0));
		args.put(KEY_TEXT_INPUT, (textInput ? 1 : 0));
		args.put(KEY_BGM, (BGM ? 1 : 0));
		args.put(KEY_DISC_INFO, (discInfo ? 1 : 0));
		args.put(KEY_LIST_CONTROL, (listControl ? 1 : 0));
		
		// update returns the number of changed rows, so an unknown rowId yields false.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean updateNote(long rowId,String mac,String model,String ip,int port,
			boolean wakeOnLan,boolean wifiDirect,boolean contensInfo, 
		    boolean internalStorage,boolean paring,boolean textInput,boolean BGM,boolean discInfo,boolean listControl) {
	
		ContentValues args = new ContentValues();
		Cursor mCursor = fetchNote(rowId);
		// The default and last flags are kept from the stored row, so this overload changes
		// everything except those two; an unknown rowId updates nothing.
		if (mCursor.getCount() == 0) {
			mCursor.close();
			return false;
		}
		// Stored flags are compared with 1, so a stored "1" is written back as 1 and any other
		// value is written back as 0.
		args.put(KEY_DEFAULT_DEVICE, (mCursor.getInt(INDEX_DEFAULT_DEVICE) == 1 ? 1 : 0));
		args.put(KEY_LAST_DEVICE, (mCursor.getInt(INDEX_LAST_DEVICE) == 1? 1 : 0));
		// The cursor is only needed for the two flags, so it is closed before the update runs.
		mCursor.close();			
		args.put(KEY_MAC, mac);
		args.put(KEY_MODEL, model);
		args.put(KEY_IP, ip);
		args.put(KEY_PORT, port);
		args.put(KEY_WAKE_ON_LAN, (wakeOnLan ? 1 : 0));
		args.put(KEY_WIFI_DIRECT, (wifiDirect ? 1 : 0));
		args.put(KEY_CONTENTS_INFO, (contensInfo ? 1 : 0));
		args.put(KEY_INTERNAL_STORAGE, (internalStorage ? 1 : 0));
		args.put(KEY_PARING, (paring ? 1 : 0));
		args.put(KEY_TEXT_INPUT, (textInput ? 1 : 0));
		args.put(KEY_BGM, (BGM ? 1 : 0));
		args.put(KEY_DISC_INFO, (discInfo ? 1 : 0));
		args.put(KEY_LIST_CONTROL, (listControl ? 1 : 0));
		
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Read-modify-write: every other column is copied from the stored row, so the whole row is
	 * rewritten with only the default flag changed; an unknown rowId returns false without
	 * writing.
	 */
	public boolean upDateNoteDefaultDeviceStatus(long rowId,boolean defaultDevice) {
		ContentValues args = new ContentValues();
		args.put(KEY_DEFAULT_DEVICE, (defaultDevice ? 1 : 0));
			
		Cursor mCursor = fetchNote(rowId);
		if (mCursor.getCount() == 0) {
			mCursor.close();
			return false;
		}
		
		// The last flag is copied as the stored string, so it keeps exactly its current text
		// value.
		args.put(KEY_LAST_DEVICE, (mCursor.getString(INDEX_LAST_DEVICE)));
		args.put(KEY_MAC, (mCursor.getString(INDEX_MAC)));
		args.put(KEY_MODEL, (mCursor.getString(INDEX_MODEL)));
		args.put(KEY_IP, (mCursor.getString(INDEX_IP)));
		args.put(KEY_PORT, (mCursor.getInt(INDEX_PORT)));
		args.put(KEY_WAKE_ON_LAN, (mCursor.getInt(INDEX_WAKE_ON_LAN)));
		args.put(KEY_WIFI_DIRECT, (mCursor.getInt(INDEX_WIFI_DIRECT)));
		args.put(KEY_CONTENTS_INFO, (mCursor.getInt(INDEX_CONTENTS_INFO)));
		args.put(KEY_INTERNAL_STORAGE, (mCursor.getInt(INDEX_INTERNAL_STORAGE)));
		args.put(KEY_PARING, (mCursor.getInt(INDEX_PARING)));
		args.put(KEY_TEXT_INPUT, (mCursor.getInt(INDEX_TEXT_INPUT)));
		args.put(KEY_BGM, (mCursor.getInt(INDEX_BGM)));
		args.put(KEY_DISC_INFO, (mCursor.getInt(INDEX_DISC_INFO)));
		args.put(KEY_LIST_CONTROL, (mCursor.getInt(INDEX_LIST_CONTROL)));		
		
		mCursor.close();			
		
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Mirror of upDateNoteDefaultDeviceStatus that changes only the last flag and copies every
	 * other stored column unchanged.
	 */
	public boolean upDateNoteLastDeviceStatus(long rowId,boolean lastDevice) {
		ContentValues args = new ContentValues();
		args.put(KEY_LAST_DEVICE, (lastDevice ? 1 : 0));
			
		Cursor mCursor = fetchNote(rowId);
		if (mCursor.getCount() == 0) {
			mCursor.close();
			return false;
		}
		
		args.put(KEY_DEFAULT_DEVICE, (mCursor.getString(INDEX_DEFAULT_DEVICE)));
		args.put(KEY_MAC, (mCursor.getString(INDEX_MAC)));
		args.put(KEY_MODEL, (mCursor.getString(INDEX_MODEL)));
		args.put(KEY_IP, (mCursor.getString(INDEX_IP)));
		args.put(KEY_PORT, (mCursor.getInt(INDEX_PORT)));
		args.put(KEY_WAKE_ON_LAN, (mCursor.getInt(INDEX_WAKE_ON_LAN)));
		args.put(KEY_WIFI_DIRECT, (mCursor.getInt(INDEX_WIFI_DIRECT)));
		args.put(KEY_CONTENTS_INFO, (mCursor.getInt(INDEX_CONTENTS_INFO)));
		args.put(KEY_INTERNAL_STORAGE, (mCursor.getInt(INDEX_INTERNAL_STORAGE)));
		args.put(KEY_PARING, (mCursor.getInt(INDEX_PARING)));
		args.put(KEY_TEXT_INPUT, (mCursor.getInt(INDEX_TEXT_INPUT)));
		args.put(KEY_BGM, (mCursor.getInt(INDEX_BGM)));
		args.put(KEY_DISC_INFO, (mCursor.getInt(INDEX_DISC_INFO)));
		args.put(KEY_LIST_CONTROL, (mCursor.getInt(INDEX_LIST_CONTROL)));		
		
		mCursor.close();			
		
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Scans rows in cursor order and returns the MAC of the first row whose last flag is 1; if
	 * several rows carry the flag, the first one wins, and an empty table or no flagged row gives
	 * null.
	 */
	public String getLastDeviceMac() {
		
		String ret = null;
		Cursor mCursor = fetchAllNotes();
		
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs.
		mCursor.moveToFirst();
		
		while (!mCursor.isAfterLast()) { 

			if (mCursor.getInt(INDEX_LAST_DEVICE) == 1) {
				ret = mCursor.getString(INDEX_MAC);
				break;
			}

			mCursor.moveToNext();
		}
		
		mCursor.close();
	
		return ret;
	}
	
	/**
	 * Same scan as getLastDeviceMac but on the default flag, returning null when no row has it
	 * set.
	 */
	public String getDefaultDeviceMac() {
		
		String ret = null;
		Cursor mCursor = fetchAllNotes();
		
		mCursor.moveToFirst();
		
		while (!mCursor.isAfterLast()) { 

			if (mCursor.getInt(INDEX_DEFAULT_DEVICE) == 1) {
				ret = mCursor.getString(INDEX_MAC);
				break;
			}

			mCursor.moveToNext();
						
		}
		mCursor.close();			
		
		return ret;
	}
	
	
	/**
	 * Returns the _id of the first row whose stored MAC equals macAddr exactly, case included, or
	 * -1; for example, if rows 1 and 3 exist and only row 3 matches, the result is 3.
	 */
	public int searchMacAddrFromNote(String macAddr) {

		Cursor mCursor = fetchAllNotes();

		mCursor.moveToFirst();

		int rowId = -1;

		while (!mCursor.isAfterLast()) { 

			String scanData = mCursor.getString(INDEX_MAC);
			
			// equals is called on the stored value, which the NOT NULL column keeps non-null, so a
			// null macAddr matches nothing and leaves -1.
			if (scanData.equals(macAddr)) {
				rowId = mCursor.getInt(INDEX_ROWID);
				break;
			}

			mCursor.moveToNext();
		}
		
		mCursor.close();
		
		return rowId;
	}

	/**
	 * Writes each row's id, MAC, IP and both flags to the log at error level under TAG; it changes
	 * nothing.
	 */
	public void showDbList() {

		Cursor mCursor = fetchAllNotes();

		mCursor.moveToFirst();

		while (!mCursor.isAfterLast()) {
			
			Log.e(TAG, "row:" + mCursor.getInt(INDEX_ROWID) + ", show list:" + "db mac=>" + mCursor.getString(INDEX_MAC)
					+ ", ip:"+ mCursor.getString(INDEX_IP) + ", default:" + mCursor.getInt(INDEX_DEFAULT_DEVICE)+ ", last:" + mCursor.getInt(INDEX_LAST_DEVICE));

			mCursor.moveToNext();
		}

		mCursor.close();
	}
}
