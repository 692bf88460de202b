/*
 * Receives a drawable once it has been loaded for the given key.
 */
package com.selmevex.launcher.twitterwidget;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	public abstract void onImageLoaded(Drawable drawable, String url);
}
