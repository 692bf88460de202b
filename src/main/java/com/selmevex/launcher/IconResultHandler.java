/*
 * Handler that takes a loaded icon from message.obj and passes it, with the ResolveInfo it was
 * created for, to the callback on the thread this handler was constructed on.
 */
package com.selmevex.launcher;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class IconResultHandler extends Handler {
    private IconCache owner;
    private final IconCallback callback;
    private final ResolveInfo resolveInfo;

    IconResultHandler(final IconCache iconCache, final IconCallback callback, final ResolveInfo resolveInfo) {
        // The no-argument Handler constructor binds to the constructing thread's Looper, which
        // must exist.
        super();
        owner = iconCache;
        this.callback = callback;
        this.resolveInfo = resolveInfo;
    }

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(final Message message) {
        callback.onIconLoaded((Drawable)message.obj, resolveInfo);
    }
}
