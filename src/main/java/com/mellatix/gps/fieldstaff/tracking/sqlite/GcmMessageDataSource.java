/*
 * Stores and reads push messages and URL entries in the two local SQLite tables defined by
 * MySQLiteHelper. Callers must call open before any other method, because every insert, delete and
 * query goes through the database handle that open sets, and should call close when finished. The
 * read methods turn each cursor row into a GcmMessage or UrlMessage by column position, listing
 * the highest ids first.
 */
package com.mellatix.gps.fieldstaff.tracking.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mellatix.gps.fieldstaff.tracking.GcmMessage;
import com.mellatix.gps.fieldstaff.tracking.UrlMessage;

import java.util.ArrayList;
import java.util.List;

public class GcmMessageDataSource {

    private static final String tag = "GcmMessageDataSource";
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * Projection order fixes the cursor indices that cursorToGcmMessage reads: 0 id, 1 date-time,
     * 2 message, 3 title, 4 sender. This differs from the column order the table was created with.
     */
    private String[] allColumns = {MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_DATETIME, MySQLiteHelper.COLUMN_MESSAGE, MySQLiteHelper.COLUMN_TITLE, MySQLiteHelper.COLUMN_SENDER};
    /**
     * Projection for the URL table, read by cursorToUrlMessage as index 0 for the id and index 1
     * for the URL text.
     */
    private String[] allColumnsurl = {MySQLiteHelper.COLUMN_URLID, MySQLiteHelper.COLUMN_URL};

    public GcmMessageDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        dbHelper.onOpen(database);
        // getWritableDatabase creates the file and both tables through MySQLiteHelper.onCreate on
        // first use.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void save(String datetime, String message, String sender, String title) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_DATETIME, datetime);
        values.put(MySQLiteHelper.COLUMN_MESSAGE, message);
        values.put(MySQLiteHelper.COLUMN_SENDER, sender);
        values.put(MySQLiteHelper.COLUMN_TITLE, title);
        // The id column is not put in values because autoincrement assigns it.
        database.insert(MySQLiteHelper.TABLE_GCM_MESSAGE, null, values);
    }

    public void saveUrl(String urlstr) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_URL, urlstr);
        database.insert(MySQLiteHelper.TABLE_URL_MESSAGE, null, values);
    }

    /**
     * A null where clause removes every row in the table.
     */
    public void deleteall() {
        database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, null, null);
    }

    public void deleteallurl() {
        database.delete(MySQLiteHelper.TABLE_URL_MESSAGE, null, null);
    }

    public void delete(String datetime) {
        Log.i(tag, "delete:beforeDate:" + datetime);
        // Each stored value goes through SQLite's datetime() and is compared as text with the
        // argument, so the argument must use the same normalized form. Rows whose value datetime()
        // cannot parse give NULL and are kept.
        database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, " datetime(" + MySQLiteHelper.COLUMN_DATETIME + ") < ?", new String[]{String.valueOf(datetime)});
    }

    public void deletemsg(int id) {
        Log.i(tag, "delete:message:" + id);
        database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, MySQLiteHelper.COLUMN_ID + "=" + id, null);
    }

    public void deletemsgurl(int id) {
        Log.i(tag, "delete:message:" + id);
        database.delete(MySQLiteHelper.TABLE_URL_MESSAGE, MySQLiteHelper.COLUMN_URLID + "=" + id, null);
    }

    public List<GcmMessage> get(String limit) {
        List<GcmMessage> lstgcm = new ArrayList<GcmMessage>();
        // limit is passed to SQLite as the LIMIT text. With null, all rows are returned; with
        // "10", only the ten rows with the highest ids are returned.
        Cursor cursor = database.query(MySQLiteHelper.TABLE_GCM_MESSAGE, allColumns, null, null, null, null, MySQLiteHelper.COLUMN_ID + " DESC", limit);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GcmMessage gcmmsg = cursorToGcmMessage(cursor);
            lstgcm.add(gcmmsg);
            cursor.moveToNext();
        }
        cursor.close();
        return lstgcm;
    }

    public List<UrlMessage> geturllist() {
        List<UrlMessage> lsturl = new ArrayList<UrlMessage>();
        Cursor cursor = database.query(MySQLiteHelper.TABLE_URL_MESSAGE, allColumnsurl, null, null, null, null, MySQLiteHelper.COLUMN_URLID + " DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UrlMessage urlmsg = cursorToUrlMessage(cursor);
            lsturl.add(urlmsg);
            cursor.moveToNext();
        }
        cursor.close();
        return lsturl;
    }

    private UrlMessage cursorToUrlMessage(Cursor cursor) {
        UrlMessage urlmsg = new UrlMessage();
        urlmsg.setUrlid(cursor.getInt(0));
        urlmsg.setUrlstr(cursor.getString(1));
        return urlmsg;
    }

    private GcmMessage cursorToGcmMessage(Cursor cursor) {
        GcmMessage gcmmsg = new GcmMessage();
        gcmmsg.setId(cursor.getInt(0));
        gcmmsg.setDateTime(cursor.getString(1));
        gcmmsg.setMessage(cursor.getString(2));
        gcmmsg.setTitle(cursor.getString(3));
        gcmmsg.setSender(cursor.getString(4));
        return gcmmsg;
    }
}
