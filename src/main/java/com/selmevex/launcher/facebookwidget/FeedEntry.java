package com.selmevex.launcher.facebookwidget;

/**
 * Field holder for one feed row, named as its status table columns (id is _id); picture tags its
 * media image view.
 */
public final class FeedEntry {
    String fromName;
    int type;
    long createdTime;
    long id;
    String text;
    String toNames;
    String description;
    String postId;
    String fromId;
    String name;
    String caption;
    String picture;
    int likes;
    int comments;
}
