/*
 * Reloads the widget's feed whenever the observed content changes; the Handler made in the
 * constructor delivers onChange on the constructing thread's looper.
 */
package com.selmevex.launcher.facebookwidget;

import android.database.ContentObserver;
import android.os.Handler;

final class WidgetContentObserver extends ContentObserver {
    private FacebookWidget widget;

    public WidgetContentObserver(FacebookWidget widget) {
        super(new Handler());
        this.widget = widget;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        widget.loadFeed();
    }
}
