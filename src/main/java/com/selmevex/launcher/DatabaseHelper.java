/*
 * Opens or creates the SQLite file launcher.db at schema version 1. When the file is first created
 * it builds the favorites table, with its column names taken from FavoritesColumns.
 */
package com.selmevex.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * LauncherProvider's database: the favorites table of the home screen's items.
 */
final class DatabaseHelper extends SQLiteOpenHelper implements FavoritesColumns {

    DatabaseHelper(Context context) {
        super(context, "launcher.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is INTEGER PRIMARY KEY, so SQLite makes it the rowid and assigns one when an insert
        // omits it. The appWidget id column falls back to -1 when an insert leaves it out.
        db.execSQL("CREATE TABLE favorites (" + ID + " INTEGER PRIMARY KEY, " + TITLE + " TEXT, "
                + INTENT + " TEXT, " + CONTAINER + " INTEGER, " + SCREEN + " INTEGER, "
                + CELLX + " INTEGER, " + CELLY + " INTEGER, " + SPANX + " INTEGER, "
                + SPANY + " INTEGER, " + ITEM_TYPE + " INTEGER, "
                + APPWIDGET_ID + " INTEGER NOT NULL DEFAULT -1, " + ICON_TYPE + " INTEGER, "
                + ICON_PACKAGE + " TEXT, " + ICON_RESOURCE + " TEXT, " + ICON + " BLOB, "
                + URI + " TEXT, " + DISPLAY_MODE + " INTEGER)");
    }

    /**
     * With the version fixed at 1 this is never called. A higher version number would leave the
     * existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
