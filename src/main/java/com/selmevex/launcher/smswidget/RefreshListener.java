/*
 * Starts an inbox reload for the list view and shows a loading label. SmsListQueryHandler clears
 * the label when the query completes.
 */
package com.selmevex.launcher.smswidget;

import android.view.View;

final class RefreshListener 
implements View.OnClickListener 
{
    private SmsWidget widget;

    RefreshListener(SmsWidget smswidget) {
	super();
	widget = smswidget;
        return;
    }

    @Override
    public final void onClick(View view) {
	widget.refreshIcon.setText(" Загрузка...");
	widget.listView.loadInbox();
        return;
    }
}
