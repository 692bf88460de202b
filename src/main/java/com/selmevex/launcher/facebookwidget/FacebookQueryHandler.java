/*
 * Rebuilds the widget's news feed and wall lists from an asynchronous status query.
 * onQueryComplete writes straight into the widget's feedItems and wallItems. Each row goes into
 * the list or lists its flags select, until that list is full. Both adapters are then invalidated
 * and the refresh icon's text is cleared.
 */
package com.selmevex.launcher.facebookwidget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class FacebookQueryHandler extends AsyncQueryHandler{
	private FacebookWidget widget;
	FacebookQueryHandler(FacebookWidget widget, ContentResolver cr){
		super(cr);
		this.widget = widget;
	}
	@Override
	protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// A null cursor leaves the lists, adapters and refresh icon untouched.
		if(cursor != null){
			widget.feedItems.clear();
			widget.wallItems.clear();
			
			int feedCount = 0;
			int wallCount = 0;

			try{
				while(cursor.moveToNext()){
					// Column positions are fixed: 12 and 13 are the feed and wall flags and 14 the
					// recipients, so the projection order must match.
					final int inNewsFeed = cursor.getInt(12);
					final int inWall = cursor.getInt(13);

					// Rows with neither flag, or whose flagged lists are already full, are
					// skipped, so cursor order decides which posts survive the cap.
					boolean shouldAdd = false;

					// The check runs before the increment, so each list takes up to 251 entries:
					// counts 0 through 250 all pass.
					if(inNewsFeed == 1 && feedCount <= 250){
						shouldAdd = true;
					}
					if(inWall == 1 && wallCount <= 250){
						shouldAdd = true;
					}

					if(shouldAdd){
						final FeedEntry e = new FeedEntry();
						e.id = cursor.getLong(0);
						e.type = cursor.getInt(1);
						e.postId = cursor.getString(2);
						e.createdTime = cursor.getLong(3);
						e.fromName = cursor.getString(4);
						e.fromId = cursor.getString(5);
						e.text = cursor.getString(6);
						e.likes = cursor.getInt(7);
						e.comments = cursor.getInt(8);
						e.picture = cursor.getString(9);
						e.name = cursor.getString(10);
						e.caption = cursor.getString(11);
						e.toNames = cursor.getString(14);

						// A row flagged for both lists adds the same entry object to each one still below its cap.
						if(inNewsFeed == 1 && feedCount <= 250){
							feedCount++;
							widget.feedItems.add(e);
						}
						if(inWall == 1 && wallCount <= 250){
							wallCount++;
							widget.wallItems.add(e);
						}
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			} finally {
				cursor.close();
			}

			widget.feedAdapter.notifyDataSetInvalidated();
			widget.wallAdapter.notifyDataSetInvalidated();
			
			if(widget.refreshIcon != null){
				widget.refreshIcon.setText("");
			}
		}
	}
}
