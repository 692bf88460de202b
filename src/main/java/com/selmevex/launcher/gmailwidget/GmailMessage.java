/*
 * Plain holder for one row's message and thread ids, raw sender string, subject, snippet and date.
 */
package com.selmevex.launcher.gmailwidget;

public final class GmailMessage {
	long messageId;
	String from;
	String subject;
	String snippet;
	long date;
	long threadId;
}
