package com.selmevex.launcher;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * Told when IconCache has loaded an app's icon.
 */
interface IconCallback {
    void onIconLoaded(Drawable icon, ResolveInfo resolveInfo);
}
