/*
 * Starts the Twitter OAuth login. It requests a token bound to the app's callback URI, saves the
 * token and its secret in the default shared preferences, and opens the authorization page with a
 * view intent. Any failure is printed and reported by a runnable posted to the UI thread.
 */
package com.selmevex.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.selmevex.launcher.twitterwidget.TwitterProvider;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

final class TwitterAuthRunnable implements Runnable {
    final LauncherPreferencesActivity activity;

    TwitterAuthRunnable(LauncherPreferencesActivity activity2) {
        super();
        activity = activity2;
    }

    @Override
    public final void run() {
        try {
            Twitter twitter = new TwitterFactory().getInstance();
            twitter.setOAuthConsumer(TwitterProvider.CONSUMER_KEY, TwitterProvider.CONSUMER_SECRET);
            // This makes a network request to Twitter, so the runnable is meant for a background
            // thread.
            RequestToken requestToken = twitter.getOAuthRequestToken("launcherpro://twitauth");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("twitter_requestToken", requestToken.getToken());
            editor.putString("twitter_requestTokenSecret", requestToken.getTokenSecret());
            // commit() completes before the authorization page opens, so the token and secret are
            // saved when the login flow returns to the app.
            editor.commit();
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(requestToken.getAuthorizationURL())));
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new ErrorToastRunnable(this, e));
        }
    }
}
