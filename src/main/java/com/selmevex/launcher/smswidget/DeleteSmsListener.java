package com.selmevex.launcher.smswidget;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

final class DeleteSmsListener 
implements DialogInterface.OnClickListener 
{

    private final View view;
    private DeleteClickListener owner;

    DeleteSmsListener(DeleteClickListener deleteclicklistener, View view1) {
	super();
	owner = deleteclicklistener;
        view = view1;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
	SmsMessage smsmessage = (SmsMessage)view.getTag();
	owner.card.getContext().getContentResolver().delete(Uri.parse(
		new StringBuilder("content://sms/").append(
		    smsmessage.messageId).toString()), null, null);
        return;
    }
}
