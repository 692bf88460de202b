/*
 * Loads a user's picture, or the widget's default picture, on a background thread. It caches a
 * soft reference to it in the loader's shared cache, keyed by user id, and posts the drawable to
 * the handler as message 0.
 */
package com.selmevex.launcher.facebookwidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class DrawableLoadThread extends Thread {
	private ImageLoader loader;
    private final String userId;
    private final Handler handler;

    DrawableLoadThread(ImageLoader loader, String userId, Handler handler) {
    	this.loader = loader;
        this.userId = userId;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Drawable drawable = loader.widget.getUserPictureOrDefault(loader.context, userId);
        loader.cache.put(userId, new SoftReference<Drawable>(drawable));
        Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
    }
}
