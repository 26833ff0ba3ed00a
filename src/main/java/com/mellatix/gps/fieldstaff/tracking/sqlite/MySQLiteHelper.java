/*
 * Defines the schema of the local message database: one table of push messages and one of URL
 * strings, each keyed by an autoincrement integer. SQLiteOpenHelper calls onCreate when the file
 * is first made and onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
package com.mellatix.gps.fieldstaff.tracking.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_GCM_MESSAGE = "tbl_gcm_message";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_DATETIME = "date_time";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SENDER = "sender";

    public static final String TABLE_URL_MESSAGE = "tbl_url_message";
    public static final String COLUMN_URLID = "urlid";
    public static final String COLUMN_URL = "urlstring";

    private static final String DATABASE_NAME = "gcmmessage.db";
    /**
     * Raising this value makes the next open run onUpgrade, which discards all stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The columns here are in the order message, date_time, sender, title. Readers select columns
     * by name, so their projection order need not match this one.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_GCM_MESSAGE + "(" + COLUMN_ID
            + " INTEGER primary key autoincrement, " + COLUMN_MESSAGE + " TEXT "
            + "," + COLUMN_DATETIME + " TEXT" + "," + COLUMN_SENDER + " TEXT" + "," + COLUMN_TITLE + " TEXT" + ");";

    private static final String DATABASE_URL_CREATE = "create table "
            + TABLE_URL_MESSAGE + "(" + COLUMN_URLID
            + " INTEGER primary key autoincrement, " + COLUMN_URL + " TEXT);";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_URL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Both tables are dropped before onCreate runs, so the create statements, which lack IF
        // NOT EXISTS, do not fail on tables that already exist.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GCM_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_URL_MESSAGE);
        onCreate(db);
    }

}
