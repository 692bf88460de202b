/*
 * Applies a loaded picture by URL tag: it walks the list's currently shown children and sets the
 * drawable on each ImageView tagged with that URL. Rows not on screen are untouched, and a row
 * reused for another URL no longer matches.
 */
package com.selmevex.launcher.friendswidget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

final class ListRowCallback implements DrawableCallback {
    private FriendsListAdapter adapter;

    ListRowCallback(FriendsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onDrawableLoaded(Drawable d, String url) {
        final int count = adapter.widget.contentView.getChildCount();
        View v;
        for (int index = 0; index < count; index++) {
            v = adapter.widget.contentView.getChildAt(index);
            v = v.findViewWithTag(url);
            if (v != null) {
            	((ImageView) v).setImageDrawable(d);
            }
        }
    }
}
