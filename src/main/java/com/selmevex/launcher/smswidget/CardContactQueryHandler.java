/*
 * Runs a two-step asynchronous contact lookup for the card view: first the contact matching a
 * sender address, then that contact's photo. Results go into card.contacts, keyed by address. The
 * card's views are updated only while the card still shows that address. The photo query reuses
 * the first cookie, so its callback finds the CardContact stored by the first step.
 */
package com.selmevex.launcher.smswidget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

final class CardContactQueryHandler 
extends AsyncQueryHandler 
{
    private SmsCardView card;

    CardContactQueryHandler(SmsCardView smscardview, ContentResolver contentresolver) {
	super(contentresolver);
	card = smscardview;
        return;
    }

    // Token 0 is the contact lookup by address, token 1 the photo query.
    @Override
    protected final void onQueryComplete(int id, Object cookie, Cursor cursor) {
	// The cookie holds the CardViewHolder and the address looked up, which keys card.contacts. The
	// card may show another sender by now; then only card.contacts takes the answer.
	CardViewHolder cardviewholder = (CardViewHolder)((Object[])cookie)[0];
	String address = (String)((Object[])cookie)[1];
	// Compares against the holder's current address, so a late answer cannot overwrite a card that
	// now shows a different sender.
	boolean shown = address.equals(cardviewholder.address);
	if (id == 0) {
	    if (cursor != null && cursor.moveToFirst()) {
		CardContact cardcontact = new CardContact(card);
		cardcontact.contactId = cursor.getLong(0);
		cardcontact.lookupKey = cursor.getString(1);
		cardcontact.displayName = cursor.getString(2);
		if (shown) {
		    cardviewholder.senderView.setText(cardcontact.displayName);
		    cardviewholder.photoView.setTag(cardcontact);
		}
		card.contacts.put(address, cardcontact);
		startQuery(1, cookie, Uri.withAppendedPath(
			ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 
			    cardcontact.contactId), "photo"), 
			    new String[] { "data15" }, null, null, null);
	    } else {
		// A null entry records that the address was looked up and has no matching contact.
		card.contacts.put(address, null);
	    }
	} else if (cursor != null && cursor.moveToFirst()) {
	    byte[] data = cursor.getBlob(0);
	    if (data != null) {
		// Reads back the entry stored under this address by the first step and attaches the photo
		// bytes to it.
		CardContact cardcontact = (CardContact)card.contacts.get(address);
		cardcontact.photo = data;
		if (shown)
		    cardviewholder.photoView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
	    }
	}
	// The cursor is closed for both tokens, including the empty-result path.
	if (cursor != null)
	    cursor.close();
	return;
    }
}
