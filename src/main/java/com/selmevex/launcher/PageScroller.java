package com.selmevex.launcher;

import android.content.Context;
import android.widget.Scroller;

/**
 * The scroller that moves LPWidgetChooser between its pages.
 */
final class PageScroller extends Scroller {

    PageScroller(Context context) {
        super(context);
    }
}
