/*
 * Robolectric tests of drag and drop through DragLayer: a long press lifts a view into a drag,
 * holding near the right edge scrolls the workspace, and a drop lands on a screen, on the dock, on
 * an occupied spot or on the delete zone. Each test checks both the views and the rows of the
 * favorites table, often through a freshly started Launcher. Touches carry a clock in the time
 * field that advances 20 ms per event, and the main looper is idled to let the long-press and
 * edge-scroll timers fire. The recording app-widget-host shadow from AppWidgetsTest collects
 * deleted widget ids.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppWidgetsTest.ShadowRecordingAppWidgetHost.class)
public class DragTest {
    /**
     * Each test gets its own instance, so the clock starts from the current uptime and only moves
     * forward through touch.
     */
    private long time = SystemClock.uptimeMillis();

    private void touch(DragLayer layer, int action, float x, float y) {
        // Advancing before each event keeps event times strictly increasing, which the long-press
        // and gesture timing rely on.
        time += 20;
        layer.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** Holds a finger on the view's centre until its long press lifts it into a drag. */
    private int[] longPress(DragLayer layer, View view) {
        // The drawing rect is mapped into DragLayer coordinates because the events are dispatched
        // to the layer, not to the view.
        Rect r = new Rect();
        view.getDrawingRect(r);
        layer.offsetDescendantRectToMyCoords(view, r);
        touch(layer, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        // One second of idle time lets the long-press timeout fire; the assertion fails if no drag
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layer.isDragging());
        // Returns the touch point so callers can move relative to where the item was grabbed.
        return new int[] { r.centerX(), r.centerY() };
    }

    @Test
    public void aShortcutHeldAtTheEdgeMovesToTheNextScreenAndStaysThereAfterARestart() throws Exception {
        HomeScreenItemsTest.insertShortcut("Почта", 0, 0, 0);
        Launcher launcher = HomeScreenItemsTest.start();
        DragLayer layer = launcher.dragLayer;
        View view = HomeScreenItemsTest.screen(launcher, 0).getChildAt(0);
        longPress(layer, view);
        // The lifted view stays in place but INVISIBLE while the drag shows its image.
        assertEquals(View.INVISIBLE, view.getVisibility());
        // Holding 2 px from the right edge for a second scrolls the workspace one screen to the
        // right.
        touch(layer, MotionEvent.ACTION_MOVE, layer.getWidth() - 2, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, launcher.getWorkspace().getCurrentScreen());

        // the shortcut (1x2, held at its centre) dropped over cells (2,1) and (2,2)
        CellLayout screen = HomeScreenItemsTest.screen(launcher, 1);
        // Dividing by 4 treats screen 1 as a 4x4 grid. The finger at 2.5 cell widths is in column
        // 2; the 1x2 item held at its centre at 2 cell heights has its top edge at 1 cell height,
        // hence cellX 2 and cellY 1 after the restart.
        float cellWidth = screen.getWidth() / 4f;
        float cellHeight = screen.getHeight() / 4f;
        touch(layer, MotionEvent.ACTION_MOVE, 2.5f * cellWidth, 2 * cellHeight);
        touch(layer, MotionEvent.ACTION_UP, 2.5f * cellWidth, 2 * cellHeight);
        // The same view object moved screens: screen 0 is empty and the view is visible again.
        assertEquals(0, HomeScreenItemsTest.screen(launcher, 0).getChildCount());
        assertEquals(View.VISIBLE, view.getVisibility());

        // A new Launcher reloads the items from the table, so finding the shortcut on screen 1
        // proves the move was saved.
        Launcher next = HomeScreenItemsTest.start();
        View moved = HomeScreenItemsTest.screen(next, 1).getChildAt(0);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) moved.getLayoutParams();
        assertEquals("Почта", ((ShortcutInfo) moved.getTag()).title);
        assertEquals(2, lp.cellX);
        assertEquals(1, lp.cellY);
    }

    /**
     * Dragging from the app drawer puts a new item on the screen, closes the drawer and writes an
     * application row to the table.
     */
    @Test
    public void anAppOfTheDrawerDraggedToAScreenIsPlacedAndSavedThere() throws Exception {
        AppDrawerTest.installApp("org.example.maps", "Карты");
        Launcher launcher = AppDrawerTest.start();
        launcher.showAllApps();
        // Idling lets the drawer grid lay out its children before the first one is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        GridView drawer = (GridView) launcher.getAllAppsView();
        longPress(launcher.dragLayer, drawer.getChildAt(0));
        CellLayout screen = HomeScreenItemsTest.screen(launcher, 0);
        float cellWidth = screen.getWidth() / 4f;
        float cellHeight = screen.getHeight() / 4f;
        // 1.5 cell widths and 2.5 cell heights put the drop in column 1, which the saved row
        // records with cellY 2.
        touch(launcher.dragLayer, MotionEvent.ACTION_MOVE, 1.5f * cellWidth, 2.5f * cellHeight);
        touch(launcher.dragLayer, MotionEvent.ACTION_UP, 1.5f * cellWidth, 2.5f * cellHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, drawer.getVisibility());

        View placed = screen.getChildAt(0);
        assertEquals("Карты", ((TextView) placed).getText().toString());
        assertEquals(1, ((CellLayout.LayoutParams) placed.getLayoutParams()).cellX);
        Cursor c = launcher.getContentResolver().query(FavoritesUris.favoritesNotifyUri, null, null, null, null);
        c.moveToFirst();
        // itemType 0 is what the table stores for the dropped app.
        assertEquals(0, c.getInt(c.getColumnIndexOrThrow("itemType")));
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("cellY")));
        c.close();
        // the drawer keeps its own app for the next drag
        assertEquals(ItemInfo.NO_ID, ((ShortcutInfo) drawer.getItemAtPosition(0)).id);
    }

    @Test
    public void aShortcutDroppedOnTheDockLeavesItsScreenForTheDock() throws Exception {
        HomeScreenItemsTest.insertShortcut("Почта", 0, 0, 0);
        Launcher launcher = HomeScreenItemsTest.start();
        longPress(launcher.dragLayer, HomeScreenItemsTest.screen(launcher, 0).getChildAt(0));
        // The drop point is at the vertical middle of the dock, 100 px from the left.
        int y = launcher.dock.getTop() + launcher.dock.getHeight() / 2;
        touch(launcher.dragLayer, MotionEvent.ACTION_MOVE, 100, y);
        touch(launcher.dragLayer, MotionEvent.ACTION_UP, 100, y);

        assertEquals(0, HomeScreenItemsTest.screen(launcher, 0).getChildCount());
        // The shortcut now sits in the dock's first CellLayout, and its table row moved to the
        // dock container.
        assertEquals("Почта", ((ShortcutInfo) ((CellLayout) launcher.dock.getChildAt(0)).getChildAt(0).getTag()).title);
        Cursor c = launcher.getContentResolver().query(FavoritesUris.favoritesNotifyUri, null, null, null, null);
        c.moveToFirst();
        assertEquals(ShortcutDock.CONTAINER_DOCK, c.getInt(c.getColumnIndexOrThrow("container")));
        c.close();
    }

    /**
     * Two shortcuts start at cellX 0 and 2; dragging the second one two cell widths left onto the
     * first one's cells finds no room.
     */
    @Test
    public void anItemDroppedWhereThereIsNoRoomGoesBackWhereItWas() throws Exception {
        HomeScreenItemsTest.insertShortcut("Почта", 0, 0, 0);
        HomeScreenItemsTest.insertShortcut("Карты", 0, 2, 0);
        Launcher launcher = HomeScreenItemsTest.start();
        DragLayer layer = launcher.dragLayer;
        CellLayout screen = HomeScreenItemsTest.screen(launcher, 0);
        View mail = screen.getChildAt(0);
        View maps = screen.getChildAt(1);
        int[] mapsCentre = longPress(layer, maps);
        // over the mail shortcut's cells
        touch(layer, MotionEvent.ACTION_MOVE, mapsCentre[0] - 2 * screen.getWidth() / 4, mapsCentre[1]);
        touch(layer, MotionEvent.ACTION_UP, mapsCentre[0] - 2 * screen.getWidth() / 4, mapsCentre[1]);

        // The refused item goes back to cellX 2 and becomes visible again; the other keeps cellX
        // 0, and the table still holds cellX 2.
        assertEquals(View.VISIBLE, maps.getVisibility());
        assertEquals(2, ((CellLayout.LayoutParams) maps.getLayoutParams()).cellX);
        assertEquals(0, ((CellLayout.LayoutParams) mail.getLayoutParams()).cellX);
        Cursor c = launcher.getContentResolver().query(FavoritesUris.favoritesNotifyUri, null,
                "title=?", new String[] { "Карты" }, null);
        c.moveToFirst();
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("cellX")));
        c.close();
    }

    @Test
    public void anAppWidgetDroppedOnTheDeleteZoneLeavesTheScreenTheTableAndTheHost() throws Exception {
        // Binding id 7 through the AppWidgetManager shadow lets the launcher build a host view for
        // the widget row.
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.Clock");
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addBoundWidget(7, provider);
        ContentValues values = new ContentValues();
        // A table row with itemType 4, appWidgetId 7 and a 2x1 span at (0,0) on screen 0 of the
        // desktop.
        values.put("itemType", 4);
        values.put("appWidgetId", 7);
        values.put("container", ItemInfo.CONTAINER_DESKTOP);
        values.put("screen", 0);
        values.put("cellX", 0);
        values.put("cellY", 0);
        values.put("spanX", 2);
        values.put("spanY", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(FavoritesUris.favoritesNotifyUri, values);
        // The recording list is static and keeps entries from earlier tests, so it is emptied
        // before this test counts deletions.
        AppWidgetsTest.ShadowRecordingAppWidgetHost.deleted.clear();
        Launcher launcher = HomeScreenItemsTest.start();
        DragLayer layer = launcher.dragLayer;
        CellLayout screen = HomeScreenItemsTest.screen(launcher, 0);
        View deleteZone = launcher.findViewById(R.id.delete_zone);
        // The delete zone stays hidden until a drag begins.
        assertEquals(View.INVISIBLE, deleteZone.getVisibility());

        LauncherAppWidgetHostView widget = (LauncherAppWidgetHostView) screen.getChildAt(0);
        // a quick tap starts no drag
        touch(layer, MotionEvent.ACTION_DOWN, widget.getLeft() + 10, widget.getTop() + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Lifting after 100 ms, well under the long-press delay, must cancel the pending long
        // press even after a further second of idle time.
        touch(layer, MotionEvent.ACTION_UP, widget.getLeft() + 10, widget.getTop() + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(layer.isDragging());
        assertEquals(View.VISIBLE, widget.getVisibility());
        longPress(layer, widget);
        // The widget's own pendingLongPress flag records that it took part in the long press that
        // started the drag.
        assertTrue(widget.pendingLongPress);
        assertEquals(View.VISIBLE, deleteZone.getVisibility());
        int y = deleteZone.getTop() + deleteZone.getHeight() / 2;
        touch(layer, MotionEvent.ACTION_MOVE, layer.getWidth() / 2, y);
        // Hovering over the delete zone shows the release hint toast and selects the zone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Отпустите для удаления", ShadowToast.getTextOfLatestToast());
        assertTrue(deleteZone.isSelected());
        touch(layer, MotionEvent.ACTION_UP, layer.getWidth() / 2, y);

        // The drop removes the view, hides the zone again, deletes id 7 from the host and leaves
        // the table empty.
        assertEquals(0, screen.getChildCount());
        assertEquals(View.INVISIBLE, deleteZone.getVisibility());
        assertEquals(List.of(7), AppWidgetsTest.ShadowRecordingAppWidgetHost.deleted);
        Cursor c = launcher.getContentResolver().query(FavoritesUris.favoritesNotifyUri, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
