/*
 * Refreshes the widget on every change notification, which arrives through a handler bound to the
 * constructing thread.
 */
package com.selmevex.launcher.twitterwidget;

import android.database.ContentObserver;
import android.os.Handler;

final class RefreshObserver extends ContentObserver {
	private TwitterWidget widget;

	public RefreshObserver(TwitterWidget widget) {
		super(new Handler());
		this.widget = widget;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		widget.refresh();
	}
}
