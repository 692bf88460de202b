package com.selmevex.launcher;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The app list's icons: a cached icon at once, else null while an IconLoaderThread loads it.
 */
final class IconCache {
    final AppList list;
    final Map<ResolveInfo, SoftReference<Drawable>> cache = new HashMap<ResolveInfo, SoftReference<Drawable>>();

    IconCache(AppList list) {
        this.list = list;
    }

    Drawable getIcon(ResolveInfo resolveInfo, IconCallback callback) {
        SoftReference<Drawable> ref = cache.get(resolveInfo);
        if (ref != null && ref.get() != null) {
            return ref.get();
        }
        new IconLoaderThread(this, resolveInfo, new IconResultHandler(this, callback, resolveInfo)).start();
        return null;
    }
}
