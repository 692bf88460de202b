/*
 * Adds tweet rows from a finished query to the widget's timeline and wall lists, then sorts both
 * lists, invalidates both adapters and clears the refresh label. It does not clear the lists
 * first, so entries already there, such as those the feed query handler added after clearing, stay
 * and are sorted together with the new ones. A null cursor returns at once and leaves the lists,
 * adapters and label untouched.
 */
package com.selmevex.launcher.friendswidget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.util.Collections;

final class TwitterQueryHandler extends AsyncQueryHandler {
    private FriendsWidget widget;

    TwitterQueryHandler(FriendsWidget widget, ContentResolver cr) {
        super(cr);
        this.widget = widget;
    }

    protected final void onQueryComplete(int token,
                                         Object cookie,
                                         Cursor cursor) {
        if (cursor == null) {
            return;
        }

        try {
            int timelineCount = 0;
            int mentionCount = 0;

            while (cursor.moveToNext()) {
                int type = cursor.getInt(1);

                // Type 1 rows are skipped once timelineCount reaches 250, and every entry that is
                // not type 2 increments it. Type 2 rows stop at 250 and type 3 rows are always
                // skipped.
                if (type == 1 && timelineCount >= 250) continue;

                if (type == 2 && mentionCount >= 250) continue;

                if (type == 3) continue;

                FeedEntry entry = new FeedEntry(widget);
                entry.id = cursor.getLong(0);
                entry.type = type;
                entry.tweetId = cursor.getLong(2);
                entry.timestamp = cursor.getLong(3);
                entry.screenName = cursor.getString(4);
                entry.userId = cursor.getLong(5);
                entry.text = cursor.getString(6);
                entry.retweeted = cursor.getInt(7) == 1;

                // Type 2 entries go to the wall list and every other kept type goes to the
                // timeline. Case 3 is never reached, because those rows were skipped above.
                switch (entry.type) {
                    case 2:
                        mentionCount++;
                        widget.wallItems.add(entry);
                        break;
                    case 3:
                        break;
                    default:
                        timelineCount++;
                        widget.timelineItems.add(entry);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        // Sorting still runs when reading failed partway, so the entries added before the failure
        // are ordered and shown, and finally has already closed the cursor.
        Collections.sort(widget.timelineItems, new FeedItemTimeComparator(widget));
        Collections.sort(widget.wallItems, new FeedItemTimeComparator(widget));
        widget.timelineAdapter.notifyDataSetInvalidated();
        widget.wallAdapter.notifyDataSetInvalidated();

        if (widget.refreshIcon != null) {
            widget.refreshIcon.setText("");
        }
    }
}
