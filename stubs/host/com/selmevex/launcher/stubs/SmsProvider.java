package com.selmevex.launcher.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS provider (authority "sms"), which Robolectric lacks. It keeps inbox
 * messages (_id, thread_id, address, date, body, read) in an in-memory SQLite database:
 * content://sms/inbox and content://sms take queries, inserts and updates, content://sms/<id> and
 * content://sms/inbox/<id> address one message. Every write sends a change notice on its URI, under
 * content://sms/.
 */
public class SmsProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                + " address TEXT, date INTEGER, body TEXT, read INTEGER DEFAULT 0)");
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query("sms", projection, RowUri.where(uri, selection), RowUri.args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("thread_id")) {
            // One thread per address, as the messaging store keeps them.
            long thread = DatabaseUtils.longForQuery(db,
                    "SELECT IFNULL((SELECT thread_id FROM sms WHERE address = ?),"
                            + " (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms))",
                    new String[] {row.getAsString("address")});
            row.put("thread_id", thread);
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        long id = db.insert("sms", null, row);
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("sms", values, RowUri.where(uri, selection), RowUri.args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("sms", RowUri.where(uri, selection), RowUri.args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sms";
    }
}
