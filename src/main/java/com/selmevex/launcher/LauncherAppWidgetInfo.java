package com.selmevex.launcher;

import android.content.ContentValues;

/**
 * An app widget on the home screen (itemType 4): its id under the LauncherAppWidgetHost.
 */
final class LauncherAppWidgetInfo extends ItemInfo {
    final int appWidgetId;

    LauncherAppWidgetInfo(int appWidgetId) {
        itemType = 4;
        this.appWidgetId = appWidgetId;
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(FavoritesColumns.APPWIDGET_ID, appWidgetId);
    }
}
