/*
 * Loads one image away from the caller's thread through the widget, stores it in the shared cache
 * as a soft reference, then posts it to the handler so the callback runs on the handler's thread.
 */
package com.selmevex.launcher.twitterwidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageLoaderThread extends Thread {
	private final Handler handler;
	private ImageCache cache;
	private final String url;

	ImageLoaderThread(ImageCache cache, String url, Handler handler) {
		super();
		this.cache = cache;
		this.url = url;
		this.handler = handler;
	}

	public final void run() {
		Drawable drawable = cache.widget.loadImage(url);
        cache.cache.put(url, new SoftReference(drawable));
        // The message code 0 is not read; the handler uses only obj.
        Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
	}
}
