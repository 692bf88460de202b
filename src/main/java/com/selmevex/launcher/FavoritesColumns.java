package com.selmevex.launcher;

/**
 * The columns of the favorites table, which holds the home screen's items.
 */
interface FavoritesColumns {
    String ID = "_id";
    String TITLE = "title";
    String INTENT = "intent";
    String CONTAINER = "container";
    String SCREEN = "screen";
    String CELLX = "cellX";
    String CELLY = "cellY";
    String SPANX = "spanX";
    String SPANY = "spanY";
    String ITEM_TYPE = "itemType";
    String APPWIDGET_ID = "appWidgetId";
    String ICON_TYPE = "iconType";
    String ICON_PACKAGE = "iconPackage";
    String ICON_RESOURCE = "iconResource";
    String ICON = "icon";
    String URI = "uri";
    String DISPLAY_MODE = "displayMode";

    /** iconType: the icon is named by iconPackage and iconResource */
    int ICON_TYPE_RESOURCE = 0;
    /** iconType: the icon is the PNG in the icon column */
    int ICON_TYPE_BITMAP = 1;
}
