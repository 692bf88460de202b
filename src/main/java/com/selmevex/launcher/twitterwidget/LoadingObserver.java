/*
 * On each content change, shows a fixed loading text in the widget's status view when that view
 * exists; the callbacks run on the thread that built the observer.
 */
package com.selmevex.launcher.twitterwidget;

import android.database.ContentObserver;
import android.os.Handler;

final class LoadingObserver extends ContentObserver {
	private TwitterWidget widget;
	
	public LoadingObserver(TwitterWidget widget) {
		super(new Handler());
		this.widget = widget;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (widget.statusView != null)
			widget.statusView.setText(" \u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...");
	}
}
