/*
 * Receives the result of GmailList's asynchronous conversation query and copies up to 100 rows
 * into that list's shared conversations array. It then rebinds the adapter and clears the status
 * text. GmailList owns the handler and starts the query, and this class only writes back into the
 * list's package-visible fields.
 */
package com.selmevex.launcher.gmailwidget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class ConversationQueryHandler extends AsyncQueryHandler {
	
	private GmailList list;
	
	ConversationQueryHandler(GmailList list, ContentResolver cr) {
		super(cr);
		this.list = list;
	}
	
	@Override
	protected final void onQueryComplete(int token, Object cookie, Cursor c) {
		if (c != null) {
			GmailMessage item;
			// A null cursor leaves the previous conversations untouched. Because the list is
			// cleared before rows are read, a query that throws partway keeps only the rows read
			// so far.
			list.conversations.clear();
			
			try {
				int threadIdColumn = c.getColumnIndex("conversation_id"); 
				int subjectColumn = c.getColumnIndex("subject"); 
				int snippetColumn = c.getColumnIndex("snippet"); 
				int senderColumn = c.getColumnIndex("fromAddress"); 
				int dateColumn = c.getColumnIndex("date"); 
				int messageIdColumn = c.getColumnIndex("maxMessageId"); 

				int len = 100, i = 0;
				while (c.moveToNext() && i < len) {
					item = new GmailMessage();
					item.threadId = c.getLong(threadIdColumn);
					item.from = c.getString(senderColumn);
					item.date = c.getLong(dateColumn);
					item.subject = c.getString(subjectColumn);
					item.snippet = c.getString(snippetColumn);
					item.messageId = c.getLong(messageIdColumn);
					
					list.conversations.add(item);
					
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
			list.adapter.notifyDataSetInvalidated();
			list.setAdapter(list.adapter);

			if (list.statusView != null) list.statusView.setText("");
		}
	}
}
