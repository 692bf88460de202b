package com.selmevex.launcher.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar), which the host
 * lacks. Events inserted into content://com.android.calendar/events (title, dtstart, dtend, allDay,
 * eventColor) are kept in an in-memory SQLite table; instances/when/<begin>/<end> answers with the
 * events that overlap that range, one instance each (no recurrence), in the Instances columns
 * event_id, title, begin, end, allDay, displayColor, startDay, endDay, startMinute, endMinute.
 * Days are Julian days in the local time zone, or in UTC for all-day events.
 */
public class CalendarProvider extends ContentProvider {
    private static final int EVENTS = 1;
    private static final int INSTANCES = 2;
    private static final int EPOCH_JULIAN_DAY = 2440588;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final HashMap<String, String> INSTANCE_COLUMNS = new HashMap<>();
    static {
        MATCHER.addURI("com.android.calendar", "events", EVENTS);
        MATCHER.addURI("com.android.calendar", "instances/when/#/#", INSTANCES);
        for (String column : new String[] {"title", "allDay", "startDay", "endDay", "startMinute", "endMinute"}) {
            INSTANCE_COLUMNS.put(column, column);
        }
        INSTANCE_COLUMNS.put("event_id", "_id AS event_id");
        INSTANCE_COLUMNS.put("begin", "dtstart AS begin");
        INSTANCE_COLUMNS.put("end", "dtend AS end");
        INSTANCE_COLUMNS.put("displayColor", "eventColor AS displayColor");
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, dtstart INTEGER,"
                + " dtend INTEGER, allDay INTEGER NOT NULL DEFAULT 0, eventColor INTEGER NOT NULL DEFAULT 0,"
                + " startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != EVENTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        long begin = values.getAsLong("dtstart");
        Long dtend = values.getAsLong("dtend");
        long end = dtend == null ? begin : dtend;
        boolean allDay = values.getAsInteger("allDay") != null && values.getAsInteger("allDay") == 1;
        TimeZone zone = allDay ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
        int startDay = julianDay(begin, zone);
        // An event that ends at midnight does not take up the day that begins then.
        int endDay = julianDay(Math.max(begin, end - 1), zone);
        row.put("dtend", end);
        row.put("startDay", startDay);
        row.put("endDay", endDay);
        row.put("startMinute", minuteOfDay(begin, startDay, zone));
        row.put("endMinute", minuteOfDay(end, endDay, zone));
        long id = db.insertOrThrow("events", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) != INSTANCES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("events");
        builder.setProjectionMap(INSTANCE_COLUMNS);
        builder.setStrict(true);
        // The range's end and begin come first, ahead of the caller's own arguments.
        builder.appendWhere("dtstart <= ? AND dtend >= ?");
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[2 + extra];
        args[0] = uri.getPathSegments().get(3);
        args[1] = uri.getPathSegments().get(2);
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 2, extra);
        }
        return builder.query(db, projection, selection, args, null, null, sortOrder);
    }

    private static int julianDay(long millis, TimeZone zone) {
        return (int) Math.floorDiv(millis + zone.getOffset(millis), 86400000L) + EPOCH_JULIAN_DAY;
    }

    private static int minuteOfDay(long millis, int julianDay, TimeZone zone) {
        return (int) (Math.floorDiv(millis + zone.getOffset(millis), 60000L) - (julianDay - EPOCH_JULIAN_DAY) * 1440L);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not used by the launcher");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not used by the launcher");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
