/*
 * Drives the Launcher through Robolectric to check how desktop items get from the favorites table
 * onto the workspace screens. The helpers seed the table through the content resolver, start a
 * Launcher, wait for its loader, and then read views out of a screen's CellLayout by index. The
 * tests check cells and spans, reloading when the table changes, widget placement and persistence,
 * shortcut colours and clicks, swiping, and grid sizes taken from preferences. start, awaitLoad
 * and screen are also used by the live-folder and people-widget tests.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenItemsTest {

    static Launcher start() throws InterruptedException {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        awaitLoad();
        return launcher;
    }

    static void awaitLoad() throws InterruptedException {
        // The first idle runs main-thread work queued by setup. The join then waits for the loader
        // thread of the static Launcher.model, and the second idle runs what the loader posted
        // back, so callers can read the screens at once.
        shadowOf(Looper.getMainLooper()).idle();
        Launcher.model.loaderThread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void insertShortcut(String title, int screen, int cellX, int cellY) {
        ContentValues values = new ContentValues();
        values.put("itemType", 1);
        values.put("title", title);
        // Item type 1, a desktop container, a fixed 1x2 span and an ACTION_VIEW intent stored in
        // its toUri(0) form.
        values.put("intent", new Intent(Intent.ACTION_VIEW).toUri(0));
        values.put("container", ItemInfo.CONTAINER_DESKTOP);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", 1);
        values.put("spanY", 2);
        // The notifying URI lets a running Launcher see the insert, which the reload test depends
        // on.
        RuntimeEnvironment.getApplication().getContentResolver().insert(FavoritesUris.favoritesNotifyUri, values);
    }

    /** Lets the main looper and the clock run until done holds, for a few seconds at most. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 25 ms of real time and advances the looper clock by 20 ms, for at most
        // 200 rounds, so the wait gives up after about 5 s; the final assert fails if done still
        // does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    static CellLayout screen(Launcher launcher, int i) {
        // Screens are the workspace's children in order and counted from zero, so index 1 is the
        // second screen.
        return (CellLayout) launcher.getWorkspace().getChildAt(i);
    }

    /**
     * Adds a launcher widget as a user does: Add menu, launcher widgets, its row, Select in its
     * chooser; the chooser's answer goes to the Launcher. Gives the widget on the current screen.
     */
    static View addLauncherWidget(Launcher launcher, int row, Class<? extends android.app.Activity> chooserClass)
            throws InterruptedException {
        shadowOf(launcher).clickMenuItem(Launcher.DIALOG_ADD);
        // Each pass clicks a row of whichever dialog is latest, so the second click lands in the
        // list that row 2 opened.
        for (int r : new int[] {2, row}) {
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getListView()
                    .performItemClick(null, r, r);
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(launcher).getNextStartedActivityForResult();
        // The chooser is built from the exact intent the Launcher started, and its result goes
        // back under that same request intent.
        android.app.Activity styles = Robolectric.buildActivity(chooserClass, chooser.intent).setup().get();
        styles.findViewById(R.id.widget_chooser_select).performClick();
        shadowOf(launcher).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, shadowOf(styles).getResultIntent());
        awaitLoad();
        // Takes child 0, which is the new widget only while that screen held nothing before.
        return screen(launcher, launcher.getWorkspace().getCurrentScreen()).getChildAt(0);
    }

    @Test
    public void showsEachItemAtItsCellAndReloadsWhenTheTableChanges() throws Exception {
        // Inserted before start, so the first load places it on screen 1 at cell (2, 1).
        insertShortcut("Почта", 1, 2, 1);
        Launcher launcher = start();
        View view = screen(launcher, 1).getChildAt(0);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        assertEquals("Почта", ((TextView) view).getText().toString());
        assertEquals(2, lp.cellX);
        assertEquals(1, lp.cellY);
        assertEquals(2, lp.spanY);

        insertShortcut("Карты", 2, 0, 0);
        // The Launcher is already running, so only the table change can bring the new row in.
        awaitLoad();
        // Screen 1 still has one child, so the reload did not duplicate the item already shown.
        assertEquals(1, screen(launcher, 1).getChildCount());
        assertEquals("Карты", ((TextView) screen(launcher, 2).getChildAt(0)).getText().toString());
    }

    @Test
    public void aLauncherWidgetIsPlacedSavedAndRebuiltOnTheNextStart() throws Exception {
        Launcher launcher = start();
        Intent intent = new Intent().putExtra("account", "me@example.com");
        assertTrue(launcher.addItemToScreen(LPWidgetInfo.makeGmailWidget(intent)));
        // a second 4x4 widget finds no room: nothing is saved
        assertFalse(launcher.addItemToScreen(LPWidgetInfo.makeGmailWidget(intent)));
        Cursor c = launcher.getContentResolver().query(FavoritesUris.favoritesNotifyUri, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The saved row keeps the widget's intent in its toUri(0) form, extras included.
        assertEquals(intent.toUri(0), c.getString(c.getColumnIndexOrThrow("intent")));
        c.close();

        // A second Launcher rebuilds the widget from the saved row; its tag keeps the item type
        // and the account extra.
        Launcher next = start();
        View widget = screen(next, next.getWorkspace().getCurrentScreen()).getChildAt(0);
        assertTrue(widget instanceof LPWidget);
        LPWidgetInfo info = (LPWidgetInfo) widget.getTag();
        assertEquals(2007, info.itemType);
        assertEquals("me@example.com", info.intent.getStringExtra("account"));
    }

    @Test
    public void aShortcutShowsItsHighlightsAndStartsItsIntentSafely() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_hide_labels", true).putString("key_highlight_color_pressed", "00FF00").commit();
        insertShortcut("Почта", 0, 0, 0);
        Launcher launcher = start();
        TextView view = (TextView) screen(launcher, 0).getChildAt(0);
        assertEquals("", view.getText().toString());
        view.setPressed(true);
        assertEquals(0xFF00FF00, ((ColorDrawable) view.getBackground().getCurrent()).getColor());
        view.setPressed(false);
        view.requestFocus();
        // Focused but not pressed shows a fixed colour rather than the pressed preference.
        assertEquals(0xFFED6E00, ((ColorDrawable) view.getBackground().getCurrent()).getColor());

        view.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(launcher).getNextStartedActivity().getAction());
        // From here Robolectric refuses to start intents that no activity resolves, so the second
        // click's start fails and the Launcher answers with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        view.performClick();
        assertEquals("Приложение не найдено", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSwipeMovesToTheNextScreenWhichSurvivesRecreation() throws Exception {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Workspace workspace = controller.get().getWorkspace();
        // All events share one down time and follow 10 ms apart, so the drag across 80% of the
        // width is both long and fast.
        long t = SystemClock.uptimeMillis();
        float from = workspace.getWidth() * 0.9f;
        float to = workspace.getWidth() * 0.1f;
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, 100, 0));
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to, 100, 0));
        assertEquals(1, workspace.getCurrentScreen());
        // After recreation the Launcher keeps the screen it was on, not the default.
        controller.recreate();
        assertEquals(1, controller.get().getWorkspace().getCurrentScreen());
    }

    @Test
    public void eachScreenHasTheGridOfTheSettings() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_homescreen_grid_columns", "5").putString("key_homescreen_grid_rows", "3").commit();
        Launcher launcher = start();
        // Screen 3 is checked to show that the setting reaches screens beyond the first.
        assertEquals(5, screen(launcher, 3).countX);
        assertEquals(3, screen(launcher, 3).countY);
        // a 4x4 widget finds no room on a 5x3 screen
        assertFalse(launcher.addItemToScreen(LPWidgetInfo.makeGmailWidget(new Intent())));
    }

    @Test
    public void theFifthRowAddsARowWhichStretchedWidgetsTakeOnLoadAndWhenAdded() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_grid_rows", true).putBoolean("key_stretch_4_widgets", true).commit();
        ContentValues values = new ContentValues();
        // A widget row with item type 2007, saved with a 4x4 span and no cell, on screen 1.
        values.put("itemType", 2007);
        values.put("intent", new Intent().toUri(0));
        values.put("container", ItemInfo.CONTAINER_DESKTOP);
        values.put("screen", 1);
        values.put("spanX", 4);
        values.put("spanY", 4);
        RuntimeEnvironment.getApplication().getContentResolver().insert(FavoritesUris.favoritesNotifyUri, values);
        Launcher launcher = start();
        assertEquals(5, screen(launcher, 1).countY);
        // The saved spanY of 4 loads as 5 on the five-row screen.
        assertEquals(5, ((CellLayout.LayoutParams) screen(launcher, 1).getChildAt(0).getLayoutParams()).spanY);
        assertTrue(launcher.addItemToScreen(LPWidgetInfo.makeGmailWidget(new Intent())));
        View added = screen(launcher, launcher.getWorkspace().getCurrentScreen()).getChildAt(0);
        // A widget added at run time is stretched too, not only one loaded from the table.
        assertEquals(5, ((CellLayout.LayoutParams) added.getLayoutParams()).spanY);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void autofitTakesTheGridFromTheScreensSize() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_homescreen_grid_autofit", true).putString("key_homescreen_grid_rows", "3").commit();
        Launcher launcher = start();
        assertEquals(6, screen(launcher, 0).countX);
        assertEquals(8, screen(launcher, 0).countY);
    }
}
