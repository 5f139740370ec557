/*
 * Stores each user's binding state (phone, email and Facebook, each as a type value plus an
 * account name) in one SQLite table reached through GHSQLiteHelper. The public query and save
 * methods each open the writable database, do their work and close the helper again. The private
 * helpers never open anything themselves, so they rely on open() having set database first. save
 * works as an upsert: it looks up the user id, inserts a new row if there is none, and otherwise
 * merges the incoming non-null account names over the stored row.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.sdk.db.GHSQLiteHelper;

public class GHBindingUserRecordDb {
    /**
     * These column names are used both in the CREATE TABLE text and in every query and update, so
     * renaming one changes the schema as well as the lookups.
     */
    public static String USER_BINDING_USER_ID = "gh_user_user_id";
    public static String USER_BINDING_TYPE_PHONE = "gh_user_type_phone";
    public static String USER_BINDING_PHONE_ACCOUNT = "gh_user_phone_account";
    public static String USER_BINDING_TYPE_EMAIL = "gh_user_type_email";
    public static String USER_BINDING_EMAIL_ACCOUNT = "gh_user_email_account";
    public static String USER_BINDING_TYPE_FACEBOOK = "gh_user_type_facebook";
    public static String USER_BINDING_FACEBOOK_ACCOUNT = "gh_user_facebook_account";

    public static final String TABLE_NAME = "gh_user_binding_account";
    /**
     * All columns are declared varchar, yet the three type columns are written from int getters
     * and read back with getInt.
     */
    public static String sql = " CREATE TABLE gh_user_binding_account (" + GHSQLiteHelper.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + USER_BINDING_USER_ID + " varchar, "
            + USER_BINDING_TYPE_PHONE + " varchar, "
            + USER_BINDING_PHONE_ACCOUNT + " varchar, "
            + USER_BINDING_TYPE_EMAIL + " varchar, "
            + USER_BINDING_EMAIL_ACCOUNT + " varchar, "
            + USER_BINDING_TYPE_FACEBOOK + " varchar, "
            + USER_BINDING_FACEBOOK_ACCOUNT + " varchar "
            + ");";
    private final static int VERSION = 4;
    private GHSQLiteHelper dbHelper;
    /**
     * This is set only by open() and is null until the first open, so clear, queryInner and
     * updateInner fail if they are called before open.
     */
    private SQLiteDatabase database;

    public GHBindingUserRecordDb(Context context, boolean debug) {
        // Only the helper is built here. No database is opened until a public method calls open().
        dbHelper = new GHSQLiteHelper(context, VERSION, "login_binding_record.db", TABLE_NAME, sql, debug);
    }

    /**
     * Deletes every row, then resets this table's sqlite_sequence entry to 0 so the next
     * AUTOINCREMENT id starts again at 1. It needs an open database.
     */
    private void clear() {
        String clear_sql = "DELETE FROM " + TABLE_NAME + ";";
        database.execSQL(clear_sql);
        String clear_seq_sql = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME + "'";
        database.execSQL(clear_seq_sql);
    }

    /**
     * Same lookup as query() but without opening or closing, so save can use it inside its own
     * open/close pair. If several rows share the id, the loop keeps the last one. The result is
     * null when there is no row or when the read throws.
     */
    private GHBindingUserRecord queryInner(String userId) {
        GHBindingUserRecord bindingUserRecord = null;
        String sql = "select * from " + TABLE_NAME + " where " + USER_BINDING_USER_ID + "=?";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{userId});
            while (cursor.moveToNext()) {
                bindingUserRecord = new GHBindingUserRecord();
                bindingUserRecord.setUserId(cursor.getString(cursor.getColumnIndex(USER_BINDING_USER_ID)));
                bindingUserRecord.setUserTypePhone(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_PHONE)));
                bindingUserRecord.setUserPhoneName(cursor.getString(cursor.getColumnIndex(USER_BINDING_PHONE_ACCOUNT)));
                bindingUserRecord.setUserTypeEmail(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_EMAIL)));
                bindingUserRecord.setUserEmailName(cursor.getString(cursor.getColumnIndex(USER_BINDING_EMAIL_ACCOUNT)));
                bindingUserRecord.setUserTypeFacebook(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_FACEBOOK)));
                bindingUserRecord.setUserFacebookName(cursor.getString(cursor.getColumnIndex(USER_BINDING_FACEBOOK_ACCOUNT)));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bindingUserRecord;
    }


    /**
     * Builds the row to write group by group. For phone, email and Facebook, the incoming type and
     * name are taken together when the incoming name is non-null; otherwise the stored pair is
     * kept. For example, stored phone "A" and email "B" with incoming phone null and email "C"
     * leaves phone "A" and writes email "C". If the incoming name is null, its type value is
     * ignored even when it differs.
     */
    private void updateInner(GHBindingUserRecord bindingUserRecord, GHBindingUserRecord targetRecord) {
        ContentValues values = new ContentValues();

        GHBindingUserRecord tempBindingUserRecord = new GHBindingUserRecord();
        if (targetRecord.getUserPhoneName() != null) {
            tempBindingUserRecord.setUserTypePhone(targetRecord.getUserTypePhone());
            tempBindingUserRecord.setUserPhoneName(targetRecord.getUserPhoneName());
        } else if (bindingUserRecord != null) {
            tempBindingUserRecord.setUserTypePhone(bindingUserRecord.getUserTypePhone());
            tempBindingUserRecord.setUserPhoneName(bindingUserRecord.getUserPhoneName());
        }

        if (targetRecord.getUserEmailName() != null) {
            tempBindingUserRecord.setUserTypeEmail(targetRecord.getUserTypeEmail());
            tempBindingUserRecord.setUserEmailName(targetRecord.getUserEmailName());
        } else if (bindingUserRecord != null) {
            tempBindingUserRecord.setUserTypeEmail(bindingUserRecord.getUserTypeEmail());
            tempBindingUserRecord.setUserEmailName(bindingUserRecord.getUserEmailName());
        }

        if (targetRecord.getUserFacebookName() != null) {
            tempBindingUserRecord.setUserTypeFacebook(targetRecord.getUserTypeFacebook());
            tempBindingUserRecord.setUserFacebookName(targetRecord.getUserFacebookName());
        } else if (bindingUserRecord != null) {
            tempBindingUserRecord.setUserTypeFacebook(bindingUserRecord.getUserTypeFacebook());
            tempBindingUserRecord.setUserFacebookName(bindingUserRecord.getUserFacebookName());
        }

        values.put(USER_BINDING_TYPE_PHONE, tempBindingUserRecord.getUserTypePhone());
        values.put(USER_BINDING_PHONE_ACCOUNT, tempBindingUserRecord.getUserPhoneName());
        values.put(USER_BINDING_TYPE_EMAIL, tempBindingUserRecord.getUserTypeEmail());
        values.put(USER_BINDING_EMAIL_ACCOUNT, tempBindingUserRecord.getUserEmailName());
        values.put(USER_BINDING_TYPE_FACEBOOK, tempBindingUserRecord.getUserTypeFacebook());
        values.put(USER_BINDING_FACEBOOK_ACCOUNT, tempBindingUserRecord.getUserFacebookName());

        // Matches on the incoming user id and updates every row with that id. The user id column
        // itself is not rewritten.
        database.update(TABLE_NAME, values, USER_BINDING_USER_ID + "=?", new String[]{targetRecord.getUserId()});
    }


    /**
     * Closes through the helper, but the database field still points at the closed handle until
     * the next open().
     */
    public void close() {
        dbHelper.close();
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Opens, reads and closes in one call. The last matching row wins, and null means no row was
     * found or the read failed.
     */
    public GHBindingUserRecord query(String userId) {
        GHBindingUserRecord bindingUserRecord = null;
        open();
        String sql = "select * from " + TABLE_NAME + " where " + USER_BINDING_USER_ID + "=?";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{userId});
            while (cursor.moveToNext()) {
                bindingUserRecord = new GHBindingUserRecord();
                bindingUserRecord.setUserId(cursor.getString(cursor.getColumnIndex(USER_BINDING_USER_ID)));
                bindingUserRecord.setUserTypePhone(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_PHONE)));
                bindingUserRecord.setUserPhoneName(cursor.getString(cursor.getColumnIndex(USER_BINDING_PHONE_ACCOUNT)));
                bindingUserRecord.setUserTypeEmail(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_EMAIL)));
                bindingUserRecord.setUserEmailName(cursor.getString(cursor.getColumnIndex(USER_BINDING_EMAIL_ACCOUNT)));
                bindingUserRecord.setUserTypeFacebook(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_FACEBOOK)));
                bindingUserRecord.setUserFacebookName(cursor.getString(cursor.getColumnIndex(USER_BINDING_FACEBOOK_ACCOUNT)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This runs after the cursor is closed in finally, so the helper is closed even when the
        // read threw an Exception.
        close();
        return bindingUserRecord;
    }

    /**
     * The user must be non-null, since its id is read at once. The stored row is fetched first so
     * updateInner can merge field by field instead of overwriting.
     */
    public void save(GHBindingUserRecord user) {
        open();
        GHBindingUserRecord userRecord = queryInner(user.getUserId());
        if (userRecord == null) {
            ContentValues values = new ContentValues();
            values.put(USER_BINDING_USER_ID, user.getUserId());
            values.put(USER_BINDING_TYPE_PHONE, user.getUserTypePhone());
            values.put(USER_BINDING_PHONE_ACCOUNT, user.getUserPhoneName());
            values.put(USER_BINDING_TYPE_EMAIL, user.getUserTypeEmail());
            values.put(USER_BINDING_EMAIL_ACCOUNT, user.getUserEmailName());
            values.put(USER_BINDING_TYPE_FACEBOOK, user.getUserTypeFacebook());
            values.put(USER_BINDING_FACEBOOK_ACCOUNT, user.getUserFacebookName());
            // On a first save every value is written as given, including null account names.
            database.insert(TABLE_NAME, null, values);
        } else {
            // The stored record comes first and the incoming one second, which is the order
            // updateInner needs for its fallback.
            updateInner(userRecord, user);
        }

        close();
    }
}
