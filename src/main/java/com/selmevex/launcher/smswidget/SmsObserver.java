package com.selmevex.launcher.smswidget;

import android.database.ContentObserver;
import android.os.Handler;

final class SmsObserver 
extends ContentObserver 
{
    private SmsWidget widget;

    public SmsObserver(SmsWidget smswidget) {
	// Handler() binds to the constructing thread's looper, and onChange is delivered on that
	// thread.
	super(new Handler());
	widget = smswidget;
        return;
    }

    // Style 1 shows the card view, any other style the list view.
    @Override
    public final void onChange(boolean flag) {
	super.onChange(flag);
	if (widget.style == 1)
	    widget.cardView.loadInbox();
	else
	    widget.listView.loadInbox();
	return;
    }
}
