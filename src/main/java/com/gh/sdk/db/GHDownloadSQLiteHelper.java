/*
 * Creates and upgrades the ghdownload.db schema: one table with an autoincrement id, a text
 * download path column and an integer length column.
 */
package com.gh.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class GHDownloadSQLiteHelper extends SQLiteOpenHelper {
//key， downloadpath， downloadlength
    public static final String TABLE_NAME = "ghplugin";
    /**
     * Resolves to the standard _id column name from BaseColumns.
     */
    public static String ID = BaseColumns._ID;
    public static String DOWNLOAD_PATH = "downloadpath";
    public static String DOWNLOAD_LENGTH = "downloadlength";
    private static final int VERSION = 1;
    private static final String DB_NAME = "ghdownload.db";//数据库名字
    String sql = " CREATE TABLE " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DOWNLOAD_PATH + " varchar ,"
            + DOWNLOAD_LENGTH + " INTEGER );";
    public GHDownloadSQLiteHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(sql);
    }
    /**
     * Any version change drops the table and recreates it empty, so every stored download length
     * is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }
}
