/*
 * Runs on the thread that owns this handler and forwards the drawable from the load thread's
 * message to the callback, together with the key captured at construction.
 */
package com.selmevex.launcher.facebookwidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class DrawableResultHandler extends Handler {
	private ImageLoader loader;
    private final DrawableCallback callback;
    private final String url;

    DrawableResultHandler(ImageLoader loader, DrawableCallback callback, String url) {
    	this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void handleMessage(Message message) {
        callback.onImageLoaded((Drawable) message.obj, url);
    }
}
