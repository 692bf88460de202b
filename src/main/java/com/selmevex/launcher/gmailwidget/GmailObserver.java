/*
 * Reloads the widget's conversation list whenever the observed content changes. The no-argument
 * Handler binds change callbacks to the looper of the thread that constructs the observer.
 */
package com.selmevex.launcher.gmailwidget;

import android.database.ContentObserver;
import android.os.Handler;

final class GmailObserver extends ContentObserver {
	private GmailWidget widget;

	public GmailObserver(GmailWidget widget) {
		super(new Handler());
		this.widget = widget;
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		widget.conversationList.reloadConversations();
	}
}
