/*
 * Holds one contact found for a sender address on the card view. Entries are kept in the card's
 * contacts map.
 */
package com.selmevex.launcher.smswidget;

final class CardContact 
{
    long contactId;
    String displayName;
    String lookupKey;
    byte[] photo;

    private SmsCardView card;

    CardContact(SmsCardView smscardview) {
	super();
	card = smscardview;
        return;
    }
}
