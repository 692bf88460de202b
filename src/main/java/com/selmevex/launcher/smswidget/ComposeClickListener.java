package com.selmevex.launcher.smswidget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The list header's compose button: opens the messaging app on a new message.
 */
final class ComposeClickListener 
implements View.OnClickListener
{
    private SmsWidget widget;

    ComposeClickListener(SmsWidget smswidget) {
	super();
	widget = smswidget;
        return;
    }

    @Override
    public final void onClick(View view) {
	Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	// Without a messaging app the click does nothing.
	try {
	    widget.getContext().startActivity(intent);
	} catch (Exception e) {}
	return;
    }
}
