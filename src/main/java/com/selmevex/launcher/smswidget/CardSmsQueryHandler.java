/*
 * Receives the asynchronous inbox query for the card view and rebuilds card.messages from it, one
 * SmsMessage per row. Then it sets pageCount to the number of messages and calls clearCards. A
 * null cursor leaves the previous messages in place.
 */
package com.selmevex.launcher.smswidget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class CardSmsQueryHandler 
extends AsyncQueryHandler 
{
    private SmsCardView card;

    CardSmsQueryHandler(SmsCardView smscardview, ContentResolver contentresolver) {
	super(contentresolver);
	card = smscardview;
        return;
    }

    @Override
    protected final void onQueryComplete(int id, Object cookie, Cursor cursor) {
	if (cursor != null) {
	    card.messages.clear();
	    card.pageCount = 0;
	    try {
		while (cursor.moveToNext()) {
		    SmsMessage smsmessage = new SmsMessage();
		    smsmessage.messageId = cursor.getLong(0);
		    smsmessage.address = cursor.getString(1);
		    smsmessage.date = cursor.getLong(2);
		    String body = cursor.getString(3);
		    // Line breaks become spaces, so a two-line body shows as one line; a null body becomes
		    // an empty string.
		    if (body != null) 
			smsmessage.body = body.replaceAll("\\r|\\n", " ");
		    else
			smsmessage.body = "";
		    smsmessage.threadId = cursor.getLong(4);
		    card.messages.add(smsmessage);
		}
	    } catch (Exception e) {
		// A failing row stops the loop, but rows already added are kept and still counted in
		// pageCount.
		e.printStackTrace();
	    } finally {
		cursor.close();
	    }
	    card.pageCount = card.messages.size();
	    card.clearCards();
	}
	return;
    }
}
