/*
 * Tests the bookmarks widget from adding it through the menu to what it shows and does. Rows are
 * written into a bookmarks provider registered under the browser authority, and AsyncTask work
 * runs inline so that the widget's loading finishes once the main looper idles. addWidget follows
 * the user's path through the Add dialogs and the style chooser and returns the placed widget
 * after a fixed layout. The tests then check which rows appear and in what order, thumbnails and
 * favicons, opening URLs, refreshing, and the header's browser shortcut.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.bookmarkswidget.BookmarkList;
import com.selmevex.launcher.bookmarkswidget.BookmarksWidget;
import com.selmevex.launcher.bookmarkswidget.WidgetChooserActivity;
import com.selmevex.launcher.stubs.BrowserBookmarksProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BookmarksWidgetTest {

    /**
     * Created fresh in setUp for each test; bookmark() and addWidget() both work through it.
     */
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        // Registers the provider under the authority that Browser.BOOKMARKS_URI points at, so
        // bookmark() inserts and the widget's queries reach it.
        Robolectric.setupContentProvider(BrowserBookmarksProvider.class, "browser");
        // the loader's background work runs at once; its result comes back through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launcher = HomeScreenItemsTest.start();
    }

    @After
    public void tearDown() {
        // Undoes the executor override so later tests get normal AsyncTask behaviour.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * bookmark 1 marks a saved bookmark and 0 a history-only row; favicon may be null to leave the
     * icon empty.
     */
    private void bookmark(String title, String url, int visits, int bookmark, byte[] favicon) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("visits", visits);
        values.put("bookmark", bookmark);
        values.put("favicon", favicon);
        launcher.getContentResolver().insert(Browser.BOOKMARKS_URI, values);
    }

    /**
     * Encodes a blank 16 by 16 ARGB bitmap as PNG, to use wherever a stored image must decode
     * successfully.
     */
    private static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Adds the widget as the user does: menu Add, launcher widgets, row 1 (bookmarks), then the
     * chooser paged to the style; the chooser's answer goes back to the launcher.
     */
    private BookmarksWidget addWidget(int style) {
        ShadowActivity shadow = shadowOf(launcher);
        shadow.clickMenuItem(Launcher.DIALOG_ADD);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        WidgetChooserActivity chooser = Robolectric.buildActivity(WidgetChooserActivity.class, started.intent)
                .setup().get();
        // Style 1 needs no paging; style n takes n - 1 taps on next.
        for (int page = 1; page < style; page++) {
            chooser.findViewById(R.id.widget_chooser_next).performClick();
        }
        chooser.findViewById(R.id.widget_chooser_select).performClick();
        // Passes on the chooser's own result code and intent, as the system would hand them to the
        // launcher.
        shadow.receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        CellLayout screen = HomeScreenItemsTest.screen(launcher, launcher.getWorkspace().getCurrentScreen());
        BookmarksWidget widget = (BookmarksWidget) screen.getChildAt(0);
        // The list creates its child rows only once it is laid out, and titleAt and the tests read
        // those rows.
        layOut(widget);
        return widget;
    }

    /**
     * Idles the main looper first so that loader results posted back are applied, then measures
     * and lays out at exactly 480 by 800 so the list builds rows.
     */
    private static void layOut(View widget) {
        shadowOf(Looper.getMainLooper()).idle();
        widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 480, 800);
    }

    /**
     * position is a child index, not an adapter position.
     */
    private static String titleAt(BookmarksWidget widget, int position) {
        AbsListView content = widget.findViewById(R.id.content_view);
        return ((TextView) content.getChildAt(position).findViewById(R.id.texty)).getText().toString();
    }

    @Test
    public void addedFromTheMenuItShowsTheBrowsersBookmarksInTheChosenSort() {
        // History only has the most visits but bookmark 0, so it must not be listed. With sort "1"
        // the expected order Beta (9), Gamma (5), Alpha (2) follows the visit counts from highest
        // to lowest.
        bookmark("Alpha", "http://alpha.example/", 2, 1, null);
        bookmark("Beta", "http://beta.example/", 9, 1, null);
        bookmark("History only", "http://history.example/", 50, 0, null);
        bookmark("Gamma", "http://gamma.example/", 5, 1, null);
        // Updating by URL gives only Gamma a thumbnail, so Beta at row 0 shows the no-thumbnail
        // placeholder while Gamma at row 1 shows a decoded bitmap.
        ContentValues stored = new ContentValues();
        stored.put("thumbnail", png());
        launcher.getContentResolver().update(Browser.BOOKMARKS_URI, stored, "url = ?", new String[] {"http://gamma.example/"});
        PreferenceManager.getDefaultSharedPreferences(launcher).edit().putString("key_bookmark_sort", "1").commit();

        BookmarksWidget widget = addWidget(1);

        assertEquals(4, ((LPWidgetInfo) widget.getTag()).spanX);
        AbsListView content = widget.findViewById(R.id.content_view);
        assertEquals(3, content.getChildCount());
        assertEquals("Beta", titleAt(widget, 0));
        assertEquals("Gamma", titleAt(widget, 1));
        assertEquals("Alpha", titleAt(widget, 2));
        ImageView thumbnail = content.getChildAt(0).findViewById(R.id.imagey);
        assertEquals(R.drawable.widget_bookmark_nothumbnail, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        thumbnail = content.getChildAt(1).findViewById(R.id.imagey);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable
                && shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.widget_bookmark_nothumbnail);
        // An empty refresh_icon text is expected once loading has finished.
        assertEquals("", ((TextView) widget.findViewById(R.id.refresh_icon)).getText().toString());
    }

    @Test
    public void listStylesShowFaviconsAndThePlaceholderWhereOneIsMissing() throws Exception {
        // Only Alpha has a favicon, so Beta shows the no-favicon placeholder; style 3 uses the
        // BookmarkList view.
        bookmark("Alpha", "http://alpha.example/", 0, 1, png());
        bookmark("Beta", "http://beta.example/", 0, 1, null);

        BookmarksWidget widget = addWidget(3);

        AbsListView content = widget.findViewById(R.id.content_view);
        assertTrue(content instanceof BookmarkList);
        assertEquals("Alpha", titleAt(widget, 0));
        assertTrue(((ImageView) content.getChildAt(0).findViewById(R.id.imagey)).getDrawable() instanceof BitmapDrawable);
        ImageView missing = content.getChildAt(1).findViewById(R.id.imagey);
        assertEquals(R.drawable.widget_bookmark_nofavicon, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingABookmarkOpensItsUrl() {
        bookmark("Alpha", "http://alpha.example/", 0, 1, null);
        bookmark("Beta", "http://beta.example/", 0, 1, null);
        BookmarksWidget widget = addWidget(2);

        AbsListView content = widget.findViewById(R.id.content_view);
        // Child 1 is Beta, so a tap on it must send ACTION_VIEW with Beta's URL.
        content.performItemClick(content.getChildAt(1), 1, 1);

        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://beta.example/"), opened.getData());
    }

    @Test
    public void theRefreshButtonReloadsTheBookmarks() {
        bookmark("Alpha", "http://alpha.example/", 0, 1, null);
        BookmarksWidget widget = addWidget(4);
        // Beta is written after the widget has loaded, so it appears only once the refresh button
        // reloads the list.
        bookmark("Beta", "http://beta.example/", 0, 1, null);

        widget.findViewById(R.id.refresh_button).performClick();
        layOut(widget);

        assertEquals(2, ((AbsListView) widget.findViewById(R.id.content_view)).getChildCount());
        assertEquals("Beta", titleAt(widget, 1));
    }

    @Test
    public void theHeaderOpensTheDefaultBrowser() {
        // Registers an activity that resolves a web link; the header is expected to start that
        // package's BrowserMain with ACTION_MAIN.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.BrowserMain";
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/")), browser);
        BookmarksWidget widget = addWidget(1);

        widget.findViewById(R.id.header).performClick();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("org.example.browser.BrowserMain", started.getComponent().getClassName());
    }

    @Test
    public void theHeaderDoesNothingWhereNoAppOpensWebLinks() {
        BookmarksWidget widget = addWidget(1);
        // Clears activities started so far, so the null check sees only what the header tap
        // starts.
        shadowOf(launcher).clearNextStartedActivities();
        View header = widget.findViewById(R.id.header);
        // The tap goes through the decor view at the header's centre in window coordinates: for a
        // header at (0, 100) sized 480 by 60, that is (240, 130). No activity resolves a web link
        // in this test.
        int[] at = new int[2];
        header.getLocationInWindow(at);
        float x = at[0] + header.getWidth() / 2f;
        float y = at[1] + header.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = launcher.getWindow().getDecorView();
        // A down and an up at the same point 50 ms apart form a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
