/*
 * Opens the system quick-contact card for a clicked view that carries a ContactRef tag. The card's
 * lookup URI is built from the tag's contact id and lookup key, and the card is anchored to the
 * clicked view.
 */
package com.selmevex.launcher.gmailwidget;

import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

final class ContactClickListener implements View.OnClickListener {
	private GmailAdapter adapter;
	
	/**
	 * Keeps the adapter so the card can be opened in the adapter's Context.
	 */
	ContactClickListener(GmailAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		// Only views tagged with a ContactRef react.
		ContactRef cr = (ContactRef)v.getTag();
		if (cr != null) {
			Uri uri = ContactsContract.Contacts.getLookupUri(cr.contactId, cr.lookupKey);
			ContactsContract.QuickContact.showQuickContact(this.adapter.getContext(), v, uri, ContactsContract.QuickContact.MODE_MEDIUM, null);
		}
	}
}
