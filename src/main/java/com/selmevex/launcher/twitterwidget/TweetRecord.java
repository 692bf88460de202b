/*
 * Holds the data of one cursor row. TweetQueryHandler fills the fields, and the adapter and reply
 * listener read them.
 */
package com.selmevex.launcher.twitterwidget;

public final class TweetRecord {
	long id;
	long tweetId;
	int type;
    String screenName;
    boolean retweeted;
    String text;
    long timestamp;
	long userId;
	
	private TwitterWidget widget;
	
	public TweetRecord(TwitterWidget widget) {
		this.widget = widget;
	}
}
