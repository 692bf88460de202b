/*
 * Serves the tables of DatabaseHelper's database, taking the table name from the URI's first path
 * segment for every operation. query passes the "limit" parameter straight through as SQLite's
 * LIMIT clause. insert appends the new row id to the given URI, and getType returns null for every
 * URI.
 */
package com.selmevex.launcher.facebookwidget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The status, comments and users tables of facebook.db (authority com.selmevex.launcher.facebook),
 * one table per first path segment. A "limit" query parameter caps the rows of a query. Callers
 * notify observers themselves.
 */
public class FacebookProvider extends ContentProvider {
    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For example, .../status?limit=1 reads the status table with LIMIT 1; without the
        // parameter the limit is null and all matching rows come back.
        return helper.getReadableDatabase().query(uri.getPathSegments().get(0), projection, selection,
                selectionArgs, null, null, sortOrder, uri.getQueryParameter("limit"));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row is not inserted, so the returned URI then
        // ends in -1.
        return ContentUris.withAppendedId(uri,
                helper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(uri.getPathSegments().get(0), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(uri.getPathSegments().get(0), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
