/*
 * Runs browser bookmark queries, inserts, updates and deletes against one bookmarks table in a
 * SQLite database with no file name, so rows last only while the provider lives; the helper
 * creates the table on first database access.
 */
package com.selmevex.launcher.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the browser's bookmarks provider (authority "browser", content://browser/bookmarks),
 * which Robolectric's device lacks. It keeps the rows inserted into it in an in-memory SQLite table
 * and answers queries and updates from them; content://browser/bookmarks/<_id> addresses one row.
 */
public class BrowserBookmarksProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                        + " title TEXT, bookmark INTEGER, visits INTEGER, date INTEGER, created INTEGER,"
                        + " favicon BLOB, thumbnail BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("bookmarks", projection, RowUri.where(uri, selection),
                RowUri.args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("bookmarks", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("bookmarks", values, RowUri.where(uri, selection), RowUri.args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("bookmarks", RowUri.where(uri, selection), RowUri.args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
