package com.selmevex.launcher.friendswidget;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.android.Facebook;
import com.facebook.android.Util;
import com.selmevex.launcher.facebookwidget.FacebookFeedStore;
import com.selmevex.launcher.facebookwidget.StatusColumns;
import com.selmevex.launcher.twitterwidget.TweetWriter;
import com.selmevex.launcher.twitterwidget.TweetsContract;
import com.selmevex.launcher.twitterwidget.TwitterProvider;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import twitter4j.DirectMessage;
import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;

/**
 * Fetches what is new for the friends widget, stores it, then notifies friendsUri and stops the
 * service.
 */
final class FriendsUpdateTask implements Runnable {
    private FriendsUpdateService service;

    FriendsUpdateTask(FriendsUpdateService service) {
        this.service = service;
    }

    public final void run() {
        ContentResolver resolver = service.getContentResolver();
        if (service.twitterToken != null)
            updateTwitter(resolver);
        String facebookToken = PreferenceManager.getDefaultSharedPreferences(service).getString("facebookAccessToken", "");
        if (!facebookToken.equals(""))
            updateFacebook(resolver, facebookToken);
        resolver.notifyChange(FriendsUpdateService.friendsUri, null);
        service.stopSelf();
    }

    /**
     * Mentions (type 2), direct messages (type 3) and the home timeline (type 1), each since the
     * newest stored entry of its type, oldest first.
     */
    private void updateTwitter(ContentResolver resolver) {
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(TwitterProvider.CONSUMER_KEY, TwitterProvider.CONSUMER_SECRET);
        twitter.setOAuthAccessToken(service.twitterToken);
        try {
            List mentions = twitter.getMentions(new Paging(1, 200, newestTweetId(resolver, 2)));
            Collections.sort(mentions, new StatusIdComparator(service));
            for (Object status : mentions)
                TweetWriter.insertStatus(resolver, (Status) status, 2);
            List messages = twitter.getDirectMessages(new Paging(1, 200, newestTweetId(resolver, 3)));
            Collections.sort(messages, new DirectMessageComparator(service));
            for (Object message : messages)
                TweetWriter.insertDirectMessage(resolver, (DirectMessage) message);
            List timeline = twitter.getHomeTimeline(new Paging(1, 200, newestTweetId(resolver, 1)));
            Collections.sort(timeline, new StatusIdComparator(service));
            for (Object status : timeline)
                TweetWriter.insertStatus(resolver, (Status) status, 1);
        } catch (Exception e) {
            Log.d("LauncherPro", "FriendsUpdateException: " + e.getMessage());
        }
        resolver.notifyChange(TweetsContract.TWEETS_URI, null);
    }

    /**
     * Facebook's news feed (inNews, stored as target 1) and wall (inWall, target 2), each since its
     * newest stored post.
     */
    private void updateFacebook(ContentResolver resolver, String token) {
        Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        facebook.setAccessToken(token);
        String[][] passes = { { "me/home", "inNews=1" }, { "me/feed", "inWall=1" } };
        for (int target = 1; target <= 2; target++) {
            try {
                Bundle params = new Bundle();
                long since = newestPostTime(resolver, passes[target - 1][1]);
                if (since > 0)
                    params.putString("since", String.valueOf(since));
                params.putString("limit", "200");
                JSONArray posts = Util.parseJson(facebook.request(passes[target - 1][0], params)).getJSONArray("data");
                for (int i = 0; i < posts.length(); i++)
                    FacebookFeedStore.savePost(resolver, posts.getJSONObject(i), target);
            } catch (Exception e) {
                Log.d("LauncherPro", "FriendsUpdateException: " + e.getMessage());
            }
        }
        resolver.notifyChange(StatusColumns.CONTENT_URI, null);
    }

    /** The newest stored post's time in seconds, 0 when none. */
    private static long newestPostTime(ContentResolver resolver, String selection) {
        Cursor c = resolver.query(Uri.parse("content://com.selmevex.launcher.facebook/status?limit=1"),
                new String[] { "createdTime" }, selection, null, "createdTime DESC");
        if (c == null)
            return 0;
        try {
            return c.moveToFirst() ? c.getLong(0) / 1000 : 0;
        } finally {
            c.close();
        }
    }

    private static long newestTweetId(ContentResolver resolver, int type) {
        Cursor c = resolver.query(TweetsContract.TWEETS_URI.buildUpon().appendQueryParameter("limit", "1").build(),
                new String[] { "tweetId" }, "type=?", new String[] { Integer.toString(type) }, "timestamp DESC");
        if (c == null)
            return 1L;
        try {
            return c.moveToFirst() ? c.getLong(0) : 1L;
        } finally {
            c.close();
        }
    }
}
