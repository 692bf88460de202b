/*
 * Chrome client for thumbnail web views that keeps a ThumbnailMaker reference; its progress
 * callback has an empty body, so progress reports are ignored.
 */
package com.selmevex.launcher.bookmarkswidget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ThumbnailChromeClient extends WebChromeClient
{
    private ThumbnailMaker maker;
    
    ThumbnailChromeClient(ThumbnailMaker maker)
    {
        this.maker = maker;
    }
    
    @Override
    public final void onProgressChanged(WebView view, int newProgress)
    {
    }
}
