/*
 * Keeps a read flag per system message id in a SQLite table. save first deletes any row for the id
 * and then inserts, so the table holds at most one row per message id. update is a shorthand that
 * builds a record and goes through save. isRead looks up a single id and falls back to UNREAD.
 * query returns every row with no ordering. Each method closes the helper in finally after use.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHSystemMessageRecord;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Which system messages the user has read.
 */
public class GHSystemMessageRecordDb {
	/**
	 * Values stored in the read column; a message with no row counts as UNREAD.
	 */
	public static final int READ = 1;
	public static final int UNREAD = 0;
	public static final String TABLE_NAME = "gh_system_message";
	public static final String MESSAGE_ID = "gh_message_id";
	public static final String MESSAGE_READ = "gh_read";
	public static final String sql = " CREATE TABLE " + TABLE_NAME + " (" + GHSQLiteHelper.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + MESSAGE_ID + " integer, " + MESSAGE_READ + " integer );";
	private final static int VERSION = 1;

	private GHSQLiteHelper dbHelper;

	public GHSystemMessageRecordDb(Context context, boolean global) {
		dbHelper = new GHSQLiteHelper(context, VERSION, GHConfig.GH_DB_SYSTEM_MESSAGE_RECORD, TABLE_NAME, sql, global);
	}

	public List<GHSystemMessageRecord> query() {
		List<GHSystemMessageRecord> list = new ArrayList<GHSystemMessageRecord>();
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// No order by clause, so callers must not rely on the order of the returned records.
			cursor = database.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				GHSystemMessageRecord record = new GHSystemMessageRecord();
				record.setId(cursor.getInt(cursor.getColumnIndex(MESSAGE_ID)));
				record.setRead(cursor.getInt(cursor.getColumnIndex(MESSAGE_READ)));
				list.add(record);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return list;
	}

	public void save(GHSystemMessageRecord record) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// Delete-then-insert turns save into an upsert keyed by message id: saving id 7 twice
			// leaves one row holding the latest read value.
			database.delete(TABLE_NAME, MESSAGE_ID + "=?", new String[] { String.valueOf(record.getId()) });
			ContentValues values = new ContentValues();
			values.put(MESSAGE_ID, record.getId());
			values.put(MESSAGE_READ, record.getRead());
			database.insert(TABLE_NAME, null, values);
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * READ when the message was read, else UNREAD.
	 */
	public int isRead(int id) {
		int read = UNREAD;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + MESSAGE_ID + "=?",
					new String[] { String.valueOf(id) });
			// Without a matching row, read keeps its UNREAD start value.
			if (cursor.moveToFirst()) {
				read = cursor.getInt(cursor.getColumnIndex(MESSAGE_READ));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return read;
	}

	/**
	 * Also creates the row when the id has none yet, because save inserts after its delete whether
	 * or not anything was deleted.
	 */
	public void update(int id, int read) {
		GHSystemMessageRecord record = new GHSystemMessageRecord();
		record.setId(id);
		record.setRead(read);
		save(record);
	}
}
