/*
 * Sets a loaded drawable on the first view in the widget's content list tagged with this item's
 * picture value; if no such view is attached at that moment, nothing happens.
 */
package com.selmevex.launcher.facebookwidget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ItemImageCallback implements DrawableCallback {
	private FeedAdapter owner;
    private final FeedEntry item;

    ItemImageCallback(FeedAdapter owner, FeedEntry item) {
    	this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onImageLoaded(Drawable drawable, String url) {
        ImageView view = (ImageView) owner.widget.contentView.findViewWithTag(item.picture);
        if (view != null)
            view.setImageDrawable(drawable);
    }
}
