/*
 * Records the users who logged in, with name, login type and session id, in a SQLite table ordered
 * by recency. save removes the user's old row and inserts a fresh one, which takes a new, higher
 * AUTOINCREMENT id. Because query sorts by id descending, the most recently saved user comes
 * first. update rewrites a row in place and leaves its position, and delete removes a row only
 * when both id and name match. values builds the column map shared by save and update, and every
 * method closes the helper in finally.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who logged in on this device, one row per user id.
 */
public class GHUserRecordDb {
	public static final String TABLE_NAME = "gh_user_record";
	public static final String USER_ID = "gh_user_id";
	public static final String USER_NAME = "gh_user_name";
	public static final String LOGIN_TYPE = "gh_login_type";
	public static final String SESSION_ID = "gh_session_id";
	public static final String sql = " CREATE TABLE " + TABLE_NAME + " (" + GHSQLiteHelper.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_ID + " varchar, " + USER_NAME + " varchar, "
			+ LOGIN_TYPE + " integer, " + SESSION_ID + " varchar );";
	private final static int VERSION = 1;

	private GHSQLiteHelper dbHelper;

	public GHUserRecordDb(Context context, boolean global) {
		dbHelper = new GHSQLiteHelper(context, VERSION, GHConfig.GH_DB_NAME_LOGIN_RECORD, TABLE_NAME, sql, global);
	}

	/**
	 * Deletes the record of this user id and user name; returns how many rows went.
	 */
	public int delete(String uid, String userName) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// Both conditions must match; a row whose name differs from userName stays, and the
			// return is 0.
			return database.delete(TABLE_NAME, USER_ID + "=? and " + USER_NAME + "=?", new String[] { uid, userName });
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * All records, the latest first.
	 */
	public List<GHUserRecordInfo> query() {
		List<GHUserRecordInfo> list = new ArrayList<GHUserRecordInfo>();
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// Example: saving users A, then B, then A again gives A the newest id, so the list
			// reads A, B.
			cursor = database.rawQuery("select * from " + TABLE_NAME + " order by " + GHSQLiteHelper.ID + " desc", null);
			while (cursor.moveToNext()) {
				GHUserRecordInfo info = new GHUserRecordInfo();
				info.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
				info.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
				info.setUserLoginType(cursor.getInt(cursor.getColumnIndex(LOGIN_TYPE)));
				info.setUserSessionid(cursor.getString(cursor.getColumnIndex(SESSION_ID)));
				list.add(info);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return list;
	}

	/**
	 * Saves the record as the user's latest one.
	 */
	public void save(GHUserRecordInfo info) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// Removing the old row before inserting keeps one row per user id and moves the user
			// to the top of query.
			database.delete(TABLE_NAME, USER_ID + "=?", new String[] { info.getUserId() });
			database.insert(TABLE_NAME, null, values(info));
		} finally {
			dbHelper.close();
		}
	}

	public void update(GHUserRecordInfo info) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// Keeps the row's id, so the user's place in the list does not change; with no row for
			// the id, nothing is written.
			database.update(TABLE_NAME, values(info), USER_ID + "=?", new String[] { info.getUserId() });
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * One map serves both save and update, so a new column has to be added here, in sql and in
	 * query.
	 */
	private ContentValues values(GHUserRecordInfo info) {
		ContentValues values = new ContentValues();
		values.put(USER_ID, info.getUserId());
		values.put(USER_NAME, info.getUserName());
		values.put(LOGIN_TYPE, info.getUserLoginType());
		values.put(SESSION_ID, info.getUserSessionid());
		return values;
	}
}
