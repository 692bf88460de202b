/*
 * Item record for a search widget. createSearchWidget returns one with item type 1001, spans of 4
 * by 1 and the widget_search layout.
 */
package com.selmevex.launcher;

class SearchWidgetInfo extends ItemInfo {
    int layoutResource;

    // Create the requested Widget with its ItemInfo
    static SearchWidgetInfo createSearchWidget() {
        SearchWidgetInfo info = new SearchWidgetInfo();
        info.itemType = 1001;
        info.spanX = 4;
        info.spanY = 1;
        info.layoutResource = R.layout.widget_search;
        return info;
    }

}
