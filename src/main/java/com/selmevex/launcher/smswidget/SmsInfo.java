/*
 * Holds one SMS message's id, thread, sender address, timestamp and text.
 */
package com.selmevex.launcher.smswidget;

public class SmsInfo {
    long id;
    long thread_id;
    String address;
    long date;
    String body;
}
