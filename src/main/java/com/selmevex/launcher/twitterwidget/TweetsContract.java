/*
 * Holds the content URI of the tweets table, plus the _ID column name from BaseColumns; the class
 * cannot be instantiated.
 */
package com.selmevex.launcher.twitterwidget;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TweetsContract implements BaseColumns {
	public static final Uri TWEETS_URI = Uri.parse("content://com.selmevex.launcher.twitter/tweets");

	private TweetsContract() {
		
	}
}
