package com.selmevex.launcher.facebookwidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class DrawableLoadThread extends Thread {
	private ImageLoader cache;
    private final String url;
    private final Handler handler;

    DrawableLoadThread(ImageLoader cache, String url, Handler handler) {
    	this.cache = cache;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The cache entry is written before the message is sent, so it already exists when the
        // callback runs.
        Drawable drawable = cache.widget.getUserPictureOrDefault(cache.context, url);
        cache.cache.put(url, new SoftReference<Drawable>(drawable));
        Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
    }
}
