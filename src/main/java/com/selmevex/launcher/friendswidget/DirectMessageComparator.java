/*
 * Orders direct messages by ascending id, for sorting with a raw Comparator.
 */
package com.selmevex.launcher.friendswidget;

import java.util.Comparator;

import twitter4j.DirectMessage;

final class DirectMessageComparator implements Comparator {
    private FriendsUpdateService service;

    DirectMessageComparator(FriendsUpdateService service) {
        this.service = service;
    }

    public final int compare(Object o1, Object o2) {
        DirectMessage m1 = (DirectMessage) o1;
        DirectMessage m2 = (DirectMessage) o2;
        long id1 = m1.getId();
        long id2 = m2.getId();
        // Comparing instead of subtracting avoids long overflow: ids 5 and 9 give -1, and equal
        // ids give 0.
        return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
    }
}
