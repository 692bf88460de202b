/*
 * Refreshes the local Twitter cache for UpdateService in three passes: mentions, direct messages
 * and the home timeline. The credentials are checked first; if that fails, observers are notified
 * and the service stops. Each pass reads the newest stored tweetId of its type as a since id,
 * fetches up to 200 newer items, sorts them with a comparator and writes each through TweetWriter.
 * Every pass and every insert catches its own exceptions, so one failure does not stop the rest;
 * at the end observers are notified and the service stops itself.
 */
package com.selmevex.launcher;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.selmevex.launcher.friendswidget.FriendsUpdateService;
import com.selmevex.launcher.twitterwidget.TweetWriter;
import com.selmevex.launcher.twitterwidget.TweetsContract;
import com.selmevex.launcher.twitterwidget.TwitterProvider;

import java.util.Collections;
import java.util.List;

import twitter4j.DirectMessage;
import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;

final class TwitterUpdateRunnable implements Runnable {
	
	private UpdateService service;

	TwitterUpdateRunnable(UpdateService service1) {
		super();
		service = service1;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
        ContentResolver resolver = service.getContentResolver();
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(TwitterProvider.CONSUMER_KEY, TwitterProvider.CONSUMER_SECRET);
        // service.accessToken must be set before run(); it authorizes every call below.
        twitter.setOAuthAccessToken(service.accessToken);
        try {
            // verifyCredentials fails early when the token is rejected or the API is unreachable,
            // before any local query runs.
            twitter.verifyCredentials();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("LauncherPro", "Invalid Twitter credentials or API service is not available");
            // Observers are still notified so views watching the tweet URI refresh, and stopSelf
            // keeps the service from staying alive after the failed check.
            resolver.notifyChange(TweetsContract.TWEETS_URI, null);
            service.stopSelf();
            return;
        }
        try {
            // sinceId limits the fetch to items newer than the latest one stored; 1 is the
            // fallback when nothing is stored, the cursor is null or the read fails.
            long sinceId;
            // type=2 selects mentions, which are inserted with type 2 below; sorting by timestamp
            // descending with the URI's limit parameter returns only the newest row.
            Cursor query = resolver.query(Uri.parse("content://com.selmevex.launcher.twitter/tweets?limit=1"), new String[]{"tweetId"}, "type=2", null, "timestamp DESC");
            if (query != null) {
                try {
                    if (query.getCount() > 0) {
                        query.moveToFirst();
                        sinceId = query.getLong(0);
                    } else {
                        sinceId  = 1L;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    sinceId = 1L;
                } finally {
                    // The finally block closes the cursor on every path, including after a read
                    // error.
                    query.close();
                }
            }else{
            	sinceId = 1L;
            }
            // Paging(1, 200, sinceId) asks for the first page of at most 200 items with ids above
            // sinceId.
            List mentions = twitter.getMentions(new Paging(1, 200, sinceId));
            // Inserts follow the order StatusDateComparator gives.
            Collections.sort(mentions, new StatusDateComparator(service));
            Log.d("LauncherPro", "TwitterUpdateService: " + mentions.size() + " новые напоминания");
            for (Object mention : mentions) {
                Status status = (Status) mention;
                try {
                    // Type 2 matches the type=2 lookup above, so the next run resumes after these
                    // mentions.
                    TweetWriter.insertStatus(resolver, status, 2);
                } catch (Exception e3) {
                    e3.printStackTrace();
                    Log.d("LauncherPro", "TwitterUpdateException: " + e3.getMessage());
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
            Log.d("LauncherPro", "TwitterUpdateException: " + e4.getMessage());
        }
        try {
            long sinceId;
            // The same since-id lookup, this time over rows of type 3.
            Cursor query = resolver.query(Uri.parse("content://com.selmevex.launcher.twitter/tweets?limit=1"), new String[]{"tweetId"}, "type=3", null, "timestamp DESC");
            if (query != null) {
                try {
                    if (query.getCount() > 0) {
                        query.moveToFirst();
                        sinceId = query.getLong(0);
                    } else {
                        sinceId  = 1L;
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                    sinceId = 1L;
                } finally {
                    query.close();
                }
            }else{
            	sinceId = 1L;
            }
            // Direct messages are fetched with the same 200-item page, bounded by their own
            // sinceId.
            List dm = twitter.getDirectMessages(new Paging(1, 200, sinceId));
            Collections.sort(dm, new DirectMessageComparator(service));
            Log.d("LauncherPro", "TwitterUpdateService: " + dm.size() + " новые личные сообщения");
            for (Object message : dm) {
                DirectMessage directMessage = (DirectMessage) message;
                try {
                    // No type is passed here; TweetWriter.insertDirectMessage decides how the row
                    // is stored.
                    TweetWriter.insertDirectMessage(resolver, directMessage);
                } catch (Exception e6) {
                    e6.printStackTrace();
                    Log.d("LauncherPro", "TwitterUpdateException: " + e6.getMessage());
                }
            }
        } catch (Exception e7) {
            // A failure in this pass is logged, and the timeline pass still runs.
            e7.printStackTrace();
            Log.d("LauncherPro", "TwitterUpdateException: " + e7.getMessage());
        }
        try {
            long sinceId;
            // type=1 matches the home-timeline rows inserted with type 1 below.
            Cursor query = resolver.query(Uri.parse("content://com.selmevex.launcher.twitter/tweets?limit=1"), new String[]{"tweetId"}, "type=1", null, "timestamp DESC");
            if (query != null) {
                try {
                    if (query.getCount() > 0) {
                        query.moveToFirst();
                        sinceId = query.getLong(0);
                    } else {
                        sinceId  = 1L;
                    }
                } catch (Exception e8) {
                    e8.printStackTrace();
                    sinceId = 1L;
                } finally {
                    query.close();
                }
            }else{
            	sinceId = 1L;
            }
            List timeline = twitter.getHomeTimeline(new Paging(1, 200, sinceId));
            Collections.sort(timeline, new StatusDateComparator(service));
            Log.d("LauncherPro", "TwitterUpdateService: " + timeline.size() + " новые сообщения");
            for (Object entry : timeline) {
                Status status = (Status) entry;
                try {
                    // Timeline statuses are stored as type 1, which feeds the next run's since-id
                    // lookup.
                    TweetWriter.insertStatus(resolver, status, 1);
                } catch (Exception e9) {
                    e9.printStackTrace();
                    Log.d("LauncherPro", "TwitterUpdateException: " + e9.getMessage());
                }
            }
        } catch (Exception e10) {
            e10.printStackTrace();
            Log.d("LauncherPro", "TwitterUpdateException: " + e10.getMessage());
        }
        // The notifications are sent once, after all three passes, so observers reload the final
        // state; they go out even if every pass failed.
        resolver.notifyChange(TweetsContract.TWEETS_URI, null);
        resolver.notifyChange(FriendsUpdateService.friendsUri, null);
        // stopSelf ends the service whether or not the passes succeeded, because each error was
        // caught above.
        service.stopSelf();
	}
}
