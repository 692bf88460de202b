/*
 * Content provider over the launcher's SQLite database; each call splits its URI with UriParts
 * into a table plus selection and runs the matching SQLiteDatabase operation. Writes that change
 * rows notify observers of the URI unless its notify query parameter holds something other than
 * true, and query cursors watch that same URI.
 */
package com.selmevex.launcher;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Content provider backed by the launcher's SQLite database.
 */
public class LauncherProvider extends ContentProvider {
	/**
	 * URI to notify when the appWidgetId list is reset
	 */
	static final Uri appWidgetResetUri = Uri
					.parse("content://com.selmevex.launcher.settings/appWidgetReset");
	private SQLiteOpenHelper openHelper;

	/**
	 * Builds a selection matching any of the given values, joined with OR
	 */
	static String buildSelection(String whereNames, int[] values) {
		StringBuilder selection = new StringBuilder();
		// Walks the array from the end, so {3, 7} with "_id" gives "_id=7 OR _id=3"; an empty
		// array gives an empty string.
		for (int i = values.length - 1; i >= 0; i--) {
			selection.append(whereNames).append("=").append(values[i]);
			if (i > 0)
				selection.append(" OR ");
		}
		return selection.toString();
	}

	/**
	 * Notifies any listeners that content at the given Uri has changed.
	 * 
	 * @param url
	 *            the url to notify listeners of
	 */
	private void notifyChange(Uri url) {
		String notify = url.getQueryParameter("notify");
		// Only an absent notify parameter or exactly "true" notifies; "false" or any other value
		// stays silent.
		if (notify == null || "true".equals(notify)) {
			ContentResolver cr = getContext().getContentResolver();
			cr.notifyChange(url, null);
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] rows) {
		UriParts parts = new UriParts(uri);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			int len = rows.length;
			for (int i = 0; i < len; i++) {
				// A failed insert returns before setTransactionSuccessful, so endTransaction in
				// finally rolls back every row of the batch and no change is notified.
				if (db.insert(parts.table, null, rows[i]) < 0)
					return 0;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// An empty array still commits and notifies, and the result is then 0.
		notifyChange(uri);
		return rows.length;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		UriParts parts = new UriParts(uri, selection, selectionArgs);
		int count = openHelper.getWritableDatabase().delete(parts.table,
				parts.selection, parts.selectionArgs);
		// Delete and update notify only when some row was changed.
		if (count > 0)
			notifyChange(uri);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		UriParts parts = new UriParts(uri, null, null);
		// With no selection taken from the URI the type names a directory of rows, otherwise a
		// single row.
		if (TextUtils.isEmpty(parts.selection)) {
			return "vnd.android.cursor.dir/" + parts.table;
		}
		return "vnd.android.cursor.item/" + parts.table;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		UriParts parts = new UriParts(uri);

		SQLiteDatabase db = openHelper.getWritableDatabase();
		long rowId = db.insert(parts.table, null, initialValues);
		// SQLiteDatabase.insert gives -1 on failure, so no URI comes back and nothing is notified;
		// on success the notification goes to the URI with the new row id appended, e.g. row 42
		// adds a /42 segment.
		if (rowId <= 0)
			return null;

		uri = ContentUris.withAppendedId(uri, rowId);
		notifyChange(uri);
		return uri;
	}

	@Override
	public boolean onCreate() {
		// The database itself opens on the first getWritableDatabase call, not here.
		openHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		UriParts parts = new UriParts(uri, selection, selectionArgs);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(parts.table);

		SQLiteDatabase db = openHelper.getWritableDatabase();
		Cursor result = qb.query(db, projection, parts.selection,
				parts.selectionArgs, null, null, sortOrder);
		ContentResolver cr = getContext().getContentResolver();
		// The cursor watches the requested URI, so a notifyChange on that URI signals it.
		result.setNotificationUri(cr, uri);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		UriParts parts = new UriParts(uri, selection, selectionArgs);
		int count = openHelper.getWritableDatabase().update(parts.table, values,
				parts.selection, parts.selectionArgs);
		if (count > 0)
			notifyChange(uri);
		return count;
	}
}
