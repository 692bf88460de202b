/*
 * Orders twitter4j statuses by ascending id, smaller ids first.
 */
package com.selmevex.launcher.friendswidget;

import java.util.Comparator;

import twitter4j.Status;

final class StatusIdComparator implements Comparator {
    private FriendsUpdateService service;

    StatusIdComparator(FriendsUpdateService service) {
        this.service = service;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        // The sign of the long difference is returned, never the difference cast to int.
        long delta = ((Status) object1).getId() - ((Status) object2).getId();
        return delta < 0 ? -1 : delta > 0 ? 1 : 0;
    }
}
