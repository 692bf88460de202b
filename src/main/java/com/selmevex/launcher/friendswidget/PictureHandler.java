package com.selmevex.launcher.friendswidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * Passes a Facebook user's picture from ImageLoaderThread to the callback on this handler's
 * thread.
 */
final class PictureHandler extends Handler {
    private DrawableCache cache;
    private final DrawableCallback callback;
    private final String url;

    PictureHandler(DrawableCache cache, DrawableCallback callback, String url) {
        this.cache = cache;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message message) {
        callback.onDrawableLoaded((Drawable) message.obj, url);
    }
}
