/*
 * Runs on its own thread: UrlDownloader fetches the bytes at url, and BitmapFactory turns them
 * into a BitmapDrawable. The result goes first into the owner PictureLoader's pictureCache and
 * then to the handler's thread as message what 0.
 */
package com.selmevex.launcher.friendswidget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.selmevex.launcher.UrlDownloader;

import java.lang.ref.SoftReference;
import java.net.URL;

/**
 * Downloads and decodes a post's picture off the main thread, caches it, then posts it to the
 * handler; a failed download gives null.
 */
final class ImageDownloadThread extends Thread {
    private PictureLoader owner;
    private final String url;
    private final Handler handler;

    ImageDownloadThread(PictureLoader owner, String url, Handler handler) {
        this.owner = owner;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public final void run() {
        BitmapDrawable d = null;
        try {
            byte[] bytes = UrlDownloader.download(new URL(url));
            if (bytes != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                d = new BitmapDrawable(bmp);
            }
        } catch (Exception e) {
        }
        // The entry is written before the message is sent, and a failed download is cached too, as
        // a SoftReference to null.
        owner.pictureCache.put(url, new SoftReference<>(d));
        Message message = handler.obtainMessage(0, d);
        handler.sendMessage(message);
    }
}
