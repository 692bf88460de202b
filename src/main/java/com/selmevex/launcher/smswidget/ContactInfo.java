/*
 * Holds the contact details and photo that SmsAdapter caches for each sender address.
 * ContactQueryHandler fills them in.
 */
package com.selmevex.launcher.smswidget;

final class ContactInfo 
{
    long contactId;
    String displayName;
    String lookupKey;
    byte[] photo;

    private SmsAdapter adapter;

    ContactInfo(SmsAdapter smsadapter) {
	super();
	adapter = smsadapter;
        return;
    }
}
