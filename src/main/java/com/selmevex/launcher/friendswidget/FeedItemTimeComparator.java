/*
 * Orders feed items by timestamp, newest first.
 */
package com.selmevex.launcher.friendswidget;

import java.util.Comparator;

/**
 * Reverse compare two status, based on time.
 */
public final class FeedItemTimeComparator implements Comparator {
    private FriendsWidget widget;

    public FeedItemTimeComparator(FriendsWidget widget) {
        this.widget = widget;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Only the sign is returned, so large gaps survive: o1 at 200 and o2 at 100 give -100, and
        // o1 sorts first.
        long delta = ((FeedItem) o2).timestamp - ((FeedItem) o1).timestamp;
        
        if (delta < 0) {
            return -1;
        } else if (delta > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
