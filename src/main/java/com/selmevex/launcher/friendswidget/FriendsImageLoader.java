package com.selmevex.launcher.friendswidget;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Twitter user photos by user id, softly cached; a miss loads in DrawableLoaderThread and reaches
 * the callback through DrawableHandler.
 */
public final class FriendsImageLoader {
    final FriendsWidget widget;
    Map cache;

    public FriendsImageLoader(FriendsWidget widget) {
        this.widget = widget;
        cache = Collections.synchronizedMap(new HashMap());
    }

    public final Drawable loadDrawable(String url, DrawableCallback callback) {
        if (cache.containsKey(url)) {
            Drawable drawable = ((SoftReference<Drawable>) cache.get(url)).get();
            if (drawable != null) return drawable;
        }
        new DrawableLoaderThread(this, url, new DrawableHandler(this, callback, url)).start();
        return null;
    }
}
