package com.selmevex.launcher.bookmarkswidget;

/**
 * One page queued by ThumbnailMaker.onCreate from a bookmarks row and consumed by processNext.
 */
final class ThumbnailTask {
    
    /**
     * bookmark url
     */
    String url;

    /**
     * Bookmark title (for progress reporting)
     */
    String title;
    
    /**
     * Database bookmark id
     */
    int bookmarkId;
    
    private ThumbnailMaker maker;
    
    ThumbnailTask(ThumbnailMaker maker) {
        this.maker = maker;
    }
    
}
