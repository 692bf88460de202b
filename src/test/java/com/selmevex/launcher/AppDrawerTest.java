/*
 * Robolectric tests of the launcher's all-apps drawer. Each test registers apps with the shadow
 * package manager as launcher activities, starts a Launcher, waits for its loaders and then reads
 * or clicks the drawer grid. They check opening by the handle, sort order, starting an app,
 * closing with Back, hiding an app through ExcludeActivity across a process restart, and icon-pack
 * icons in the drawer and on the home screen. The static helpers are shared so that every test
 * builds its state in the same order: install apps and settings first, then start().
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import com.selmevex.launcher.stubs.IconPackStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppDrawerTest {

    /**
     * Registers packageName + ".Main" with a MAIN/LAUNCHER intent filter, so a query for
     * launchable activities returns it. addActivityIfNotPresent keeps an already registered
     * activity, and the label is written either way.
     */
    static void installApp(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Builds and sets up a Launcher, then waits for three things in turn: the home-screen load,
     * the static model's applications loader thread, and the main looper. Work posted back from
     * the loader threads is applied only when the looper idles, so the drawer is complete before
     * the caller reads views.
     */
    static Launcher start() throws InterruptedException {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        HomeScreenItemsTest.awaitLoad();
        // Without this join, titles() or grid clicks could see a partly filled grid.
        Launcher.model.applicationsLoaderThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /**
     * Collects each grid position's ShortcutInfo title in adapter order, so the list shows the
     * drawer's sort order.
     */
    static ArrayList<String> titles(Launcher launcher) {
        ArrayList<String> titles = new ArrayList<String>();
        GridView grid = (GridView) launcher.getAllAppsView();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(((ShortcutInfo) grid.getItemAtPosition(i)).title.toString());
        }
        return titles;
    }

    @Test
    public void theHandleOpensTheDrawerOfSortedAppsWhichStartAndBackCloses() throws Exception {
        // The labels are installed out of order so that sorting shows. Браузер sorts before
        // Будильник because their second letters are р and у, and р comes first, so position 0
        // must start the browser.
        installApp("org.example.maps", "Карты");
        installApp("org.example.browser", "Браузер");
        installApp("org.example.alarm", "Будильник");
        Launcher launcher = start();
        View drawer = launcher.getAllAppsView();
        assertEquals(View.GONE, drawer.getVisibility());
        // a move that finds nothing past the handle goes to the workspace, which turns the screen
        View handle = launcher.findViewById(R.id.all_apps_handle);
        assertTrue(launcher.getWorkspace().getBottom() <= handle.getTop());
        assertEquals(launcher.getWorkspace(), handle.focusSearch(View.FOCUS_RIGHT));
        assertEquals(1, launcher.getWorkspace().getCurrentScreen());
        handle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // While the drawer is open the launcher reports that it cannot show all apps; after Back
        // the same check returns true again.
        assertFalse(launcher.canShowAllApps());

        GridView grid = (GridView) drawer;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(new ComponentName("org.example.browser", "org.example.browser.Main"),
                shadowOf(launcher).getNextStartedActivity().getComponent());

        launcher.onBackPressed();
        // One second of looper time lets delayed work posted by the close run before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, drawer.getVisibility());
        assertTrue(launcher.canShowAllApps());
    }

    @Test
    public void aHiddenAppIsMissingFromTheDrawerAfterTheRestart() throws Exception {
        installApp("org.example.maps", "Карты");
        installApp("org.example.browser", "Браузер");
        // The exclude list is sorted by label, so Браузер is row 0 and Карты row 1; clicking row 1
        // marks Карты as hidden.
        ExcludeActivity exclude = Robolectric.buildActivity(ExcludeActivity.class).setup().get();
        ListView list = exclude.getListView();
        assertEquals("Браузер", list.getItemAtPosition(0).toString());
        assertEquals("Карты", list.getItemAtPosition(1).toString());
        shadowOf(list).performItemClick(1);
        exclude.onBackPressed();
        // Back brings up a restart dialog, and its positive button kills the process, as
        // ShadowProcess records, and finishes the activity.
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        restart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(exclude.isFinishing());

        // A fresh start reads the hidden set again: Карты is gone, and the launcher's own entry
        // Лаунчер stays next to Браузер.
        Launcher launcher = start();
        assertEquals("[Браузер, Лаунчер]", titles(launcher).toString());
        // the list shows the hidden app checked
        ExcludeActivity again = Robolectric.buildActivity(ExcludeActivity.class).setup().get();
        assertTrue(again.getListView().isItemChecked(1));
        assertFalse(again.getListView().isItemChecked(0));
    }

    /**
     * Recognises the pack's icon by pixel (10,10) being opaque 0xFF20A040; any drawable that is
     * not a BitmapDrawable counts as not from the pack.
     */
    static boolean isPackIcon(Drawable icon) {
        return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getPixel(10, 10) == 0xFF20A040;
    }

    @Test
    public void aPacksIconReplacesTheAppsOwnInTheDrawerAndOnTheHomeScreen() throws Exception {
        // The pack is installed and chosen in preferences before start(), so the loaders use it
        // from the first load.
        IconPackStandIn.install(RuntimeEnvironment.getApplication());
        installApp("org.example.maps", "Карты");
        installApp("org.example.browser", "Браузер");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_theme_iconpack", IconPackStandIn.PACKAGE).commit();
        // A home-screen row for the maps app, with item type 0, its launch intent as a URI,
        // desktop container and screen 0. It is inserted through the favorites provider so that
        // the launcher places it when it loads.
        ContentValues maps = new ContentValues();
        maps.put("itemType", 0);
        maps.put("intent", new Intent(Intent.ACTION_MAIN).setClassName("org.example.maps", "org.example.maps.Main").toUri(0));
        maps.put("container", ItemInfo.CONTAINER_DESKTOP);
        maps.put("screen", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(FavoritesUris.favoritesNotifyUri, maps);
        Launcher launcher = start();
        GridView grid = (GridView) launcher.getAllAppsView();
        // In sorted order Браузер is at 0 and Карты at 1; the assertions expect only Карты's icon
        // to come from the pack.
        assertFalse(isPackIcon(((ShortcutInfo) grid.getItemAtPosition(0)).icon));
        assertTrue(isPackIcon(((ShortcutInfo) grid.getItemAtPosition(1)).icon));
        TextView home = (TextView) HomeScreenItemsTest.screen(launcher, 0).getChildAt(0);
        // Index 1 of getCompoundDrawables() is the top drawable, which holds the shortcut's icon.
        assertTrue(isPackIcon(home.getCompoundDrawables()[1]));
    }
}
