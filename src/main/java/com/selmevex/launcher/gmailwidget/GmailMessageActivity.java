/*
 * Shows one conversation as an HTML page in a WebView. It queries the conversation's messages and
 * marks the conversation and each message read. The page has the subject once, then for each
 * message a header with sender name, address, date and a reply link, followed by the body. Each
 * sender address gets a color from a fixed palette. Each message id is stored under its 1-based
 * position n, which the reply link carries as "reply:n".
 */
package com.selmevex.launcher.gmailwidget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.selmevex.launcher.R;
import com.selmevex.launcher.smswidget.SmsWidget;

import java.util.HashMap;

public class GmailMessageActivity extends Activity {

	/**
	 * Keyed by sender address, so every message from one sender shows the same color.
	 */
	private HashMap senderColorMap = new HashMap();
	HashMap messageIdByPosition = new HashMap();
	private int colorIndex;
	String account;
	private static String[] senderColors = new String[]{
		"#00681c", "#790619", "#5b1094", "#c88900", 
		"#cc0060", "#008391", "#009486", "#b90038", "#846600", "#330099"
	};

	/**
	 * Escapes text for HTML and passes null through unchanged.
	 */
	private static String htmlText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmail_widget_message_activity);
		
		WebView webview = (WebView) findViewById(R.id.webbyview);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The mail bodies are the senders' markup, so no script runs and the reply icons are plain links.
		webview.getSettings().setJavaScriptEnabled(false);
		webview.setWebViewClient(new MessageWebViewClient(this));
		
		Intent i = getIntent();
		account = i.getStringExtra("account");
		long conversationId = i.getLongExtra("conversationId", 0);
		long maxMessageId = i.getLongExtra("maxMessageId", 0);

		ContentResolver cr = getContentResolver();
		
		// Get messages in this conversation
		final Cursor items = cr.query(Uri.parse("content://gmail-ls/conversations/" + account + "/" + conversationId + "/messages"), null, null, null, null);
		
		// With no cursor the page is never loaded and nothing is marked read.
		if (items != null) {
			
			// Mark as read
			cr.delete(Uri.parse("content://gmail-ls/conversations/" + account + "/" + conversationId + "/labels/^u"), "maxMessageId", new String[]{"" + maxMessageId});
			
			final int subjectColumn = items.getColumnIndex("subject");
			final int senderColumn = items.getColumnIndex("fromAddress");
			final int dateColumn = items.getColumnIndex("dateReceivedMs");
			final int bodyColumn = items.getColumnIndex("body");
			final int messageIdColumn = items.getColumnIndex("_id");

			StringBuilder builder = new StringBuilder();
			builder.append("<html>\n<head>\n<meta name=\"viewport\" content=\"target-densitydpi = device-dpi\"/>\n<meta name=\"viewport\" content=\"user-scalable = false\"/>\n<link rel=\"stylesheet\" href=\"file:///android_res/raw/gmail_widget_style.css\" type=\"text/css\">\n</head>\n\n<body>");

			String from;
			int n = 0;
			
			long messageId;
			String fromEmail;
			String fromName;
			String date;
			String body;
			String color;
			String subject = null;
			while (items.moveToNext()) {
				// Only the first row supplies the subject header. n then counts messages from 1,
				// so the first reply link is "reply:1".
				if (n == 0) {
					subject = items.getString(subjectColumn);
					if (subject != null) 
						builder.append("<div class=\"conversation_header\">").append(htmlText(subject)).append("</div>");
				}
				n++;
				
				messageId = items.getLong(messageIdColumn);
				from = items.getString(senderColumn);
				fromName = GmailTextUtils.extractName(from);
				fromEmail = GmailTextUtils.extractEmail(from);
				date = SmsWidget.formatDateTime(items.getLong(dateColumn));
				color = (String) senderColorMap.get(fromEmail);
				if (color == null) {
					// Checking before use keeps the index in range: the ten colors fill slots 0 to
					// 9, and the eleventh distinct sender wraps back to slot 0.
					if (colorIndex >= senderColors.length) colorIndex = 0;
					color = senderColors[colorIndex];
					colorIndex++;
					senderColorMap.put(fromEmail, color);
				}
				body = items.getString(bodyColumn);
				
				// Key n is the same number written into this message's "reply:n" link below.
				messageIdByPosition.put(n, messageId);
				// A failure to mark one message is ignored, so the rest of the page still builds.
				try {
					// Mark as read
					cr.delete(Uri.parse("content://gmail-ls/messages/" + account + "/" + messageId + "/labels/^u"), null, null);
				} catch (Exception e) {}
				
				builder.append("<br>");
				builder.append("<div class=\"message_header\">");
				
				// Action bars
				builder.append("<div class=\"action_bar\">");
				builder.append("<a href=\"reply:" + n + "\"><img src=\"file:///android_res/drawable/widget_sms_card_reply.png\" /></a>");
				builder.append("</div>");
				
				builder.append("<div class=\"sender_name\" style=\"color: ").append(color).append("\">");
				builder.append(htmlText(fromName));
				builder.append("</div>");
				builder.append("<div class=\"sender_email\">");
				builder.append(htmlText(fromEmail));
				builder.append("</div>");
				builder.append("<div class=\"date_time\">");
				builder.append(htmlText(date));
				builder.append("</div>");
				builder.append("</div>");
				builder.append("<div class=\"message_body\">");
				builder.append(body);
				builder.append("</div>");
			}
			items.close();
			
			builder.append("</body></html>");
			webview.loadDataWithBaseURL("http://", builder.toString(), "text/html", "utf-8", null);
		}
	}
}
