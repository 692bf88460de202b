/*
 * Reloads the widget's feed posts whenever the observed content changes. onChange runs on the
 * Looper of the thread that created the observer.
 */
package com.selmevex.launcher.friendswidget;

import android.database.ContentObserver;
import android.os.Handler;

final class WidgetRefreshObserver extends ContentObserver {
    private FriendsWidget widget;

    public WidgetRefreshObserver(FriendsWidget widget) {
        super(new Handler());
        this.widget = widget;
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        widget.reloadFacebookPosts();
    }
}
