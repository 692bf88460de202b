/*
 * Builds home-screen widget items from the Intent a widget chooser returns. Each factory sets the
 * item type and keeps the Intent. The people, bookmarks, calendar and SMS factories also read the
 * int extra "style" (default 1) to pick the layout and grid span. make dispatches on item type to
 * those factories, and onAddToDatabase writes the kept Intent as a URI string.
 */
package com.selmevex.launcher;

import android.content.ContentValues;
import android.content.Intent;

/**
 * A widget drawn from one of the app's layouts plus the Intent that made it; itemType 2000 to 2006
 * tells the kinds apart, 2007 the Gmail widget.
 */
class LPWidgetInfo extends Widget {
    /**
     * Declared again here, it hides Widget's field of the same name; the factories set only this
     * one.
     */
    int layoutResource;
    Intent intent;

    static LPWidgetInfo makePeopleWidget(Intent i) {
        int style = i.getIntExtra("style", 1);
        LPWidgetInfo info = new LPWidgetInfo();
        info.itemType = 2000;
        info.layoutResource = R.layout.people_widget;
        info.intent = i;
        // Style 2 gives the narrow 2-by-4 form; every other value, including a missing extra,
        // gives 4 by 4.
        if (style == 2) {
            info.spanX = 2;
            info.spanY = 4;
        } else {
            info.spanX = 4;
            info.spanY = 4;
        }
        return info;
    }

    static LPWidgetInfo makeBookmarksWidget(Intent i) {
        int style = i.getIntExtra("style", 1);
        LPWidgetInfo info = new LPWidgetInfo();
        info.itemType = 2001;
        info.intent = i;

        // Styles 1 and 3 are 4 by 4, and 2 and 4 are 2 by 4; 1 and 2 use the grid layout, 3 and 4
        // the list. Any other style sets no layout and no span.
        if (style == 1) {
            info.layoutResource = R.layout.bookmarks_widget_grid;
            info.spanX = 4;
            info.spanY = 4;
        } else if (style == 2) {
            info.layoutResource = R.layout.bookmarks_widget_grid;
            info.spanX = 2;
            info.spanY = 4;
        } else if (style == 3) {
            info.layoutResource = R.layout.bookmarks_widget_list;
            info.spanX = 4;
            info.spanY = 4;
        } else if (style == 4) {
            info.layoutResource = R.layout.bookmarks_widget_list;
            info.spanX = 2;
            info.spanY = 4;
        }
        return info;
    }

    static LPWidgetInfo makeCalendarWidget(Intent i) {
        int style = i.getIntExtra("style", 1);
        LPWidgetInfo info = new LPWidgetInfo();
        info.itemType = 2002;
        info.intent = i;

        // All four styles share one layout and differ only in span: 4x4, 4x3, 3x3, 2x2. Any other
        // style sets no layout or span.
        if (style == 1) {
            info.layoutResource = R.layout.calendar_widget;
            info.spanX = 4;
            info.spanY = 4;
        } else if (style == 2) {
            info.layoutResource = R.layout.calendar_widget;
            info.spanX = 4;
            info.spanY = 3;
        } else if (style == 3) {
            info.layoutResource = R.layout.calendar_widget;
            info.spanX = 3;
            info.spanY = 3;
        } else if (style == 4) {
            info.layoutResource = R.layout.calendar_widget;
            info.spanX = 2;
            info.spanY = 2;
        }
        return info;
    }

    static LPWidgetInfo makeSmsWidget(Intent i) {
        int style = i.getIntExtra("style", 1);
        LPWidgetInfo info = new LPWidgetInfo();
        info.itemType = 2003;
        info.intent = i;
        // Style 1 is the 4-by-2 card; any other style is the 4-by-4 list.
        if (style == 1) {
            info.layoutResource = R.layout.sms_widget_card;
            info.spanX = 4;
            info.spanY = 2;
        } else {
            info.layoutResource = R.layout.sms_widget_list;
            info.spanX = 4;
            info.spanY = 4;
        }
        return info;
    }

    /**
     * Twitter, Facebook, friends and Gmail ignore the style extra and are always 4 by 4.
     */
    static LPWidgetInfo makeTwitterWidget(Intent i) {
        LPWidgetInfo info = new LPWidgetInfo();
        info.itemType = 2004;
        info.intent = i;
        info.layoutResource = R.layout.twitter_widget;
        info.spanX = 4;
        info.spanY = 4;

        return info;
    }

    static LPWidgetInfo makeFacebookWidget(Intent i) {
        LPWidgetInfo info = new LPWidgetInfo();
        info.itemType = 2005;
        info.intent = i;
        info.layoutResource = R.layout.facebook_widget;
        info.spanX = 4;
        info.spanY = 4;

        return info;
    }

    static LPWidgetInfo makeFriendsWidget(Intent i) {
        LPWidgetInfo info = new LPWidgetInfo();
        info.itemType = 2006;
        info.intent = i;
        info.layoutResource = R.layout.friends_widget;
        info.spanX = 4;
        info.spanY = 4;

        return info;
    }

    static LPWidgetInfo makeGmailWidget(Intent i) {
        LPWidgetInfo info = new LPWidgetInfo();
        info.itemType = 2007;
        info.intent = i;
        info.layoutResource = R.layout.gmail_widget;
        info.spanX = 4;
        info.spanY = 4;
        return info;
    }

    /**
     * The widget of the given itemType made from its chooser's Intent, or null for another type.
     */
    static LPWidgetInfo make(int itemType, Intent i) {
        // For example, itemType 2001 with style extra 4 gives the bookmarks list layout at 2 by 4.
        switch (itemType) {
        case 2000: return makePeopleWidget(i);
        case 2001: return makeBookmarksWidget(i);
        case 2002: return makeCalendarWidget(i);
        case 2003: return makeSmsWidget(i);
        case 2004: return makeTwitterWidget(i);
        case 2005: return makeFacebookWidget(i);
        case 2006: return makeFriendsWidget(i);
        case 2007: return makeGmailWidget(i);
        default: return null;
        }
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);

        // A null intent is stored as null; otherwise toUri(0) gives a string that Intent.parseUri
        // can turn back into an Intent.
        values.put("intent", intent != null ? intent.toUri(0) : null);
    }
}
