/*
 * Looks up drawables by key in a map of soft references. On a miss it starts a loader thread whose
 * handler later reports to the caller's callback.
 */
package com.selmevex.launcher.friendswidget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DrawableCache {
    final FriendsWidget widget;
    Context context;
    Map cache;

    public DrawableCache(FriendsWidget widget, Context context) {
        this.widget = widget;
        this.context = context;
        cache = Collections.synchronizedMap(new HashMap());
    }

    public final Drawable loadDrawable(String url, final DrawableCallback callback) {
        Drawable drawable = null;

        if (cache.containsKey(url)) {
            drawable = ((SoftReference<Drawable>) cache.get(url)).get();
            if (drawable != null) return drawable;
        }

        PictureHandler handler = new PictureHandler(this, callback, url);

        new ImageLoaderThread(this, url, handler).start();

        // Null means the drawable is still loading, which includes a soft reference the collector
        // has cleared. Each miss starts its own thread, even for a key that is already loading.
        return null;
    }
}
