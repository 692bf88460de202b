/*
 * Decodes one full-size wallpaper resource in the background for WallpaperChooser and shows it in
 * the chooser's image view. The chooser passes an index into wallpaperImages. cancelLoad stops
 * both the decode and the task, and a bitmap that arrives after cancellation is recycled. On
 * success the previous bitmap is recycled, the new one takes its place and loadFinished is called.
 */
package com.selmevex.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

final class WallpaperLoadTask extends AsyncTask {
    private BitmapFactory.Options options;
    private WallpaperChooser chooser;
    
    WallpaperLoadTask(final WallpaperChooser wallpaperChooser) {
        super();
        options = new BitmapFactory.Options();
        chooser = wallpaperChooser;
        // With no dithering and ARGB_8888, the decode keeps full colour depth.
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }
    
    private Bitmap loadBitmap(final Integer... args) {
        if (isCancelled()) {
            // Returning early skips the decode for a task that is already cancelled.
            return null;
        }
        try {
            // args[0] indexes wallpaperImages, whose entries are resource ids.
            return BitmapFactory.decodeResource(chooser.getResources(), ((Integer) chooser.wallpaperImages.get(args[0].intValue())).intValue(), options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    final void cancelLoad() {
        // requestCancelDecode asks a running decode to stop early, and cancel(true) also
        // interrupts the worker thread.
        options.requestCancelDecode();
        cancel(true);
    }

    @Override
    protected final Object doInBackground(final Object... args) {
        return loadBitmap((Integer[])args);
    }

    @Override
    protected final void onPostExecute(final Object res) {
        Bitmap currentImage = (Bitmap) res;
        if (currentImage != null) {
            // requestCancelDecode sets options.mCancel, so a bitmap that finished decoding despite
            // cancelLoad is still discarded and freed.
            if (isCancelled() || options.mCancel) {
                currentImage.recycle();
                return;
            }
            if (chooser.currentBitmap != null) {
                // The previous bitmap is recycled before the new one replaces it, freeing its
                // pixel memory.
                chooser.currentBitmap.recycle();
            }
            ImageView imageView = chooser.imageView;
            imageView.setImageBitmap(currentImage);
            chooser.currentBitmap = currentImage;
            Drawable drawable = imageView.getDrawable();
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            imageView.postInvalidate();
            chooser.loadFinished();
        }
    }
}
