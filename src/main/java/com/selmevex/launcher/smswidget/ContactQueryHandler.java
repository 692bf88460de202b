/*
 * Completes SmsAdapter's two-step contact lookup. The first answer fills the placeholder
 * ContactInfo cached under the address in the cookie, then starts a photo query with the same
 * cookie. Only a non-null photo answer calls notifyDataSetChanged, so the list redraws after the
 * photo step.
 */
package com.selmevex.launcher.smswidget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

final class ContactQueryHandler 
extends AsyncQueryHandler 
{
    private SmsAdapter adapter;

    ContactQueryHandler(SmsAdapter smsadapter, ContentResolver contentresolver) {
	super(contentresolver);
	adapter = smsadapter;
        return;
    }

    // Token 0 is the contact lookup by address, token 1 the photo query.
    @Override
    protected final void onQueryComplete(int id, Object cookie, Cursor cursor) {
	if (id == 0) {
	    String address = (String)cookie;
	    if (cursor != null) {
		try {
		    // On an empty cursor the reads below throw and the exception is printed. The
		    // placeholder keeps its null name, so the row keeps showing the raw address.
		    cursor.moveToFirst();
		    ContactInfo contactinfo = (ContactInfo)adapter.contacts.get(address);
		    contactinfo.contactId = cursor.getLong(0);
		    contactinfo.lookupKey = cursor.getString(1);
		    contactinfo.displayName = cursor.getString(2);
		    startQuery(1, cookie, Uri.withAppendedPath(
			    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 
				contactinfo.contactId), "photo"), 
				new String[] { "data15" }, null, null, null);
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    // The first cursor is closed whether or not the photo query was started.
		    cursor.close();
		}
	    }
	} else if (cursor != null) {
	    try {
		cursor.moveToFirst();
		byte[] data = cursor.getBlob(0);
		if (data != null) {
		    String address = (String)cookie;
		    ((ContactInfo)adapter.contacts.get(address)).photo = data;
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    } finally {
		cursor.close();
	    }
	    adapter.notifyDataSetChanged();
	}
	return;
    }
}
