/*
 * Puts a loaded drawable straight into one fixed image view and ignores the URL, so the result
 * lands on that view whatever it shows by then.
 */
package com.selmevex.launcher.facebookwidget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageViewCallback implements DrawableCallback {
	private FacebookPostActivity activity;
    private final ImageView imageView;

    ImageViewCallback(FacebookPostActivity activity, ImageView imageView) {
    	this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void onImageLoaded(Drawable drawable, String url) {
        imageView.setImageDrawable(drawable);
    }
}
