/*
 * Maps each call straight onto SQLiteDatabase through TwitterDbHelper, using the first path
 * segment as the table name with no check, so an unknown table surfaces as an SQLite error. Reads
 * use the readable database and writes the writable one.
 */
package com.selmevex.launcher.twitterwidget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The tweets and users tables of "twitter.db" under content://com.selmevex.launcher.twitter/;
 * the table is the first path segment, and a "limit" query parameter limits a query's rows.
 */
public class TwitterProvider extends ContentProvider {
	// The app's OAuth consumer credentials.
	public static final String CONSUMER_KEY = "selmevexlauncher";
	public static final String CONSUMER_SECRET = "selmevexlaunchersecret";

	private TwitterDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new TwitterDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Without a limit parameter getQueryParameter returns null and all matching rows come
		// back.
		return dbHelper.getReadableDatabase().query(uri.getPathSegments().get(0), projection, selection, selectionArgs,
				null, null, sortOrder, uri.getQueryParameter("limit"));
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
		// SQLite returns -1 on failure, giving null; row 42 inserted through .../tweets comes back
		// as .../tweets/42.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().delete(uri.getPathSegments().get(0), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update(uri.getPathSegments().get(0), values, selection, selectionArgs);
	}
}
