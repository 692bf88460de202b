/*
 * Turns a choice in a tweet's action dialog into a TwitterUpdateActivity launch: reply (type 2),
 * direct message (type 3) or retweet (type 4).
 */
package com.selmevex.launcher.friendswidget;

import android.content.DialogInterface;
import android.content.Intent;

import com.selmevex.launcher.twitterwidget.TwitterUpdateActivity;

final class TweetActionListener implements DialogInterface.OnClickListener {
    private FriendsWidget widget;
    private final FeedEntry tweet;

    TweetActionListener(FriendsWidget widget, FeedEntry tweet) {
        this.widget = widget;
        this.tweet = tweet;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        // Index 0 means reply except for type 3 entries. For a type 1 entry, 0 replies, 1 messages
        // and 2 retweets. For a type 3 entry, 0 messages, 2 retweets and 1 does nothing.
        if (which == 0 && tweet.type != 3) {
            Intent intent = new Intent(widget.getContext(), TwitterUpdateActivity.class);
            intent.putExtra("inReplyToScreenName", tweet.screenName);
            intent.putExtra("inReplyToTweetId", tweet.tweetId);
            intent.putExtra("type", 2);
            widget.getContext().startActivity(intent);
        } else if (which == 0 && tweet.type == 3 || which == 1
                && tweet.type != 3) {
            Intent intent = new Intent(widget.getContext(), TwitterUpdateActivity.class);
            intent.putExtra("recipient", tweet.userId);
            intent.putExtra("recipientScreenName", tweet.screenName);
            intent.putExtra("type", 3);
            widget.getContext().startActivity(intent);
        } else if (which == 2) {
            Intent intent = new Intent(widget.getContext(), TwitterUpdateActivity.class);
            intent.putExtra("retweetId", tweet.tweetId);
            intent.putExtra("type", 4);
            widget.getContext().startActivity(intent);
        }
    }
}
