/*
 * Rebuilds the widget's three record lists from an async query result. Each row's type column
 * sends it to tweets, replies or messages; then all three adapters are invalidated and the status
 * text is cleared.
 */
package com.selmevex.launcher.twitterwidget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class TweetQueryHandler extends AsyncQueryHandler {
	private TwitterWidget widget;

	TweetQueryHandler(TwitterWidget widget, ContentResolver cr) {
		super(cr);
		this.widget = widget;
	}
	
	@Override
	protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// A null cursor leaves the lists, adapters and status text untouched.
		if (cursor == null)
			return;
		
		widget.tweets.clear();
		widget.replies.clear();
		widget.messages.clear();
		
		int tweetCount = 0;
		int replyCount = 0;
		int msgCount = 0;
			
		try {
			while (cursor.moveToNext()) {
				// Columns are read by position: 0 row id, 1 type, 2 tweet id, 3 timestamp, 4
				// screen name, 5 user id, 6 text, 7 retweeted flag. The query's projection must
				// keep this order.
				int type = cursor.getInt(1);
				// at most 250 entries per list
				if (type == 1 && tweetCount >= 250)
					continue;
				if (type == 2 && replyCount >= 250)
					continue;
				if (type == 3 && msgCount >= 250)
					continue;

				TweetRecord item = new TweetRecord(widget);
				item.type = type;
				item.id = cursor.getLong(0);
				item.tweetId = cursor.getLong(2);
				item.timestamp = cursor.getLong(3);
				
				item.screenName = cursor.getString(4);
				item.userId = cursor.getLong(5);
				item.text = cursor.getString(6);
				item.retweeted = cursor.getInt(7) == 1;
				
				switch (item.type) {
				case 2:
					replyCount++;
					widget.replies.add(item);
					break;
				case 3:
					msgCount++;
					widget.messages.add(item);
					break;
				// Any type other than 2 or 3 goes to tweets and raises tweetCount, but only type 1
				// rows are skipped once that count reaches 250.
				case 1:
				default:
					tweetCount++;
					widget.tweets.add(item);
					break;
				}				
			}
		} catch (Exception e) {
			// A failing row ends the loop; records read before it stay in the lists and are still
			// shown.
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		widget.tweetsAdapter.notifyDataSetInvalidated();
		widget.repliesAdapter.notifyDataSetInvalidated();
		widget.messagesAdapter.notifyDataSetInvalidated();		
		if (widget.statusView != null) {
			widget.statusView.setText("");
		}
	}
}
