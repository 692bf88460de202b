/*
 * Shows the activity's character count view while the clicked check box is checked, and hides it
 * when the box is unchecked.
 */
package com.selmevex.launcher.friendswidget;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxVisibilityListener implements View.OnClickListener {
    private FriendsUpdateActivity activity;

    CheckBoxVisibilityListener(FriendsUpdateActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        CheckBox box = (CheckBox) v;
        if (box.isChecked()) {
            activity.charCountView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space in the layout, so nearby views do not shift when it
            // hides.
            activity.charCountView.setVisibility(View.INVISIBLE);
        }
    }
}
