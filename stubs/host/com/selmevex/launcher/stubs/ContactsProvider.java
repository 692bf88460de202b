/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It keeps what is inserted in an in-memory SQLite database and answers from that:
 * contacts (display_name, lookup, starred), data rows (raw_contact_id = the contact's _id,
 * mimetype, data1, data15: phone numbers, group memberships, photos), groups (title, system_id),
 * the groups summary (summ_count = members), a contact's photo and the phone lookup.
 */
package com.selmevex.launcher.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, CONTACT_PHOTO = 3, DATA = 4, GROUPS = 5,
            GROUPS_SUMMARY = 6, PHONE_LOOKUP = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT);
        MATCHER.addURI("com.android.contacts", "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "groups", GROUPS);
        MATCHER.addURI("com.android.contacts", "groups_summary", GROUPS_SUMMARY);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Contacts are inserted here directly, and each one is its own raw contact, so a data
        // row's raw_contact_id is the contact's _id; the real provider refuses inserts on
        // contacts, builds them by aggregating raw contacts and keeps the two ids apart.
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " lookup TEXT, starred INTEGER NOT NULL DEFAULT 0, in_visible_group INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data15 BLOB)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, system_id TEXT)");
        // photo_id is the contact's photo data row, as on a device.
        db.execSQL("CREATE VIEW view_contacts AS SELECT c.*, (SELECT d._id FROM data d WHERE"
                + " d.raw_contact_id = c._id AND d.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "') AS photo_id"
                + " FROM contacts c");
        db.execSQL("CREATE VIEW view_data AS SELECT d.*, d.raw_contact_id AS contact_id, c.display_name,"
                + " c.lookup, c.starred, c.in_visible_group, c.photo_id FROM data d"
                + " JOIN view_contacts c ON c._id = d.raw_contact_id");
        db.execSQL("CREATE VIEW view_groups_summary AS SELECT g.*, (SELECT COUNT(*) FROM data d WHERE"
                + " d.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "' AND d.data1 = g._id) AS summ_count"
                + " FROM groups g");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
        case CONTACTS:
            qb.setTables("view_contacts");
            break;
        case CONTACT:
            qb.setTables("view_contacts");
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
            break;
        case CONTACT_PHOTO:
            qb.setTables("view_data");
            selection = DatabaseUtils.concatenateWhere(selection, "contact_id = ? AND mimetype = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[] { uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE });
            break;
        case DATA:
            qb.setTables("view_data");
            break;
        case GROUPS:
            qb.setTables("groups");
            break;
        case GROUPS_SUMMARY:
            qb.setTables("view_groups_summary");
            break;
        // The lookup answers with view_contacts columns only, whereas the real phone lookup also
        // gives the matched entry's number, type and label.
        case PHONE_LOOKUP:
            // Numbers match loosely, as the device's lookup does ("+7 916 ..." and "8916..." alike).
            qb.setTables("view_contacts");
            StringBuilder ids = new StringBuilder("_id IN (-1");
            List<String> matches = new ArrayList<String>();
            Cursor phones = db.rawQuery("SELECT raw_contact_id, data1 FROM data WHERE mimetype = ?",
                    new String[] { Phone.CONTENT_ITEM_TYPE });
            try {
                while (phones.moveToNext()) {
                    if (PhoneNumberUtils.compare(phones.getString(1), uri.getLastPathSegment())) {
                        ids.append(",?");
                        matches.add(phones.getString(0));
                    }
                }
            } finally {
                phones.close();
            }
            selection = DatabaseUtils.concatenateWhere(selection, ids.append(')').toString());
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, matches.toArray(new String[0]));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        switch (MATCHER.match(uri)) {
        case CONTACTS:
            table = "contacts";
            break;
        case DATA:
            table = "data";
            break;
        case GROUPS:
            table = "groups";
            break;
        default:
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = db.insertOrThrow(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates and deletes throw here for every URI, while the real provider carries them out.
        throw new UnsupportedOperationException("not used by the launcher");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the launcher");
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where the real provider reports a MIME type.
        return null;
    }
}
