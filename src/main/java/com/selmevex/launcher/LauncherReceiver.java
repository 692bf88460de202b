/*
 * Broadcast receiver that passes each broadcast it receives to Launcher.onWallpaperChanged for the
 * current launcher. It holds the launcher only through a weak reference, so a discarded launcher
 * can be garbage collected, and broadcasts after that are ignored; setLauncher swaps in a new
 * instance.
 */
package com.selmevex.launcher;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

final class LauncherReceiver extends BroadcastReceiver {
    final private Application application;
    private WeakReference launcherRef;

    LauncherReceiver(final Application application2, final Launcher launcher) {
        super();
        application = application2;
        setLauncher(launcher);
    }

    final void setLauncher(final Launcher launcher) {
        launcherRef = new WeakReference(launcher);
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A cleared weak reference yields null, so nothing is called once the launcher has been
        // collected.
        if(launcherRef!=null){
            final Launcher launcher = (Launcher)launcherRef.get();
            if (launcher != null) {
                Launcher.onWallpaperChanged(launcher);
            }
        }
    }
}
