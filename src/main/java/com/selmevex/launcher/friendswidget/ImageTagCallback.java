/*
 * Sets a loaded picture on the first list view carrying the tag given at construction and ignores
 * the URL; when no view still holds that tag, the picture is dropped.
 */
package com.selmevex.launcher.friendswidget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageTagCallback implements DrawableCallback {
    private final String tag;
    private FriendsListAdapter adapter;

    ImageTagCallback(FriendsListAdapter adapter, String tag) {
    	this.adapter = adapter;
    	this.tag = tag;
    }

    @Override
    public final void onDrawableLoaded(Drawable d, String url) {
        final ImageView v = (ImageView) adapter.widget.contentView.findViewWithTag(this.tag);
        if (v != null) v.setImageDrawable(d);
    }
}
