/*
 * Clears the pressed state on the item view and on its AbsListView, posts the delayed item-select
 * action unless the list's data changed, and resets touchMode to -1.
 */
package com.selmevex.launcher;

import android.view.View;

final class PressedStateResetRunnable implements Runnable {
    private AbsListView view;
    private final View pressedView;
    private final DelayedItemSelect action;

    PressedStateResetRunnable(AbsListView view2, View view3, DelayedItemSelect delayedItemSelect) {
        super();
        view = view2;
        pressedView = view3;
        action = delayedItemSelect;
    }

    @Override
    public final void run() {
        pressedView.setPressed(false);
        view.setPressed(false);
        // Skipping the post when dataChanged is set keeps the selection from firing against items
        // that have changed.
        if (!view.dataChanged) {
            view.post(action);
        }
        view.touchMode = -1;
    }
}
