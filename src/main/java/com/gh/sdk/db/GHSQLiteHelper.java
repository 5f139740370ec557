package com.gh.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * Opens one table's database from the SQL handed in. A "global" database (flag true) lives in the
 * shared GamePortal folder on external storage, so it outlives the app and is seen by the other
 * games; a local one is the app's private database. A new version drops the table and creates it
 * again.
 */
public class GHSQLiteHelper extends SQLiteOpenHelper {

	public static final String ID = "ID";

	private static final String GLOBAL_DIR = "GamePortal" + File.separator + "db";

	private final String tableName;
	private final String createSql;

	public GHSQLiteHelper(Context context, int version, String dbFileName, String tableName, String createSql,
			boolean flag) {
		super(context, flag ? globalPath(context, dbFileName) : dbFileName, null, version);
		this.tableName = tableName;
		this.createSql = createSql;
	}

	/**
	 * The shared file, or a private "global_" file when external storage cannot be written.
	 */
	private static String globalPath(Context context, String dbFileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), GLOBAL_DIR);
		if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
			return new File(dir, dbFileName).getAbsolutePath();
		}
		return "global_" + dbFileName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
}
