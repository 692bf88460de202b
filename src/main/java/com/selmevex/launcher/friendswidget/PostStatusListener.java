/*
 * Handles the post button. It reads the stored Twitter and Facebook credentials, checks that at
 * least one network box is ticked, and starts a PostStatusTask with both choices and both tokens.
 */
package com.selmevex.launcher.friendswidget;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import twitter4j.auth.AccessToken;

final class PostStatusListener implements View.OnClickListener {
    final FriendsUpdateActivity activity;

    PostStatusListener(FriendsUpdateActivity activity) {
        this.activity = activity;
    }

    /**
     * Missing preferences read as empty strings; the Twitter token is null when no Twitter
     * account is signed in, as twitter4j refuses an empty one.
     */
    public final void onClick(View view) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        AccessToken token = null;
        try {
            token = new AccessToken(prefs.getString("twitter_accessToken", ""),
                                    prefs.getString("twitter_accessTokenSecret", ""));
        } catch (IllegalArgumentException e) {
        }
        final String facebookToken = prefs.getString("facebookAccessToken", "");
        final boolean postToTwitter = activity.twitterCheckBox.isChecked();
        final boolean postToFacebook = activity.facebookCheckBox.isChecked();

        // With neither box ticked, only a toast appears and no task starts. Otherwise the task
        // gets both tokens, even for a network left unticked, including an empty Facebook token.
        if (!postToTwitter && !postToFacebook) {
            Toast.makeText(activity, "You must choose at least one network to post the status update to", Toast.LENGTH_LONG).show();
        } else {
            new PostStatusTask(this, postToTwitter, token, postToFacebook, facebookToken).execute();
        }
    }
}
