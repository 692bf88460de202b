/*
 * Receives a drawable loaded in the background, together with the key it was requested by.
 */
package com.selmevex.launcher.friendswidget;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable, String url);
}
