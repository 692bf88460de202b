/*
 * One SMS row as read from the provider: its id, sender address, date, body and thread id.
 */
package com.selmevex.launcher.smswidget;

public final class SmsMessage 
{
    long messageId;
    long date;
    long threadId;
    String address;
    String body;

    public SmsMessage()
    {
        return;
    }
}
