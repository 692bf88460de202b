/*
 * Opens the messaging conversation for a card, passing the thread id stored as the clicked view's
 * Long tag.
 */
package com.selmevex.launcher.smswidget;

import android.content.Intent;
import android.view.View;

final class OpenThreadListener 
implements View.OnClickListener
{
    private SmsCardView card;

    OpenThreadListener(SmsCardView smscardview) {
	super();
	card = smscardview;
        return;
    }

    @Override
    public final void onClick(View view) {
	Intent intent = new Intent("android.intent.action.VIEW");
	intent.putExtra("thread_id", (Long)view.getTag());
	intent.setType("vnd.android-dir/mms-sms");
	// If starting the activity fails, for example because nothing handles the type, the exception
	// is dropped and the click does nothing.
	try {
	    card.getContext().startActivity(intent);
	} catch (Exception e) {}
	return;
    }
}
