/*
 * Loads browser bookmarks off the UI thread and installs them in the widget. onPreExecute shows a
 * loading label and reads the sort preference. doInBackground queries the bookmarks provider in
 * that order and copies each row into a Bookmark. onPostExecute stores the list on the widget and
 * sets a new adapter on its content view. The widget's style decides whether each bookmark keeps
 * its favicon or its thumbnail blob as its icon.
 */
package com.selmevex.launcher.bookmarkswidget;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.widget.AbsListView;

import com.selmevex.launcher.R;

import java.util.ArrayList;

/**
 * Background bookmark loader
 */
final class BookmarkLoader extends AsyncTask {

    private BookmarksWidget widget;

    /**
     * Preference values 0 to 4 select a SQL order; any other value gives null, which leaves the
     * order to the provider.
     */
    private int sortOrder = 0;
    
    BookmarkLoader(BookmarksWidget widget) {
        this.widget = widget;
    }
    
    /**
     * Returns null when the query gives no cursor, and an empty list when no rows match.
     */
    private ArrayList loadBookmarks(ContentResolver... cr) {
        ArrayList list = null;
        // Only the first resolver passed to execute is used.
        ContentResolver contentResolver = cr[0];
        String sort;
        switch (sortOrder) {
        case 0:
            sort = "LOWER (title) ASC";
            break;
        case 1:
            sort = "visits DESC";
            break;
        case 2:
            sort = "date DESC";
            break;
        case 3:
            sort = "created DESC";
            break;
        case 4:
            sort = "created ASC";
            break;
        default:
            sort = null;
        }
        Cursor cursor = contentResolver.query(Browser.BOOKMARKS_URI, null, "bookmark=1", null, sort);
        if (cursor != null) {
            try {
                list = new ArrayList();
                int urlCol = cursor.getColumnIndex("url");
                int titleCol = cursor.getColumnIndex("title");
                int faviconCol = cursor.getColumnIndex("favicon");
                int thumbCol = cursor.getColumnIndex("thumbnail");
                while (cursor.moveToNext()) {
                    Bookmark bookmark = new Bookmark(widget);
                    bookmark.url = cursor.getString(urlCol);
                    bookmark.title = cursor.getString(titleCol);
                    // Must match the adapter's style check so that list styles get favicons and
                    // the other styles get thumbnails.
                    if (widget.style == 3 || widget.style == 4) {
                        bookmark.icon = cursor.getBlob(faviconCol);
                    } else {
                        bookmark.icon = cursor.getBlob(thumbCol);
                    }
                    list.add(bookmark);
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                cursor.close();
            }
        }
        return list;
    }
    
    @Override
    protected Object doInBackground(Object... objs) {
        return loadBookmarks((ContentResolver[])objs);
    }

    @Override
    protected void onPreExecute() {
        widget.refreshIcon.setText(" Загрузка...");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(widget.getContext());
        try {
            // A missing or unparsable value leaves sortOrder at 0, title order. For example, a
            // stored "2" sorts by date, newest first.
            sortOrder = Integer.parseInt(prefs.getString(widget.getContext().getString(R.string.key_bookmark_sort), "0"));
            
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        @SuppressWarnings("unchecked")
        ArrayList<Bookmark> list = (ArrayList<Bookmark>)result;
        // When the list is null, the previous bookmarks and adapter stay in place and the loading
        // label is not cleared.
        if (list != null) {
            widget.bookmarks = list;
            AbsListView v = (AbsListView)widget.findViewById(R.id.content_view);
            // The adapter wraps the same list instance as widget.bookmarks, so the positions seen
            // in onItemClick index into this list.
            v.setAdapter(new BookmarkAdapter(widget, widget.getContext(), widget.bookmarks));
            widget.refreshIcon.setText("");
        }
    }
    
}
