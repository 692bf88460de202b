/*
 * Runs as an AsyncTask for the PostStatusListener's activity. onPreExecute shows dialog 1, and
 * doInBackground tries Twitter through twitter4j and then Facebook through the Facebook SDK, each
 * in its own try. onPostExecute dismisses the dialog and acts on the Boolean result.
 */
package com.selmevex.launcher.friendswidget;

import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.selmevex.launcher.twitterwidget.TwitterProvider;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Posts the status to Twitter and/or Facebook off the UI thread while progress dialog 1 shows.
 * Each failure is toasted on the UI thread; when every chosen post went through, an update
 * starts and the screen closes.
 */
final class PostStatusTask extends AsyncTask {
    final PostStatusListener owner;
    private final boolean toTwitter;
    private final AccessToken twitterToken;
    private final boolean toFacebook;
    private final String facebookToken;
    private final String status;

    PostStatusTask(PostStatusListener owner, boolean toTwitter, AccessToken twitterToken,
                   boolean toFacebook, String facebookToken) {
        this.owner = owner;
        this.toTwitter = toTwitter;
        this.twitterToken = twitterToken;
        this.toFacebook = toFacebook;
        this.facebookToken = facebookToken;
        // Read here, on the thread that builds the task, because doInBackground runs on a worker
        // thread and must not touch the EditText.
        this.status = owner.activity.statusInput.getText().toString();
    }

    @Override
    protected final void onPreExecute() {
        owner.activity.showDialog(1);
    }

    @Override
    protected final Object doInBackground(Object... unused) {
        // Stays true when neither service is chosen, so the screen then closes without posting
        // anything.
        boolean posted = true;
        if (toTwitter) {
            try {
                Twitter twitter = new TwitterFactory().getInstance();
                twitter.setOAuthConsumer(TwitterProvider.CONSUMER_KEY, TwitterProvider.CONSUMER_SECRET);
                twitter.setOAuthAccessToken(twitterToken);
                twitter.updateStatus(status);
            } catch (Exception e) {
                posted = false;
                // A Twitter failure does not stop the Facebook attempt; the toast is posted to the
                // UI thread because this code runs on a worker thread.
                owner.activity.runOnUiThread(new TwitterErrorToast(this, e));
            }
        }
        if (toFacebook) {
            try {
                Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
                facebook.setAccessToken(facebookToken);
                Bundle bundle = new Bundle();
                bundle.putString("message", status);
                // A Graph API POST to the user's feed with the status as the message parameter.
                facebook.request("me/feed", bundle, "POST");
            } catch (Exception e) {
                posted = false;
                owner.activity.runOnUiThread(new FacebookErrorToast(this, e));
            }
        }
        return posted;
    }

    @Override
    protected final void onPostExecute(Object posted) {
        // dismissDialog throws when dialog 1 is not managed by the activity; the catch keeps that
        // from stopping the update below.
        try {
            owner.activity.dismissDialog(1);
        } catch (Exception e) {
        }
        if ((Boolean) posted) {
            owner.activity.startService(FriendsUpdateService.createIntent(owner.activity, true));
            owner.activity.finish();
        }
    }
}
