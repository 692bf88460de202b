/*
 * Sets the widget's refresh label to a loading text when the observed content changes. The Twitter
 * query handler clears the label after it rebuilds the lists.
 */
package com.selmevex.launcher.friendswidget;

import android.database.ContentObserver;
import android.os.Handler;

final class StatusLoadingObserver extends ContentObserver {
    private FriendsWidget widget;

    public StatusLoadingObserver(FriendsWidget widget) {
        // onChange runs on the Looper of the thread that creates the observer.
        super(new Handler());
        this.widget = widget;
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (widget.refreshIcon != null) {
            widget.refreshIcon.setText(" Загрузка...");
        }
    }
}
