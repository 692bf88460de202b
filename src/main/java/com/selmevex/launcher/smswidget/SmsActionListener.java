/*
 * Applies the choice made in a per-message action dialog to the SMS provider, using the message's
 * id. Choices other than 0 and 1 do nothing.
 */
package com.selmevex.launcher.smswidget;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;

final class SmsActionListener 
implements DialogInterface.OnClickListener 
{
    private SmsListView listView;
    private final SmsMessage message;

    SmsActionListener(SmsListView smslistview, SmsMessage smsmessage) {
	super();
	listView = smslistview;
	message = smsmessage;
        return;
    }

    // Item 0 marks the message as read, item 1 deletes it.
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
	switch (which) {
	    case 0: {
		ContentValues contentValues = new ContentValues(1);
		contentValues.put("read", Integer.valueOf(1));
		// The id selection limits the update to this one message, for example _id=42.
		listView.getContext().getContentResolver().update(Uri.parse(
			"content://sms/inbox"), contentValues, 
			"_id="+message.messageId, null);
		break;
	    }
	    case 1: {
		listView.getContext().getContentResolver().delete(Uri.parse(
			"content://sms/"+message.messageId), null, null);
		break;
	    }
	    default: {
		break;
	    }
	}
	return;
    }
}
