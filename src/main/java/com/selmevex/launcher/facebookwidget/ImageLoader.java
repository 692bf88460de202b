package com.selmevex.launcher.facebookwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches user pictures by user id through soft references. Each adapter owns one.
 */
public final class ImageLoader {
	final FacebookWidget widget;
	Context context;
	Map cache;

	public ImageLoader(FacebookWidget widget, Context context) {
		this.widget = widget;
		this.context = context;
		cache = Collections.synchronizedMap(new HashMap());
	}

	public final Drawable loadImage(String userId, DrawableCallback callback) {
		// The GC may clear a soft reference, and a cleared entry counts as a miss and is reloaded.
		if (cache.containsKey(userId)) {
			SoftReference softRef = (SoftReference) cache.get(userId);
			Drawable d = (Drawable) softRef.get();
			if (d != null) return d;
		}
		// not cached: load in the background and report through the callback
		DrawableResultHandler handler = new DrawableResultHandler(this, callback, userId);
		(new DrawableLoadThread(this, userId, handler)).start();
		
		return null;
	}

}
