/*
 * Copies twitter4j tweets, direct messages and users into the app's TwitterProvider through a
 * ContentResolver. Tweets and direct messages both go into the tweets table, tagged with the
 * caller's mode as their type, and each insert is followed by a user upsert for the author or
 * sender. Existing user rows are updated in place; only a new user triggers a download of the
 * profile picture.
 */
package com.selmevex.launcher.twitterwidget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.selmevex.launcher.Utils;

import twitter4j.DirectMessage;
import twitter4j.Status;
import twitter4j.User;

public class TwitterUtils {

    private static final String LOG_TAG = "LauncherPro";

    /**
     * Takes a {@link Status} and inserts it into the TwitterProvider.
     */
    public static void insertTweet(ContentResolver cr, Status status, int mode) {
        User user = status.getUser();
        ContentValues values = new ContentValues();
        // Stored as epoch milliseconds. The favorited and retweeted flags are written as 1 or 0.
        values.put("timestamp", status.getCreatedAt().getTime());
        values.put("tweetId", status.getId());
        values.put("type", mode);
        values.put("userScreenName", user.getScreenName());
        values.put("userId", user.getId());
        values.put("text", status.getText());
        values.put("source", status.getSource());
        values.put("truncated", status.isTruncated());
        values.put("inReplyToStatusId", status.getInReplyToStatusId());
        values.put("inReplyToUserId", status.getInReplyToUserId());
        values.put("inReplyToScreenName", status.getInReplyToScreenName());
        values.put("favorited", status.isFavorited() ? 1 : 0);
        values.put("retweeted", status.isRetweet() ? 1 : 0);

        // A null URI means the insert failed; that is only logged, and the user row is still
        // written below.
        Uri row = cr.insert(TwitterProvider.Tweets.CONTENT_URI, values);
        if (row == null) {
            Log.d(LOG_TAG, "Error while trying to add Tweet -- " + status.toString());
        }

        insertUser(cr, user);
    }

    /**
     * Converts Twitter DM object to tweet and inserts into tweet table
     */
    public static void insertDM(ContentResolver cr, DirectMessage directMessage, int mode) {
        User user = directMessage.getSender();
        // Direct messages fill only the common tweet columns, with the sender standing in as the
        // tweet's user.
        ContentValues values = new ContentValues();
        values.put("timestamp", directMessage.getCreatedAt().getTime());
        values.put("tweetId", directMessage.getId());
        values.put("type", mode);
        values.put("userScreenName", user.getScreenName());
        values.put("userId", user.getId());
        values.put("text", directMessage.getText());

        cr.insert(TwitterProvider.Tweets.CONTENT_URI, values);

        insertUser(cr, user);
    }

    /**
     * Takes a {@link User} and inserts it into the TwitterProvider.
     */
    public static void insertUser(ContentResolver cr, User user) {
        ContentValues values = new ContentValues();

        values.put("userId", user.getId());
        values.put("name", user.getName());
        values.put("screenName", user.getScreenName());
        // URL columns are left out when absent, so an update keeps whatever value the row already
        // holds.
        if (user.getProfileImageURL() != null) {
            values.put("pictureUrl", user.getProfileImageURL().toExternalForm());
        }
        values.put("location", user.getLocation());
        values.put("description", user.getDescription());
        if (user.getURL() != null) {
            values.put("url", user.getURL().toExternalForm());
        }
        values.put("protected", user.isProtected() ? 1 : 0);
        values.put("followersCount", user.getFollowersCount());
        values.put("friendsCount", user.getFriendsCount());
        values.put("favoritesCount", user.getFavouritesCount());
        values.put("statusesCount", user.getStatusesCount());
        values.put("following", user.isFollowing() ? 1 : 0);

        // Update first, matched on the numeric user id. The picture column is never among the
        // update values, so an existing row keeps its stored image; the image is downloaded only
        // when no row matched and a new one is inserted, and a null download result inserts the
        // row without a picture.
        int rowCount = cr.update(TwitterProvider.Users.CONTENT_URI, values,
                "userId=" + user.getId(), null);
        if (rowCount < 1) {
            if (user.getProfileImageURL() != null) {
                byte[] picture = Utils.fetchImage(user.getProfileImageURL());
                if (picture != null) {
                    values.put("picture", picture);
                }
            }

            cr.insert(TwitterProvider.Users.CONTENT_URI, values);
        }
    }
}
