package com.selmevex.launcher.gmailwidget;

import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

final class ContactClickListener implements View.OnClickListener {
	private GmailAdapter adapter;
	
	ContactClickListener(GmailAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		// Only views tagged with a ConversationRef react. conversationKey serves as the contact id
		// and label as the lookup key of the quick-contact URI.
		ConversationRef cr = (ConversationRef)v.getTag();
		if (cr != null) {
			Uri uri = ContactsContract.Contacts.getLookupUri(cr.conversationKey, cr.label);
			ContactsContract.QuickContact.showQuickContact(this.adapter.getContext(), v, uri, ContactsContract.QuickContact.MODE_MEDIUM, null);
		}
	}
}
