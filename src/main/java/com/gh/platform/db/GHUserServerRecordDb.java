/*
 * Stores, per user id, the last server record: code, name, game code, status, port, address and
 * repair notice. save deletes the user's row and inserts the new one, so the table holds one row
 * per user. queryByUid reads it back into a GHUserServer or returns null when none exists. Both
 * methods open the database and close the helper in finally, so the instance can be kept and
 * reused.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHUserServer;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.db.GHSQLiteHelper;

/**
 * The server each user last entered, one row per user id.
 */
public class GHUserServerRecordDb {
	public static final String TABLE_NAME = "gh_user_server";
	public static final String USER_ID = "gh_user_id";
	public static final String SERVER_CODE = "gh_server_code";
	public static final String SERVER_NAME = "gh_server_name";
	public static final String GAME_CODE = "gh_game_code";
	public static final String STATUS = "gh_status";
	public static final String PORT = "gh_port";
	public static final String ADDRESS = "gh_address";
	public static final String NOTICE = "gh_repair_notice";
	/**
	 * The column list must match the puts in save and the reads in queryByUid; a column added to
	 * one needs adding to all three.
	 */
	public static final String sql = " CREATE TABLE " + TABLE_NAME + " (" + GHSQLiteHelper.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_ID + " varchar, " + SERVER_CODE + " varchar, "
			+ SERVER_NAME + " varchar, " + GAME_CODE + " varchar, " + STATUS + " integer, " + PORT + " varchar, "
			+ ADDRESS + " varchar, " + NOTICE + " varchar );";
	private final static int VERSION = 1;

	private GHSQLiteHelper dbHelper;

	public GHUserServerRecordDb(Context context, boolean global) {
		dbHelper = new GHSQLiteHelper(context, VERSION, GHConfig.GH_DB_USER_SERVER_RECORD, TABLE_NAME, sql, global);
	}

	/**
	 * Returns null when the user has no server.
	 */
	public GHUserServer queryByUid(String userId) {
		GHUserServer server = null;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + USER_ID + "=?",
					new String[] { userId });
			// moveToLast picks the newest matching row, which is normally the only one since save
			// keeps one row per user. On an empty cursor it returns false, so server stays null.
			if (cursor.moveToLast()) {
				server = new GHUserServer();
				server.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
				server.setServercode(cursor.getString(cursor.getColumnIndex(SERVER_CODE)));
				server.setServerName(cursor.getString(cursor.getColumnIndex(SERVER_NAME)));
				server.setGamecode(cursor.getString(cursor.getColumnIndex(GAME_CODE)));
				// STATUS is the only integer column; the rest are read as strings.
				server.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
				server.setPort(cursor.getString(cursor.getColumnIndex(PORT)));
				server.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
				server.setRepairNoticeContext(cursor.getString(cursor.getColumnIndex(NOTICE)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return server;
	}

	/**
	 * Replaces the user's server.
	 */
	public void save(GHUserServer server) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// Deleting first makes a second save for the same user replace the row rather than add
			// one.
			database.delete(TABLE_NAME, USER_ID + "=?", new String[] { server.getUserId() });
			ContentValues values = new ContentValues();
			values.put(USER_ID, server.getUserId());
			values.put(SERVER_CODE, server.getServercode());
			values.put(SERVER_NAME, server.getServerName());
			values.put(GAME_CODE, server.getGamecode());
			values.put(STATUS, server.getStatus());
			values.put(PORT, server.getPort());
			values.put(ADDRESS, server.getAddress());
			values.put(NOTICE, server.getRepairNoticeContext());
			database.insert(TABLE_NAME, null, values);
		} finally {
			dbHelper.close();
		}
	}
}
