/*
 * Pairs a contact's lookup key with its numeric contact id.
 */
package com.selmevex.launcher.gmailwidget;

final class ContactRef {
	String lookupKey;
	long contactId;
}
