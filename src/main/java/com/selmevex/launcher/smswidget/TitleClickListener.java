package com.selmevex.launcher.smswidget;

import android.content.Intent;
import android.view.View;

/**
 * The list header's title: opens the messaging app on its conversation list.
 */
final class TitleClickListener 
implements View.OnClickListener
{
    private SmsWidget widget;

    TitleClickListener(SmsWidget smswidget) {
	super();
	widget = smswidget;
        return;
    }

    @Override
    public final void onClick(View view) {
	Intent intent = new Intent(Intent.ACTION_MAIN);
	intent.setType("vnd.android-dir/mms-sms");
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	// Without a messaging app the click does nothing.
	try {
	    widget.getContext().startActivity(intent);
	} catch (Exception e) {}
	return;
    }
}
