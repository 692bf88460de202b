package com.selmevex.launcher.stubs;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's wallpaper service behind WallpaperManager (Robolectric 4.18.1's own
 * WallpaperManager shadow cannot load on SDK 35: it needs a class of SDK 36). It keeps the
 * wallpaper that an app sets from its resources, gives it back as a drawable, and announces each
 * change with ACTION_WALLPAPER_CHANGED as the system does. robolectric.properties registers it.
 */
@Implements(WallpaperManager.class)
public class WallpaperService {
    private static Application owner;
    private static int resource;

    @Implementation
    protected int setResource(int resid, int which) {
        owner = RuntimeEnvironment.getApplication();
        resource = resid;
        owner.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        return 1;
    }

    /** The wallpaper set in this run of the device, or null while none is. */
    @Implementation
    protected Drawable getDrawable() {
        Application application = RuntimeEnvironment.getApplication();
        if (owner != application) {
            return null;
        }
        return new BitmapDrawable(application.getResources(),
                BitmapFactory.decodeResource(application.getResources(), resource));
    }
}
