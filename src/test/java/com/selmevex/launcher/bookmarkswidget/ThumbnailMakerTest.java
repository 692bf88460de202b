/*
 * Checks the screen that loads bookmarked pages in a WebView and stores a thumbnail for each one.
 * It uses BrowserBookmarksProvider under the browser authority and a PageRenderingWebView shadow.
 * Tests insert rows, start ThumbnailMaker through the settings screen, and then play the WebView
 * client's callbacks by hand, since nothing finishes a page load on its own here. The stored
 * thumbnail blobs are read back to see which rows got new images and which kept their old bytes.
 */
package com.selmevex.launcher.bookmarkswidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Browser;
import android.webkit.WebView;
import android.widget.TextView;

import com.selmevex.launcher.Launcher;
import com.selmevex.launcher.LauncherPreferencesActivity;
import com.selmevex.launcher.R;
import com.selmevex.launcher.stubs.BrowserBookmarksProvider;
import com.selmevex.launcher.stubs.PageRenderingWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageRenderingWebView.class)
public class ThumbnailMakerTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registers the bookmarks stub under the "browser" authority before any query, so
        // Browser.BOOKMARKS_URI resolves to it.
        Robolectric.setupContentProvider(BrowserBookmarksProvider.class, "browser");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * bookmark is 1 for a saved bookmark and 0 for a history row. A null thumbnail stores null in
     * that column.
     */
    private void bookmark(String url, int bookmark, byte[] thumbnail) {
        ContentValues values = new ContentValues();
        values.put("title", url);
        values.put("url", url);
        values.put("bookmark", bookmark);
        values.put("thumbnail", thumbnail);
        resolver.insert(Browser.BOOKMARKS_URI, values);
    }

    /**
     * Reads only the first row whose url matches.
     */
    private byte[] thumbnailOf(String url) {
        try (Cursor c = resolver.query(Browser.BOOKMARKS_URI, new String[] {"thumbnail"}, "url = ?",
                new String[] {url}, null)) {
            c.moveToFirst();
            return c.getBlob(0);
        }
    }

    /** Starts ThumbnailMaker through the settings entry "update thumbnails", or "get thumbnails". */
    private ThumbnailMaker start(boolean update) {
        // the widget settings are listed with Plus only
        ReflectionHelpers.setStaticField(Launcher.class, "proUnlocked", true);
        // The flag is turned back off straight after setup, so only the building of the settings
        // screen sees it on.
        LauncherPreferencesActivity settings = Robolectric.buildActivity(LauncherPreferencesActivity.class).setup().get();
        ReflectionHelpers.setStaticField(Launcher.class, "proUnlocked", false);
        // The preference click starts ThumbnailMaker. The check below uses the opposite value as
        // its default, so it passes only if the "update" extra is present with the expected value.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(settings.getString(
                update ? R.string.key_bookmark_update_thumbnails : R.string.key_bookmark_get_thumbnails)));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(update, started.getBooleanExtra("update", !update));
        return Robolectric.buildActivity(ThumbnailMaker.class, started).setup().get();
    }

    private static WebView webViewOf(ThumbnailMaker maker) {
        // Reads the private field webView by reflection.
        return ReflectionHelpers.getField(maker, "webView");
    }

    /** Plays the WebView's finished load of the page it was last asked for. */
    private static void finishPage(WebView web) {
        // Passes the last requested URL to onPageFinished, which moves the maker on to its next
        // bookmark.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void fillsTheThumbnailOfEachBookmarkThatLacksOne() {
        // Only a and c need work: b already has bytes, and the history row has bookmark 0.
        bookmark("http://a.example/", 1, null);
        bookmark("http://b.example/", 1, new byte[] {1, 2, 3});
        bookmark("http://c.example/", 1, null);
        bookmark("http://history.example/", 0, null);

        ThumbnailMaker maker = start(false);
        WebView web = webViewOf(maker);
        // Pages are requested one at a time in insertion order, each only after the previous one
        // finishes.
        assertEquals("http://a.example/", shadowOf(web).getLastLoadedUrl());
        finishPage(web);
        assertEquals("http://c.example/", shadowOf(web).getLastLoadedUrl());
        finishPage(web);

        for (String url : new String[] {"http://a.example/", "http://c.example/"}) {
            byte[] png = thumbnailOf(url);
            Bitmap thumbnail = BitmapFactory.decodeByteArray(png, 0, png.length);
            // Each new thumbnail decodes to 135 by 120 pixels.
            assertEquals(135, thumbnail.getWidth());
            assertEquals(120, thumbnail.getHeight());
        }
        // Skipped rows keep their bytes or stay null.
        assertArrayEquals(new byte[] {1, 2, 3}, thumbnailOf("http://b.example/"));
        assertNull(thumbnailOf("http://history.example/"));
        // The title after the last page is the finishing text from the app's resources as loaded
        // here.
        assertEquals("Завершена!", ((TextView) maker.findViewById(R.id.thumb_title)).getText().toString());
    }

    @Test
    public void aPageThatFailsToLoadGivesNoThumbnailToTheNextBookmark() {
        bookmark("http://down.example/", 1, new byte[] {1});
        bookmark("http://up.example/", 1, new byte[] {2});

        // In update mode, bookmarks that already have thumbnails are loaded again too.
        WebView web = webViewOf(start(true));
        // the WebView reports the error, then finishes loading its error page
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "http://down.example/");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://down.example/");

        // The failed page still moves the maker on to the next bookmark, but its old bytes stay.
        // The next bookmark's bytes stay untouched until its own page finishes.
        assertEquals("http://up.example/", shadowOf(web).getLastLoadedUrl());
        assertArrayEquals(new byte[] {1}, thumbnailOf("http://down.example/"));
        assertArrayEquals(new byte[] {2}, thumbnailOf("http://up.example/"));
        finishPage(web);
        // Once up.example finishes, its stored bytes are replaced by an image 135 pixels wide.
        assertEquals(135, BitmapFactory.decodeByteArray(thumbnailOf("http://up.example/"), 0,
                thumbnailOf("http://up.example/").length).getWidth());
    }
}
