/*
 * Delivers a drawable from a loader thread to its callback, on the thread whose Looper the handler
 * was created on, and passes along the requested url.
 */
package com.selmevex.launcher.friendswidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class DrawableHandler extends Handler {
    private FriendsImageLoader loader;
    private final DrawableCallback callback;
    private final String url;

    DrawableHandler(FriendsImageLoader loader,
                    DrawableCallback callback,
                    String url) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message message) {
        // The message's obj carries the drawable just as the loader thread sent it.
        callback.onDrawableLoaded((Drawable) message.obj, url);
    }
}
