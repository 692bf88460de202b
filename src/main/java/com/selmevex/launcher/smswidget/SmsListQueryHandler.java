/*
 * Rebuilds listView.items from the asynchronous inbox query, one SmsMessage per row. It then
 * invalidates the adapter so the list redraws, and clears the widget's refresh label. A null
 * cursor leaves both the items and the label unchanged.
 */
package com.selmevex.launcher.smswidget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class SmsListQueryHandler 
extends AsyncQueryHandler 
{
    private SmsListView listView;

    SmsListQueryHandler(SmsListView smslistview, ContentResolver contentresolver) {
	super(contentresolver);
	listView = smslistview;
	return;
    }

    @Override
    protected final void onQueryComplete(int id, Object cookie, Cursor cursor) {
	if (cursor != null) {
	    listView.items.clear();
	    try {
		while (cursor.moveToNext()) {
		    SmsMessage smsmessage = new SmsMessage();
		    smsmessage.messageId = cursor.getLong(0);
		    smsmessage.address = cursor.getString(1);
		    smsmessage.date = cursor.getLong(2);
		    // Unlike the card handler, this keeps line breaks and allows a null body; SmsAdapter
		    // then shows empty text.
		    smsmessage.body = cursor.getString(3);
		    smsmessage.threadId = cursor.getLong(4);
		    listView.items.add(smsmessage);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    } finally {
		cursor.close();
	    }
	    listView.mAdapter.notifyDataSetInvalidated();
	    if (listView.widget != null)
		listView.widget.clearRefreshIcon();
	}
	return;
    }
}
