/*
 * Switches the widget's list between three adapters when one of three tab images is clicked. The
 * chosen tab gets image level 1 and the other two get 0.
 */
package com.selmevex.launcher.twitterwidget;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	private TwitterWidget widget;

	TabClickListener(TwitterWidget widget) {
		this.widget = widget;
	}
	
	public final void onClick(View view) {
		if (view == widget.tweetsTab) {
			widget.tweetsTab.setImageLevel(1);
			widget.repliesTab.setImageLevel(0);
			widget.messagesTab.setImageLevel(0);
			// Setting the adapter rebuilds the visible rows from that tab's records.
			widget.listView.setAdapter(widget.tweetsAdapter);
		} else if (view == widget.repliesTab) {
			widget.tweetsTab.setImageLevel(0);
			widget.repliesTab.setImageLevel(1);
			widget.messagesTab.setImageLevel(0);
			widget.listView.setAdapter(widget.repliesAdapter);
		} else if (view == widget.messagesTab) {
			widget.tweetsTab.setImageLevel(0);
			widget.repliesTab.setImageLevel(0);
			widget.messagesTab.setImageLevel(1);
			widget.listView.setAdapter(widget.messagesAdapter);
		}

	}
}
