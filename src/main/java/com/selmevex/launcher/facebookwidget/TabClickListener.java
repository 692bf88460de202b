/*
 * Switches the widget's list between the news and wall adapters when a tab button is clicked. The
 * clicked tab's image level is set to 1 and the other tab's to 0, so level 1 marks the active tab.
 */
package com.selmevex.launcher.facebookwidget;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    private FacebookWidget widget;

    TabClickListener(FacebookWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        if (v == widget.timelineButton) {
            widget.timelineButton.setImageLevel(1);
            widget.wallButton.setImageLevel(0);
            widget.contentView.setAdapter(widget.feedAdapter);
        } else if (v == widget.wallButton) {
            widget.timelineButton.setImageLevel(0);
            widget.wallButton.setImageLevel(1);
            widget.contentView.setAdapter(widget.wallAdapter);
        }
    }
}
