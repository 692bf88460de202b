/*
 * Per-row holder that keeps a row's title and icon views so they can be reused without looking
 * them up again.
 */
package com.selmevex.launcher.bookmarkswidget;

import android.widget.ImageView;
import android.widget.TextView;

final class BookmarkViewHolder
{
    private BookmarkAdapter adapter;
    TextView titleView;
    ImageView iconView;
    
    BookmarkViewHolder(BookmarkAdapter adapter)
    {
        this.adapter = adapter;
    }
}
