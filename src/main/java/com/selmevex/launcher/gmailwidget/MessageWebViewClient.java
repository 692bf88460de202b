package com.selmevex.launcher.gmailwidget;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MessageWebViewClient extends WebViewClient {
	private GmailMessageActivity activity;
	
	MessageWebViewClient(GmailMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The page's reply icons link to "reply:" and the position of their message; any other link goes
	 * to the app that takes it, as from a WebView with no client.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			if (url.startsWith("reply:")) reply(Integer.parseInt(url.substring(6)));
			else activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {}
		return true;
	}

	/**
	 * Called from the page's reply icons with the 1-based position of the message: opens a new mail
	 * to that message's sender with its subject.
	 */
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
