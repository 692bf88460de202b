/*
 * Memoizes drawables by key in a synchronized map of soft references. A hit returns the drawable
 * at once. A miss or a cleared reference returns null and starts a loader thread, whose result
 * reaches the callback through a handler.
 */
package com.selmevex.launcher.twitterwidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ImageCache {
	Map cache;
    final TwitterWidget widget;

	public ImageCache(TwitterWidget widget) {
		this.widget = widget;
		cache = Collections.synchronizedMap(new HashMap());
	}
	
	public final Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (cache.containsKey(imageUrl)) {
	        SoftReference softReference = (SoftReference)cache.get(imageUrl);
	        // The garbage collector may have cleared the reference, in which case the image is
	        // loaded again.
	        Drawable drawable = (Drawable)softReference.get();
	        if (drawable != null) {
	            return drawable;
	        }
	    }
		
		// not cached: load in the background and hand the result to the callback
		final Handler handler = new ImageHandler(this, imageCallback, imageUrl);

		new ImageLoaderThread(this, imageUrl, handler).start();
		
		return null;
	}
}
