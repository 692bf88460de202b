/*
 * Field holder for the post shown by the post activity: ids, author, text, link, picture and
 * creation time.
 */
package com.selmevex.launcher.facebookwidget;

final class PostData {
    String id;
    String fromId;
    String fromName;
    String description;
    String link;
    String picture;
    String message;
    long createdTime;
	private FacebookPostActivity activity;

    PostData(FacebookPostActivity activity) {
    	this.activity = activity;
    }
}
