package com.selmevex.launcher.friendswidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * Hands the picture from ImageDownloadThread to the callback on this handler's thread; it may be
 * null.
 */
final class AvatarHandler extends Handler {
    private PictureLoader owner;
    private final DrawableCallback callback;
    private final String url;

    AvatarHandler(PictureLoader owner, DrawableCallback callback, String url) {
        this.owner = owner;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void handleMessage(Message message) {
        callback.onDrawableLoaded((Drawable) message.obj, url);
    }
}
