/*
 * An activity that renders bookmarked pages in an offscreen WebView and saves a scaled PNG of each
 * page as that bookmark's thumbnail. onCreate queues the bookmarks to process, all of them when
 * the "update" extra is true and otherwise only those without a thumbnail. processNext then loads
 * one URL at a time and updates the progress bar and status text. saveThumbnail captures the
 * current page and writes it under bookmarkId, which processNext sets, so each save belongs to the
 * most recently started load and must happen before the next processNext call.
 */
package com.selmevex.launcher.bookmarkswidget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmevex.launcher.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ThumbnailMaker extends Activity {

    private WebView webView;

    private ProgressBar progressBar;

    private boolean updateAll;

    /**
     * Queue size fixed in onCreate; used as the progress maximum and as the final progress value.
     */
    private int total;

    /**
     * Number of loads started so far.
     */
    private int processed = 0;

    /**
     * FIFO of ThumbnailTask entries, taken from the front one per load.
     */
    private ArrayList pending = new ArrayList();

    private TextView statusText;

    private TextView titleText;

    private int bookmarkId;
    
    private WebViewClient webViewClient;

    public ThumbnailMaker() {
        webViewClient = new ThumbnailWebViewClient(this);
    }
    
    /**
     * Load the next URL on the list
     */
    public final void processNext() {
        // An empty queue shows the completion message; this also happens right away when no
        // bookmark needs a thumbnail.
        if (pending.size() > 0) {
            ThumbnailTask task = (ThumbnailTask)pending.get(0);
            pending.remove(0);
            statusText.setText("Загрузка: " + task.title);
            bookmarkId = task.bookmarkId;
            // Frees WebView memory before each new page load.
            webView.freeMemory();
            // Progress is set before the increment, so it shows the tasks finished before this
            // one. With 3 tasks the bar reads 0, 1, 2 during the loads and 3 at the end.
            progressBar.setProgress(processed);
            ++processed;
            webView.loadUrl(task.url);
        } else {
            // done
            progressBar.setProgress(total);
            titleText.setText("Завершена!");
            statusText
                    .setText("Используйте кнопку обновления на виджете для перезагрузки эскизов.");
        }
    }

    /**
     * Save the thumbnail for the given WebView to the database, after resizing it.
     */
    public final void saveThumbnail(WebView web) {
        Picture picture = web.capturePicture();
        Bitmap bm = null;
        if (picture != null) {
            // Fixed 135x120 target in RGB_565, which has no alpha channel.
            bm = Bitmap.createBitmap(135, 120, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bm);
            int thumbnailWidth = 135;
            // full page height in pixels
            int pageHeight = picture.getHeight();
            int pageWidth = picture.getWidth();
            if (pageWidth > 0) {
                // The page is scaled so its full width fits 135 pixels. A 960-pixel-wide page
                // gives scale 0.140625, so the 120-pixel height shows about the top 853 page
                // pixels.
                float scale = thumbnailWidth / (float)pageWidth;
                // in landscape, a page shorter than the view is stretched vertically
                // to fill the thumbnail height
                int viewWidth = web.getWidth();
                int viewHeight = web.getHeight();
                // With the 480x360 layout from onCreate, width exceeds height, so a page 300
                // pixels high gets scaleY 120/300 = 0.4 and fills the thumbnail height, while the
                // width keeps the horizontal scale.
                boolean stretchY = viewWidth > viewHeight && pageHeight < viewHeight &&
                                pageHeight > 0;
                float scaleY = scale;
                if (stretchY) {
                    scaleY = 120 / (float)pageHeight;
                }
                canvas.scale(scale, scaleY);
                picture.draw(canvas);
            } else {
                // A capture with zero width gives no bitmap, so nothing is saved.
                bm = null;
            }
        }
        if (bm != null) {
            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            values.put("thumbnail", ostream.toByteArray());
            try {
                // Updates the bookmark row whose _id is bookmarkId; a failure is only logged, and
                // the bitmap is recycled either way.
                cr.update(ContentUris.withAppendedId(Browser.BOOKMARKS_URI, bookmarkId), values, null, null);
            } catch (Exception ex) {
                Log.d("bookmarkswidget", "Ошибка при сохранении эскиза");
            }
            bm.recycle();
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // The orientation is locked before super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(icicle);
        setContentView(R.layout.thumbnail_maker);
        updateAll = getIntent().getBooleanExtra("update", false);
        progressBar = (ProgressBar)findViewById(R.id.thumb_progress);
        statusText = (TextView)findViewById(R.id.thumb_status);
        titleText = (TextView)findViewById(R.id.thumb_title);
        webView = new WebView(this);
        // offscreen web view used to render the pages
        webView.layout(0, 0, 480, 360);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebChromeClient(new ThumbnailChromeClient(this));
        webView.setWebViewClient(webViewClient);
        // collect the bookmarks that need a thumbnail
        Cursor cursor = getContentResolver().query(Browser.BOOKMARKS_URI, null, "bookmark=1", null, null);
        if (cursor != null) {
            try {
                int thumblob = cursor.getColumnIndex("thumbnail");
                int urlCol = cursor.getColumnIndex("url");
                int titleCol = cursor.getColumnIndex("title");
                int idCol = cursor.getColumnIndex("_id");
                while (cursor.moveToNext()) {
                    boolean process;
                    if (updateAll) {
                        process = true;
                    } else {
                        // Without "update", only rows whose thumbnail blob is null are queued.
                        process = cursor.getBlob(thumblob) == null;
                    }
                    if (process) {
                        ThumbnailTask task = new ThumbnailTask(this);
                        task.url = cursor.getString(urlCol);
                        task.title = cursor.getString(titleCol);
                        task.bookmarkId = cursor.getInt(idCol);
                        pending.add(task);
                    }
                }
            } finally {
                cursor.close();
            }
            // When the query returns no cursor this block is skipped, so no load starts and the
            // progress bar is never set.
            total = pending.size();
            progressBar.setMax(total);
            processNext();
        }
    }

}
