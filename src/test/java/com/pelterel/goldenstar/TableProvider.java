/*
 * Keeps every row in one table of an in-memory SQLite database, so what a test inserts is what the
 * app's queries read back. A URI ending in a number selects that single row, and inserts answer
 * with such a URI.
 */
package com.pelterel.goldenstar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A content provider over one in-memory table, for the contacts and the gallery that the tests
 * hand the app.
 */
public class TableProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path opens a database with no file, so rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        // These three columns are all the table has; a projection naming any other column makes
        // the query fail.
        db.execSQL("CREATE TABLE rows (display_name TEXT, data1 TEXT, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A trailing id such as .../7 replaces whatever selection the caller passed with rowid =
        // 7.
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "rowid = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query("rows", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new rowid is appended to the given URI, so querying the returned URI reads back just
        // the inserted row.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("rows", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
