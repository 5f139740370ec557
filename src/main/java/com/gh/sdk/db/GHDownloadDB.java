/*
 * Stores and reads a download length for each download path in the SQLite table that
 * GHDownloadSQLiteHelper defines. Every public operation calls open(), runs one statement, then
 * calls close(). No connection is kept between calls, and callers never open or close it
 * themselves.
 */
package com.gh.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GHDownloadDB {
    private GHDownloadSQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public GHDownloadDB(Context context) {
        dbHelper = new GHDownloadSQLiteHelper(context);
    }

    public void open(){
        database = dbHelper.getWritableDatabase();//取得数据库对象
    }

    /**
     * Closes through the helper; the database field still refers to the closed handle until the
     * next open() replaces it.
     */
    public void close(){
        dbHelper.close();
    }

    /**
     * Always inserts a new row, so calling it twice for one path leaves two rows with that path.
     */
    public void save(String downloadpath, int downloadlength){
        open();//打开数据库链接
        ContentValues values=new ContentValues();
        values.put(GHDownloadSQLiteHelper.DOWNLOAD_PATH,downloadpath);
        values.put(GHDownloadSQLiteHelper.DOWNLOAD_LENGTH,downloadlength);
        database.insert(GHDownloadSQLiteHelper.TABLE_NAME,null,values);
        close();//关闭数据库链接
    }

    public void update(String downloadpath, int downloadlength){
        open();
        ContentValues values=new ContentValues();
        values.put(GHDownloadSQLiteHelper.DOWNLOAD_LENGTH,downloadlength);
        database.update(GHDownloadSQLiteHelper.TABLE_NAME,values,GHDownloadSQLiteHelper.DOWNLOAD_PATH+"=?",new String[]{downloadpath});
        close();
    }

    /**
     * Returns -1 when no row matches. With several matching rows the loop keeps overwriting len,
     * so the last row read wins.
     */
    public int query(String downloadpath){
        open();
        Cursor cursor=database.rawQuery("select * from "+GHDownloadSQLiteHelper.TABLE_NAME+" where "+GHDownloadSQLiteHelper.DOWNLOAD_PATH+"=?",new String[]{downloadpath});
        int len = -1;
        while(cursor.moveToNext()){
            len = cursor.getInt(cursor.getColumnIndex(GHDownloadSQLiteHelper.DOWNLOAD_LENGTH));
        }
        cursor.close();
        close();
        return len;
    }

    public void delete(String downloadpath){
        open();
        database.delete(GHDownloadSQLiteHelper.TABLE_NAME,GHDownloadSQLiteHelper.DOWNLOAD_PATH+"=?",new String[]{downloadpath});
        close();
    }
}
