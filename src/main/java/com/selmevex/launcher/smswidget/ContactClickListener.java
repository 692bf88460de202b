/*
 * Opens the system quick-contact panel for a list row's photo. It uses the ContactInfo that
 * SmsAdapter sets as the photo view's tag.
 */
package com.selmevex.launcher.smswidget;

import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

final class ContactClickListener 
implements View.OnClickListener 
{
    private SmsAdapter adapter;

    ContactClickListener(SmsAdapter smsadapter) {
	super();
	adapter = smsadapter;
        return;
    }

    @Override
    public final void onClick(View view) {
	ContactInfo contactinfo = (ContactInfo)view.getTag();
	// SmsAdapter clears this tag on each bind and sets it only when the contact has a name or a
	// photo, so other rows ignore the click.
	if (contactinfo != null) {
	    Uri uri = ContactsContract.Contacts.getLookupUri(contactinfo.contactId, 
		    contactinfo.lookupKey);
	    ContactsContract.QuickContact.showQuickContact(adapter.getContext(), view, uri, ContactsContract.QuickContact.MODE_MEDIUM, null);
	}
	return;
    }
}
