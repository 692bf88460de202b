package com.selmevex.launcher;

import android.content.ContentValues;

/**
 * An item of the home screen as the favorites table keeps it: where it sits and how many cells it
 * covers.
 */
class ItemInfo {
    static final int NO_ID = -1;
    /** container of the items that sit on a home screen */
    static final int CONTAINER_DESKTOP = -100;

    long id = NO_ID;
    int itemType;
    long container = NO_ID;
    int screen = -1;
    int cellX = -1;
    int cellY = -1;
    int spanX = 1;
    int spanY = 1;

    /**
     * Writes the item's columns; subclasses add their own.
     */
    void onAddToDatabase(ContentValues values) {
        values.put(FavoritesColumns.ITEM_TYPE, itemType);
        values.put(FavoritesColumns.CONTAINER, container);
        values.put(FavoritesColumns.SCREEN, screen);
        values.put(FavoritesColumns.CELLX, cellX);
        values.put(FavoritesColumns.CELLY, cellY);
        values.put(FavoritesColumns.SPANX, spanX);
        values.put(FavoritesColumns.SPANY, spanY);
    }
}
