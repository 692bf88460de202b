package com.selmevex.launcher.friendswidget;

/**
 * A Facebook post in the friends list, as FacebookQueryHandler reads it from the status table:
 * time is the row id, link the post id, text the sender's name, picture the sender's id, author
 * the message, count and flags the likes and comments, name the picture URL, description and
 * extra the media name and caption, subject the recipients.
 */
public final class FeedMessage extends FeedItem {
    long time;
    int type;
    String link;
    String text;
    String picture;
    String author;
    String name;
    String description;
    String extra;
    String subject;
    int count;
    int flags;
}
