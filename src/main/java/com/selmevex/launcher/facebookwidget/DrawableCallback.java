/*
 * Receives a loaded drawable, possibly null, together with the key it was loaded for.
 */
package com.selmevex.launcher.facebookwidget;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onImageLoaded(Drawable drawable, String url);
}
