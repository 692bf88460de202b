package com.selmevex.launcher.bookmarkswidget;

import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ThumbnailWebViewClient extends WebViewClient
{
    private ThumbnailMaker maker;

    /**
     * Set by onReceivedError: the WebView still finishes loading its error page, and that page
     * is not saved.
     */
    private boolean failed;
    
    ThumbnailWebViewClient(ThumbnailMaker maker)
    {
        this.maker = maker;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        if (!failed) {
            // Blocks the calling thread 500 ms so the rendered page can settle before capture.
            SystemClock.sleep(500);
            maker.saveThumbnail(view);
        }
        failed = false;
        maker.processNext();
    }
    
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        Log.v("fede", errorCode + " error fetching " + failingUrl);
        // No thumbnail is saved on error; processing advances when the error page has finished.
        failed = true;
    }
}
