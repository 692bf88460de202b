/*
 * Content observer that forwards every change, including self-caused ones, to
 * Launcher.onFavoritesChanged. Its Handler binds to the constructing thread, which must have a
 * Looper.
 */
package com.selmevex.launcher;

import android.database.ContentObserver;
import android.os.Handler;

final class FavoritesObserver extends ContentObserver {

    // Variables------------------------------------------------------------------------------------
    private  Launcher launcher;

    public FavoritesObserver(Launcher launcher) {
        super(new Handler());
        this.launcher = launcher;
    }

    @Override
    public final void onChange(boolean selfChange) {
        Launcher.onFavoritesChanged(launcher);
    }

}
