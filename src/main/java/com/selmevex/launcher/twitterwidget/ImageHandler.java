/*
 * Passes the drawable carried in a message's obj to the callback, along with the stored key. It is
 * built with the no-argument Handler constructor, so delivery runs on the looper of the thread
 * that created it.
 */
package com.selmevex.launcher.twitterwidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler {
	private ImageCache cache;
	private final ImageCallback callback;
	private final String url;

	ImageHandler(ImageCache cache, ImageCallback callback, String url) {
		super();
		this.cache = cache;
		this.callback = callback;
		this.url = url;
	}

	public final void handleMessage(Message message) {
		Drawable drawable = (Drawable)message.obj;
		callback.onImageLoaded(drawable, url);
	}
}
