/*
 * Puts a loaded drawable into the image views tagged with its URL, searching inside each child
 * view of the widget's content list.
 */
package com.selmevex.launcher.facebookwidget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

final class AllImagesCallback implements DrawableCallback {
    private FeedAdapter owner;

    AllImagesCallback(FeedAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onImageLoaded(Drawable drawable, String url) {
        int size = owner.widget.contentView.getChildCount();
        for (int i = 0; i < size; i++) {
            // Only the first matching view in each child is updated, and children with no match
            // are skipped.
            View view = owner.widget.contentView.getChildAt(i).findViewWithTag(url);
            if (view != null) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }
}
