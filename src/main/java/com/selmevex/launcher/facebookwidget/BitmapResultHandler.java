/*
 * Receives the load thread's message on this handler's thread and passes its drawable, which may
 * be null, to the callback together with the URL captured at construction.
 */
package com.selmevex.launcher.facebookwidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class BitmapResultHandler extends Handler {
	private MediaLoader owner;
    private final DrawableCallback callback;
    private final String url;

    BitmapResultHandler(MediaLoader owner, DrawableCallback callback, String url) {
    	this.owner = owner;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void handleMessage(Message message) {
        callback.onImageLoaded((Drawable) message.obj, url);
    }
}
