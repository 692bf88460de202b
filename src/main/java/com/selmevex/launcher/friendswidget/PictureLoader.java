/*
 * Caches downloaded pictures by URL behind soft references, so the garbage collector may reclaim
 * them under memory pressure, and fetches misses on low-priority background threads.
 */
package com.selmevex.launcher.friendswidget;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PictureLoader {
    Map pictureCache;

    public PictureLoader() {
        this.pictureCache = Collections.synchronizedMap(new HashMap());
    }

    public final Drawable loadPicture(String url, DrawableCallback callback) {
        if (pictureCache.containsKey(url)) {
            SoftReference softReference = (SoftReference) pictureCache.get(url);
            Drawable drawable = (Drawable) softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }
        
        // A hit returns at once. A miss or a reclaimed entry starts its own download thread and
        // returns null, and the result comes later through AvatarHandler to the callback.
        final Thread pictureLoaderThread = new ImageDownloadThread(this, url, new AvatarHandler(this, callback, url));
        pictureLoaderThread.setPriority(java.lang.Thread.MIN_PRIORITY);
        pictureLoaderThread.start();
        return null;
    }
}
