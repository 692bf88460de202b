/*
 * Opens the system quick-contact panel for a clicked card photo. It uses the CardContact that
 * CardContactQueryHandler stores as that view's tag.
 */
package com.selmevex.launcher.smswidget;

import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

final class CardContactClickListener
implements View.OnClickListener 
{
    private SmsCardView card;

    CardContactClickListener(SmsCardView smscardview) {
	super();
	card = smscardview;
        return;
    }

    @Override
    public final void onClick(View view) {
	CardContact cardcontact = (CardContact)view.getTag();
	// The tag is set only when a contact lookup matched while the card showed that sender. Without
	// a match the tag stays null and the click is ignored.
	if (cardcontact != null) {
	    Uri uri = ContactsContract.Contacts.getLookupUri(cardcontact.contactId, 
		    cardcontact.lookupKey);
	    ContactsContract.QuickContact.showQuickContact(card.getContext(), view, uri, ContactsContract.QuickContact.MODE_MEDIUM, null);
	}
	return;
    }
}
