/*
 * Keeps string data keyed by a status id in a single SQLite table, opened through GHSQLiteHelper
 * with its debug flag always set to true. Every read path passes a non-null stored value through
 * AES.decode. save and updateInner write getStatusData() exactly as returned, with no AES call on
 * that path. As in the binding-record store, the public methods open, work and close, while
 * queryInner and updateInner assume database is already open.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.util.AES;
import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GHCoinDb {
    public static String STATUS_ID = "gh_status_id";
    /**
     * This column name is used as spelled in the schema and in every read and write, so changing
     * it changes the stored column.
     */
    public static String STATUS_DTAA = "gh_data";

    public static final String TABLE_NAME = "gh_tabale_status";
    public static String sql = " CREATE TABLE gh_tabale_status (" + GHSQLiteHelper.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + STATUS_ID + " varchar ,"
            + STATUS_DTAA + " varchar " + ");";
    private final static int VERSION = 1;
    private GHSQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public GHCoinDb(Context context) {
        // The helper is created here, but no database is opened until a method calls open().
        this.dbHelper = new GHSQLiteHelper(context, VERSION, "gh_status", TABLE_NAME, sql, true);
    }

    /**
     * Works on the already-open database so save can call it between its own open and close. The
     * last matching row wins, and null means no row was found or the read threw.
     */
    private GHCoinStatus queryInner(String statusId) {
        GHCoinStatus status = null;
        String sql = "select * from " + TABLE_NAME + " where " + STATUS_ID + "=?";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{statusId});
            while (cursor.moveToNext()) {
                status = new GHCoinStatus();
                status.setStatusId(cursor.getString(cursor.getColumnIndex(STATUS_ID)));
                String tstr = cursor.getString(cursor.getColumnIndex(STATUS_DTAA));
                // A null column skips decoding and is stored on the result as null.
                if (tstr != null) {
                    // If decode throws, the outer catch ends the loop. The record built so far is
                    // returned with its id set but no data.
                    tstr = AES.decode(tstr);
                }
                status.setStatusData(tstr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Rewrites the id with the same value along with the new data, for every row that has that id.
     */
    private void updateInner(GHCoinStatus status) {
        ContentValues values = new ContentValues();
        values.put(STATUS_ID, status.getStatusId());

        values.put(STATUS_DTAA, status.getStatusData());
        database.update(TABLE_NAME, values, STATUS_ID + "=?", new String[]{status.getStatusId()});
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that id.
     */
    public int delete(String statusId) {
        open();

        int count = database.delete(TABLE_NAME, STATUS_ID + "=?", new String[]{statusId});

        close();

        return count;
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public GHCoinStatus query(String statusId) {
        open();
        GHCoinStatus status = null;
        String sql = "select * from " + TABLE_NAME + " where " + STATUS_ID + "=?";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{statusId});
            while (cursor.moveToNext()) {
                status = new GHCoinStatus();
                status.setStatusId(cursor.getString(cursor.getColumnIndex(STATUS_ID)));
                String tstr = cursor.getString(cursor.getColumnIndex(STATUS_DTAA));
                if (tstr != null) {
                    tstr = AES.decode(tstr);
                }
                status.setStatusData(tstr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return status;
    }

    /**
     * Returns all rows newest first by auto-increment id. If a read fails partway, the rows
     * decoded so far are still returned.
     */
    public List<GHCoinStatus> query() {
        open();
        List<GHCoinStatus> list = new ArrayList<GHCoinStatus>();
        Cursor cursor = null;
        try {
            String queryString2 = "select * from " + TABLE_NAME + " ORDER BY " + GHSQLiteHelper.ID + " DESC";
            cursor = database.rawQuery(queryString2, null);
            while (cursor.moveToNext()) {
                GHCoinStatus status = new GHCoinStatus();
                status.setStatusId(cursor.getString(cursor.getColumnIndex(STATUS_ID)));
                String tstr = cursor.getString(cursor.getColumnIndex(STATUS_DTAA));
                if (tstr != null) {
                    tstr = AES.decode(tstr);
                }
                status.setStatusData(tstr);
                list.add(status);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return list;
    }

    /**
     * Upsert keyed on the status id: it inserts when queryInner finds nothing and updates
     * otherwise, all inside one open/close.
     */
    public void save(GHCoinStatus status) {
        open();
        GHCoinStatus userStatus = queryInner(status.getStatusId());
        if (userStatus == null) {
            ContentValues values = new ContentValues();
            values.put(STATUS_ID, status.getStatusId());

            values.put(STATUS_DTAA, status.getStatusData());
            database.insert(TABLE_NAME, null, values);

        } else {
            updateInner(status);
        }

        close();
    }

}
