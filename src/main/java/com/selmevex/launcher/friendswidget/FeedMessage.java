package com.selmevex.launcher.friendswidget;

/**
 * A Facebook post in the friends list, as FacebookQueryHandler reads it from the status table.
 */
public final class FeedMessage extends FeedItem {
    long id;
    int type;
    String postId;
    String fromName;
    String fromId;
    String text;
    String picture;
    String name;
    String caption;
    String toNames;
    int likes;
    int comments;
}
