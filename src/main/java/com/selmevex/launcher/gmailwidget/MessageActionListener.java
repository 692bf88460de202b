/*
 * Carries out the long-press dialog choice for one conversation through the Gmail content
 * provider, using the list's account. Item 0 marks the conversation read and item 1 deletes it.
 * Each choice queries the conversation's messages, acts on every message id, then shows a toast.
 */
package com.selmevex.launcher.gmailwidget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.selmevex.launcher.R;

final class MessageActionListener implements DialogInterface.OnClickListener {
	
	private GmailList list;
	private final Context context;
	private final GmailMessage message;
	
	MessageActionListener(GmailList list, Context context, GmailMessage message) {
		this.list = list;
		this.context = context;
		this.message = message;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ContentResolver cr = context.getContentResolver();
		Cursor messages;
		// Which follows the item order built in GmailList.onItemLongClick: 0 marks read, 1
		// deletes, and any other value does nothing.
		switch (which) {
		case 0:
			// Removes the conversation-level "^u" label with the conversation's maxMessageId as
			// the argument, as GmailMessageActivity does. The loop below repeats the removal for
			// each message.
			cr.delete(Uri.parse("content://gmail-ls/conversations/" + list.account + "/" + message.threadId + "/labels/^u"), "maxMessageId", new String[]{"" + message.messageId});
			
			messages = cr.query(Uri.parse("content://gmail-ls/conversations/" + list.account + "/" + message.threadId + "/messages"), null, null, null, null);
			if (messages != null) {
				int idColumn = messages.getColumnIndex("_id"); 
				long messageId;
				while (messages.moveToNext()) {
					messageId = messages.getLong(idColumn);
					cr.delete(Uri.parse("content://gmail-ls/messages/" + list.account + "/" + messageId + "/labels/^u"), null, null);
				}
				messages.close();
			}
			
			// The toast appears even when the query returned no cursor.
			Toast.makeText(context, context.getResources().getString(R.string.widget_gmail_message_markes_as_read), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			messages = cr.query(Uri.parse("content://gmail-ls/conversations/" + list.account + "/" + message.threadId + "/messages"), null, null, null, null);
			if (messages != null) {
				int idColumn = messages.getColumnIndex("_id"); 
				long messageId;
				while (messages.moveToNext()) {
					messageId = messages.getLong(idColumn);
					cr.delete(Uri.parse("content://gmail-ls/messages/" + list.account + "/" + messageId), null, null);
				}
				messages.close();
			}
			
			Toast.makeText(context, context.getResources().getString(R.string.widget_gmail_message_deleted), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
