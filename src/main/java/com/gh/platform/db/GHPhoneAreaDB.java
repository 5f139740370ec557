package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone area codes the server last listed.
 */
public class GHPhoneAreaDB {
	public static final String TABLE_NAME = "gh_phone_area";
	public static final String NAME = "gh_name";
	public static final String CODE = "gh_code";
	public static final String sql = " CREATE TABLE " + TABLE_NAME + " (" + GHSQLiteHelper.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " varchar, " + CODE + " varchar );";
	private final static int VERSION = 1;

	private GHSQLiteHelper dbHelper;

	public GHPhoneAreaDB(Context context, boolean global) {
		dbHelper = new GHSQLiteHelper(context, VERSION, GHConfig.GH_DB_PHONE_AREA, TABLE_NAME, sql, global);
	}

	public List<GHPhoneAreaCodeInfo> query() {
		List<GHPhoneAreaCodeInfo> list = new ArrayList<GHPhoneAreaCodeInfo>();
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME + " order by " + GHSQLiteHelper.ID, null);
			while (cursor.moveToNext()) {
				GHPhoneAreaCodeInfo info = new GHPhoneAreaCodeInfo();
				info.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				info.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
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
	public void save(List<GHPhoneAreaCodeInfo> list) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			database.delete(TABLE_NAME, null, null);
			for (GHPhoneAreaCodeInfo info : list) {
				ContentValues values = new ContentValues();
				values.put(NAME, info.getName());
				values.put(CODE, info.getCode());
				database.insert(TABLE_NAME, null, values);
			}
		} finally {
			dbHelper.close();
		}
	}
}
