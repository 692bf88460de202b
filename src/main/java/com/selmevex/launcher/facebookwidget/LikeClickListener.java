/*
 * Starts a new LikeTask for the activity's post on each click, so repeated clicks start separate
 * tasks.
 */
package com.selmevex.launcher.facebookwidget;

import android.view.View;

final class LikeClickListener implements View.OnClickListener {
    final FacebookPostActivity activity;

    LikeClickListener(FacebookPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    	new LikeTask(this).execute();
    }
}
