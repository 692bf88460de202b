/*
 * Switches the widget's list between the timeline and wall adapters when one of the two tab
 * buttons is clicked. Image level 1 marks the selected tab and 0 marks the other.
 */
package com.selmevex.launcher.friendswidget;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    private FriendsWidget widget;

    TabClickListener(FriendsWidget widget) {
        this.widget = widget;
    }

    public final void onClick(View view) {
        if (view == widget.timelineButton) {
            widget.timelineButton.setImageLevel(1);
            widget.wallButton.setImageLevel(0);
            widget.contentView.setAdapter(widget.timelineAdapter);
        } else if (view == widget.wallButton) {
            widget.timelineButton.setImageLevel(0);
            widget.wallButton.setImageLevel(1);
            widget.contentView.setAdapter(widget.wallAdapter);
        }
    }
}
