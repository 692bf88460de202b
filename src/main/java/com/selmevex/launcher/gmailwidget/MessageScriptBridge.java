package com.selmevex.launcher.gmailwidget;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.JavascriptInterface;

final class MessageScriptBridge {
	private GmailMessageActivity activity;
	
	MessageScriptBridge(GmailMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Called from the page's reply icons with the 1-based position of the message: opens a new mail
	 * to that message's sender with its subject.
	 */
	@JavascriptInterface
	public void reply(int n) {
		Object messageId = activity.messageIdByPosition.get(n);
		if (messageId == null) return;
		Cursor c = activity.getContentResolver().query(Uri.parse("content://gmail-ls/messages/" + activity.account + "/" + messageId), null, null, null, null);
		if (c == null) return;
		try {
			if (c.moveToFirst()) {
				String subject = c.getString(c.getColumnIndex("subject"));
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + GmailTextUtils.extractEmail(c.getString(c.getColumnIndex("fromAddress")))));
				if (subject != null) i.putExtra(Intent.EXTRA_SUBJECT, "Re: " + subject);
				activity.startActivity(i);
			}
		} catch (Exception e) {
		} finally {
			c.close();
		}
	}
}
