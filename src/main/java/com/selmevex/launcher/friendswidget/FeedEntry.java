package com.selmevex.launcher.friendswidget;

/**
 * A tweet in the friends list, as TwitterQueryHandler reads it from the tweets table; type is 1
 * home timeline, 2 mention.
 */
public final class FeedEntry extends FeedItem {
    long id;
    long tweetId;
    long userId;
    int type;
    String screenName;
    String text;
    boolean retweeted;

    private FriendsWidget widget;

    public FeedEntry(FriendsWidget widget) {
        this.widget = widget;
    }
}
