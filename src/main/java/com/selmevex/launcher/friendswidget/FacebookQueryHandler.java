/*
 * Rebuilds the widget's timeline and wall lists from a finished feed query, then starts the
 * Twitter timeline load. Both lists are cleared first. The Twitter load runs even when the cursor
 * is null, so an empty or failed query still leads to it. Rows are read by fixed column index, 0
 * to 14.
 */
package com.selmevex.launcher.friendswidget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class FacebookQueryHandler extends AsyncQueryHandler {
    private FriendsWidget widget;

    FacebookQueryHandler(FriendsWidget widget, ContentResolver cr) {
        super(cr);
        this.widget = widget;
    }

    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        widget.timelineItems.clear();
        widget.wallItems.clear();
        if (cursor != null) {
            try {
                boolean inTimeline;
                boolean onWall;
                int timelineCount = 0;
                int wallCount = 0;
                while (cursor.moveToNext()) {
                    inTimeline = cursor.getInt(12) == 1;
                    onWall = cursor.getInt(13) == 1;

                    boolean add = false;
                    // A row is kept if either flag still has room. Each count is checked before it
                    // is incremented, so a row is still added when a count is 250, bringing that
                    // list to 251.
                    if (inTimeline && timelineCount <= 250) {
                        add = true;
                    }

                    if (onWall && wallCount <= 250) {
                        add = true;
                    }

                    if (!add) continue;

                    FeedMessage message = new FeedMessage();
                    message.id = cursor.getLong(0);
                    message.type = cursor.getInt(1);
                    message.postId = cursor.getString(2);
                    message.timestamp = cursor.getLong(3);
                    message.fromName = cursor.getString(4);
                    message.fromId = cursor.getString(5);
                    message.text = cursor.getString(6);
                    message.likes = cursor.getInt(7);
                    message.comments = cursor.getInt(8);
                    message.picture = cursor.getString(9);
                    message.name = cursor.getString(10);
                    message.caption = cursor.getString(11);
                    message.toNames = cursor.getString(14);

                    // A row flagged for both lists goes into each one as the same FeedMessage
                    // object. It is added to every list its flags mark, even when only the other
                    // count had room.
                    if (inTimeline) {
                        timelineCount++;
                        widget.timelineItems.add(message);
                    }

                    if (onWall) {
                        wallCount++;
                        widget.wallItems.add(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        widget.loadTwitterTimeline();
    }
}
