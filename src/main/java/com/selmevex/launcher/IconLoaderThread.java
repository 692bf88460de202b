/*
 * Background thread that loads the activity icon for one ResolveInfo and stores it in the owner
 * IconCache under a soft reference. It then posts the drawable to the handler, so the result is
 * delivered on that handler's thread.
 */
package com.selmevex.launcher;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class IconLoaderThread extends Thread {
    private IconCache owner;
    private final ResolveInfo resolveInfo;
    private final Handler handler;

    IconLoaderThread(IconCache owner, ResolveInfo resolveInfo, Handler handler) {
        super();
        this.owner = owner;
        this.resolveInfo = resolveInfo;
        this.handler = handler;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        Drawable drawable = resolveInfo.activityInfo.loadIcon(owner.list.packageManager);
        // A SoftReference lets the garbage collector reclaim cached icons under memory pressure,
        // so a reader of the cache may find the reference cleared.
        owner.cache.put(resolveInfo, new SoftReference<Drawable>(drawable));
        Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
    }
}
