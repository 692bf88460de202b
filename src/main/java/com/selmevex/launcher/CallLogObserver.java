/*
 * Watches a content URI and has the Launcher reload missed calls on each change. Callbacks arrive
 * on the Looper of the thread that built the observer, so that thread needs one.
 */
package com.selmevex.launcher;

import android.database.ContentObserver;
import android.os.Handler;

final class CallLogObserver extends ContentObserver {
    private Launcher launcher;

    public CallLogObserver(Launcher launcher2) {
        super(new Handler());
        launcher = launcher2;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        launcher.loadMissedCalls();
    }
}
