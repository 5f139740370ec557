/*
 * Caches a list of name/value question types in its own SQLite table through GHSQLiteHelper, which
 * receives the database name, table name and create statement. save wipes the table and inserts
 * the new list in order. query reads it back in that order, because the AUTOINCREMENT id rises
 * with each insert. Each call opens the database and closes the helper in its finally block, so an
 * instance holds no open connection between calls.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHQuestionType;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service question types the server last listed.
 */
public class GHCsQuestionTypeDb {
	public static final String TABLE_NAME = "gh_question_type";
	public static final String NAME = "gh_name";
	public static final String VALUE = "gh_value";
	/**
	 * Create statement handed to the helper; the AUTOINCREMENT id column is what gives query its
	 * order.
	 */
	public static final String sql = " CREATE TABLE " + TABLE_NAME + " (" + GHSQLiteHelper.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " varchar, " + VALUE + " varchar );";
	private final static int VERSION = 1;

	private GHSQLiteHelper dbHelper;

	public GHCsQuestionTypeDb(Context context, boolean global) {
		dbHelper = new GHSQLiteHelper(context, VERSION, GHConfig.GH_DB_CS_QUESTION_TYPE, TABLE_NAME, sql, global);
	}

	public List<GHQuestionType> query() {
		List<GHQuestionType> list = new ArrayList<GHQuestionType>();
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// Ordering by id returns the items in the order the last save inserted them, so the
			// server's order is kept.
			cursor = database.rawQuery("select * from " + TABLE_NAME + " order by " + GHSQLiteHelper.ID, null);
			while (cursor.moveToNext()) {
				GHQuestionType info = new GHQuestionType();
				info.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				info.setValue(cursor.getString(cursor.getColumnIndex(VALUE)));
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
	 * Replaces the stored list.
	 */
	public void save(List<GHQuestionType> list) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// Deleting every row first makes save a full replacement; an empty list leaves the
			// table empty.
			database.delete(TABLE_NAME, null, null);
			for (GHQuestionType info : list) {
				ContentValues values = new ContentValues();
				values.put(NAME, info.getName());
				values.put(VALUE, info.getValue());
				database.insert(TABLE_NAME, null, values);
			}
		} finally {
			dbHelper.close();
		}
	}
}
