/*
 * Base type for list entries, holding only a sort timestamp.
 */
package com.selmevex.launcher.friendswidget;

public class FeedItem {
    long timestamp;
}
