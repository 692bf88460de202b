package com.selmevex.launcher.facebookwidget;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches the posts' media pictures by URL through soft references; a miss downloads the picture in
 * a BitmapLoadThread and hands it to the callback.
 */
final class MediaLoader {
	Map cache = Collections.synchronizedMap(new HashMap());

	final Drawable loadImage(String url, DrawableCallback callback) {
		if (cache.containsKey(url)) {
			Drawable d = (Drawable) ((SoftReference) cache.get(url)).get();
			if (d != null) return d;
		}
		(new BitmapLoadThread(this, url, new BitmapResultHandler(this, callback, url))).start();
		return null;
	}
}
