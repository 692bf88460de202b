/*
 * Refresh button handler that re-runs the widget list's conversation query for its current
 * account.
 */
package com.selmevex.launcher.gmailwidget;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	
	private GmailWidget widget;
	
	RefreshClickListener(GmailWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void onClick(View v) {
		widget.conversationList.reloadConversations();
	}
}
