/*
 * Fetches one picture off the calling thread, caches it under its url as a soft reference, and
 * then posts it to a handler.
 */
package com.selmevex.launcher.friendswidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class DrawableLoaderThread extends Thread {
    private FriendsImageLoader loader;
    private final String url;
    private final Handler handler;

    DrawableLoaderThread(FriendsImageLoader loader,
                         String url,
                         Handler handler) {
        this.loader = loader;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        Drawable drawable = loader.widget.fetchTwitterPicture(url);
        // The entry is stored before the message is sent, so code run by the callback can already
        // find it. A null result is stored too.
        loader.cache.put(url, new SoftReference<Drawable>(drawable));
        Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
    }
}
