/*
 * Turns a dialog choice for one record into a compose screen. Direct messages (type 3) get a
 * different option list, so the same index means a different action for them.
 */
package com.selmevex.launcher.twitterwidget;

import android.content.DialogInterface;
import android.content.Intent;

final class ReplyDialogListener implements DialogInterface.OnClickListener {
	private final TweetRecord item;
	private TwitterWidget widget;

	ReplyDialogListener(TwitterWidget widget, TweetRecord item) {
		this.widget = widget;
		this.item = item;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// For any record except a message, index 0 opens a reply (type 2) filled in with the
		// author's screen name and the tweet id.
		if (which == 0 && item.type != 3) {
			final Intent intent = new Intent(widget.getContext(), TwitterUpdateActivity.class);
			intent.putExtra("inReplyToScreenName", item.screenName);
			intent.putExtra("inReplyToTweetId", item.tweetId);
			intent.putExtra("type", 2);
			widget.getContext().startActivity(intent);
		} else if ((which == 0 && item.type == 3) || (which == 1 && item.type != 3)) {
			final Intent intent = new Intent(widget.getContext(), TwitterUpdateActivity.class);
			intent.putExtra("recipient", item.userId);
			intent.putExtra("recipientScreenName", item.screenName);
			intent.putExtra("type", 3);
			widget.getContext().startActivity(intent);
		} else if (which == 2) {
			final Intent intent = new Intent(widget.getContext(), TwitterUpdateActivity.class);
			intent.putExtra("retweetId", item.tweetId);
			intent.putExtra("type", 4);
			widget.getContext().startActivity(intent);
		}
	}
}
