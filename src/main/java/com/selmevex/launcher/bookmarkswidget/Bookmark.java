/*
 * Plain holder for one bookmark's title, URL and icon bytes, tied to its owning BookmarksWidget.
 */
package com.selmevex.launcher.bookmarkswidget;

public final class Bookmark
{
    private BookmarksWidget widget;
    String title;
    String url;
    byte[] icon;
    
    public Bookmark(BookmarksWidget widget)
    {
        this.widget = widget;
    }
}
