package com.selmevex.launcher.friendswidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Reads a Facebook user's stored picture off the main thread, caches it and sends it to the
 * handler.
 */
final class ImageLoaderThread extends Thread {
    private DrawableCache owner;
    private final String url;
    private final Handler handler;

    ImageLoaderThread(DrawableCache owner, String url, Handler handler) {
        this.owner = owner;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        Drawable drawable = owner.widget.fetchFacebookPicture(owner.context, url);
        owner.cache.put(url, new SoftReference<Drawable>(drawable));
        Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
    }
}
