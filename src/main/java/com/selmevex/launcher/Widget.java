/*
 * Home-screen item drawn from a layout; makeSearch builds the 4-by-1 search bar, item type 1001.
 */
package com.selmevex.launcher;

class Widget extends ItemInfo {
    int layoutResource;

    static Widget makeSearch() {
        Widget info = new Widget();
        info.itemType = 1001;
        info.spanX = 4;
        info.spanY = 1;
        info.layoutResource = R.layout.widget_search;

        return info;
    }
}
