package com.selmevex.launcher.facebookwidget;

/**
 * Field holder for one feed row; imageKey tags its image view.
 */
public final class FeedEntry {
    String postId;
    int type;
    long createdTime;
    long updatedTime;
    String fromName;
    String message;
    String description;
    String link;
    String picture;
    String name;
    String caption;
    String imageKey;
    int likes;
    int comments;
}
