/*
 * Stores API objects through the content provider. A status or direct message becomes one row at
 * TWEETS_URI, and its author is then written to USERS_URI. A new user row, with a downloaded
 * picture, is inserted only when an update by user id matches no row.
 */
package com.selmevex.launcher.twitterwidget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.selmevex.launcher.UrlDownloader;

import twitter4j.DirectMessage;
import twitter4j.Status;
import twitter4j.User;

public final class TweetWriter {
	/**
	 * A direct message is stored as type 3 with fewer columns than a status: no source, reply or
	 * flag values.
	 */
	public static void insertDirectMessage(ContentResolver cr, DirectMessage message) { 
		User user = message.getSender();
		
		ContentValues values = new ContentValues();

		values.put("timestamp", message.getCreatedAt().getTime());
		values.put("tweetId", message.getId());

		values.put("type", 3);
		values.put("userScreenName", user.getScreenName());
		values.put("userId", user.getId());
		values.put("text", message.getText());
 
		cr.insert(TweetsContract.TWEETS_URI, values);
	
		insertUser(cr, user);
	}
	
	/**
	 * The type is stored as given; TweetQueryHandler files 2 as replies, 3 as messages and
	 * anything else as tweets.
	 */
	public static void insertStatus(ContentResolver cr, Status status, int type) {
		User user = status.getUser();
		
		ContentValues values = new ContentValues();
		values.put("timestamp", status.getCreatedAt().getTime());
		values.put("tweetId", status.getId());

		values.put("type", type);
		values.put("userScreenName", user.getScreenName());
		values.put("userId", user.getId());
		values.put("text", status.getText());
		values.put("source", status.getSource());

		values.put("truncated", status.isTruncated());
		
		values.put("inReplyToStatusId", status.getInReplyToStatusId());
		values.put("inReplyToUserId", status.getInReplyToUserId());
		values.put("inReplyToScreenName", status.getInReplyToScreenName());
		values.put("favorited", status.isFavorited() ? 1 : 0);
		// Stored as 1 when the status is a retweet; the adapter then shows the retweet icon.
		values.put("retweeted", status.isRetweet() ? 1 : 0);
 
		// A null Uri means the insert failed. A debug log is the only record of it, and the author
		// is still written.
		Uri newContent = cr.insert(TweetsContract.TWEETS_URI, values);
		if (newContent == null) {
			Log.d("LauncherPro", "Error while trying to add Tweet -- " + status.toString());
		}

		insertUser(cr, user);
	}
	
	private static void insertUser(ContentResolver cr, User user) {
		ContentValues values = new ContentValues();
		values.put("userId", user.getId());
		values.put("name", user.getName());
		values.put("screenName", user.getScreenName());

		if (user.getProfileImageURL() != null)
			values.put("pictureUrl", user.getProfileImageURL().toExternalForm());
		
		values.put("location", user.getLocation());
		values.put("description", user.getDescription());
		
		if (user.getURL() != null)
			values.put("url", user.getURL().toExternalForm());
		
		values.put("protected", user.isProtected() ? 1 : 0);
		values.put("followersCount", user.getFollowersCount());
		values.put("friendsCount", user.getFriendsCount());
		values.put("favoritesCount", user.getFavouritesCount());
		values.put("statusesCount", user.getStatusesCount());
		// The following column is always written as 0.
		values.put("following", 0);
		
		// only a user that is not stored yet gets its picture downloaded
		if (cr.update(UsersContract.USERS_URI, values, "userId=" + user.getId(), null) <= 0) {
			if (user.getProfileImageURL() != null) {
				byte[] imageBytes = UrlDownloader.download(user.getProfileImageURL());
				// If the download returns null, the user is still inserted, just without picture
				// bytes.
				if (imageBytes != null)
					values.put("picture", imageBytes);
			}
			cr.insert(UsersContract.USERS_URI, values);
		}
	}

}
