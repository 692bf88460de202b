/*
 * Marks every unread inbox message as read in one provider update, then shows the number of
 * changed rows in a short toast.
 */
package com.selmevex.launcher.smswidget;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class MarkAllReadListener 
implements View.OnClickListener 
{
    private SmsWidget widget;

    MarkAllReadListener(SmsWidget smswidget) {
	super();
	widget = smswidget;
        return;
    }

    @Override
    public final void onClick(View view) {
	ContentValues contentvalues = new ContentValues(1);
	contentvalues.put("read", Integer.valueOf(1));
	// The selection read=0 limits the update to unread rows, so the result counts only rows that
	// changed; for example 3 gives a toast starting with 3.
	int result = widget.getContext().getContentResolver().update(Uri.parse("content://sms/inbox"), contentvalues, "read=0", null);
	Toast.makeText(widget.getContext(), 
		new StringBuilder(String.valueOf(result)).append(
		    " сообщений отмечено прочитанными").toString(), Toast.LENGTH_SHORT).show();
	return;
    }
}
