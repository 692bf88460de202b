package com.selmevex.launcher.friendswidget;

/**
 * A tweet in the friends list, as TwitterQueryHandler reads it from the tweets table: createdAt
 * is the row id, updatedAt the tweet id, text the screen name, expiresAt the user id, author the
 * tweet's text and read the retweeted flag; type is 1 home timeline, 2 mention.
 */
public final class FeedEntry extends FeedItem {
    long createdAt;
    long updatedAt;
    long expiresAt;
    int type;
    String text;
    String author;
    boolean read;

    private FriendsWidget widget;

    public FeedEntry(FriendsWidget widget) {
        this.widget = widget;
    }
}
