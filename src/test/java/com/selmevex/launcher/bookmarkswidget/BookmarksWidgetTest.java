package com.selmevex.launcher.bookmarkswidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.Launcher;
import com.selmevex.launcher.R;
import com.selmevex.launcher.stubs.BrowserBookmarksProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BookmarksWidgetTest {

    private Launcher launcher;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(BrowserBookmarksProvider.class, "browser");
        // the loader's background work runs at once; its result comes back through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private void bookmark(String title, String url, int visits, int bookmark, byte[] favicon) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("visits", visits);
        values.put("bookmark", bookmark);
        values.put("favicon", favicon);
        launcher.getContentResolver().insert(Browser.BOOKMARKS_URI, values);
    }

    /** Inflates the widget as the launcher does, hands it the chooser's style and lays it out. */
    private BookmarksWidget addWidget(int layout, int style) {
        BookmarksWidget widget = (BookmarksWidget) LayoutInflater.from(launcher).inflate(layout, null);
        widget.setLauncher(launcher);
        widget.handleIntent(new Intent().putExtra("style", style));
        layOut(widget);
        return widget;
    }

    private static void layOut(View widget) {
        shadowOf(Looper.getMainLooper()).idle();
        widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 480, 800);
    }

    private static String titleAt(BookmarksWidget widget, int position) {
        AbsListView content = widget.findViewById(R.id.content_view);
        return ((TextView) content.getChildAt(position).findViewById(R.id.texty)).getText().toString();
    }

    @Test
    public void showsTheBrowsersBookmarksInTheChosenSortWithPlaceholderThumbnails() {
        bookmark("Alpha", "http://alpha.example/", 2, 1, null);
        bookmark("Beta", "http://beta.example/", 9, 1, null);
        bookmark("History only", "http://history.example/", 50, 0, null);
        bookmark("Gamma", "http://gamma.example/", 5, 1, null);
        PreferenceManager.getDefaultSharedPreferences(launcher).edit().putString("key_bookmark_sort", "1").commit();

        BookmarksWidget widget = addWidget(R.layout.bookmarks_widget_grid, 1);

        AbsListView content = widget.findViewById(R.id.content_view);
        assertEquals(3, content.getChildCount());
        assertEquals("Beta", titleAt(widget, 0));
        assertEquals("Gamma", titleAt(widget, 1));
        assertEquals("Alpha", titleAt(widget, 2));
        ImageView thumbnail = content.getChildAt(0).findViewById(R.id.imagey);
        assertEquals(R.drawable.widget_bookmark_nothumbnail, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        assertEquals("", ((TextView) widget.findViewById(R.id.refresh_icon)).getText().toString());
    }

    @Test
    public void listStylesShowFaviconsAndThePlaceholderWhereOneIsMissing() throws Exception {
        android.graphics.Bitmap icon = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        bookmark("Alpha", "http://alpha.example/", 0, 1, png.toByteArray());
        bookmark("Beta", "http://beta.example/", 0, 1, null);

        BookmarksWidget widget = addWidget(R.layout.bookmarks_widget_list, 3);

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
        BookmarksWidget widget = addWidget(R.layout.bookmarks_widget_grid, 2);

        AbsListView content = widget.findViewById(R.id.content_view);
        content.performItemClick(content.getChildAt(1), 1, 1);

        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://beta.example/"), opened.getData());
    }

    @Test
    public void theRefreshButtonReloadsTheBookmarks() {
        bookmark("Alpha", "http://alpha.example/", 0, 1, null);
        BookmarksWidget widget = addWidget(R.layout.bookmarks_widget_list, 4);
        bookmark("Beta", "http://beta.example/", 0, 1, null);

        widget.findViewById(R.id.refresh_button).performClick();
        layOut(widget);

        assertEquals(2, ((AbsListView) widget.findViewById(R.id.content_view)).getChildCount());
        assertEquals("Beta", titleAt(widget, 1));
    }

    @Test
    public void theHeaderOpensTheDefaultBrowser() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.BrowserMain";
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/")), browser);
        BookmarksWidget widget = addWidget(R.layout.bookmarks_widget_grid, 1);

        widget.findViewById(R.id.header).performClick();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("org.example.browser.BrowserMain", started.getComponent().getClassName());
    }

    @Test
    public void theChooserReturnsThePickedStyle() {
        WidgetChooserActivity chooser = Robolectric.buildActivity(WidgetChooserActivity.class).setup().get();
        chooser.findViewById(R.id.widget_chooser_next).performClick();
        chooser.findViewById(R.id.widget_chooser_next).performClick();
        chooser.findViewById(R.id.widget_chooser_select).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(3, shadowOf(chooser).getResultIntent().getIntExtra("style", 0));
    }
}
