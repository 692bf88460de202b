/*
 * Tests adding app widgets through the launcher's Add dialog. pick() tells the shadow host which
 * id to allocate and opens the widget picker; bind() registers a provider for that id; the test
 * then delivers the picker's result to the launcher. A recording shadow collects every id passed
 * to deleteAppWidgetId, so the tests can check that a cancelled pick or configuration gives its id
 * back. Other tests check the span from the provider's minimum width, persistence into a second
 * Launcher, and the launcher's own search widget offered in the picker.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetHost;

/**
 * The Config puts the recording shadow behind every AppWidgetHost in this class, the launcher's
 * own host included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppWidgetsTest.ShadowRecordingAppWidgetHost.class)
public class AppWidgetsTest {

    /** Robolectric's widget host, which also records the ids given back. */
    @Implements(AppWidgetHost.class)
    public static class ShadowRecordingAppWidgetHost extends ShadowAppWidgetHost {
        /**
         * Static, so it is shared by all host instances and tests; clearDeleted empties it before
         * each test so that each expected list starts from nothing.
         */
        static final List<Integer> deleted = new ArrayList<Integer>();

        @Implementation
        protected void deleteAppWidgetId(int appWidgetId) {
            deleted.add(appWidgetId);
        }
    }

    @Before
    public void clearDeleted() {
        ShadowRecordingAppWidgetHost.deleted.clear();
    }

    /**
     * Sets the id the host will allocate next, opens the Add menu and taps row 1. It then checks
     * that the launcher asked for a widget pick that carries exactly that id.
     */
    private static ShadowActivity.IntentForResult pick(Launcher launcher, int appWidgetId) {
        ((ShadowAppWidgetHost) Shadow.extract(launcher.appWidgetHost)).setAppWidgetIdToAllocate(appWidgetId);
        shadowOf(launcher).clickMenuItem(Launcher.DIALOG_ADD);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, picker.intent.getAction());
        assertEquals(appWidgetId, picker.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return picker;
    }

    /**
     * Binds a provider to the id in the shadow AppWidgetManager, with the given minimum width and
     * a height of 1. A null configure means no configuration step follows the pick.
     */
    private static AppWidgetProviderInfo bind(int appWidgetId, int minWidth, ComponentName configure) {
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.Clock");
        provider.minWidth = minWidth;
        provider.minHeight = 1;
        provider.configure = configure;
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addBoundWidget(appWidgetId, provider);
        return provider;
    }

    /**
     * Carries only the widget id, as the picker sends back.
     */
    private static Intent result(int appWidgetId) {
        return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    }

    @Test
    public void anAppWidgetIsPlacedOnItsMinimumSizeAndSurvivesARestart() throws Exception {
        Launcher launcher = HomeScreenItemsTest.start();
        CellLayout screen = HomeScreenItemsTest.screen(launcher, launcher.getWorkspace().getCurrentScreen());
        ShadowActivity.IntentForResult picker = pick(launcher, 7);
        // A minimum width one pixel over a quarter of the screen: for a 480-pixel screen that is
        // 121, and the assertions expect it to take two columns and one row.
        bind(7, screen.getWidth() / 4 + 1, null);
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, result(7));

        LauncherAppWidgetHostView view = (LauncherAppWidgetHostView) screen.getChildAt(0);
        assertEquals(7, view.getAppWidgetId());
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        assertEquals(2, lp.spanX);
        assertEquals(1, lp.spanY);

        // A second Launcher builds its screens from storage, so the same id and span here show
        // that the widget was saved.
        Launcher next = HomeScreenItemsTest.start();
        screen = HomeScreenItemsTest.screen(next, next.getWorkspace().getCurrentScreen());
        view = (LauncherAppWidgetHostView) screen.getChildAt(0);
        assertEquals(7, view.getAppWidgetId());
        assertEquals(2, ((CellLayout.LayoutParams) view.getLayoutParams()).spanX);
    }

    @Test
    public void aCancelledPickOrConfigurationFreesTheId() throws Exception {
        Launcher launcher = HomeScreenItemsTest.start();
        ShadowActivity.IntentForResult picker = pick(launcher, 5);
        // A cancelled pick must give id 5 back to the host.
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_CANCELED, result(5));
        assertEquals(List.of(5), ShadowRecordingAppWidgetHost.deleted);

        picker = pick(launcher, 6);
        ComponentName configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
        // With a configure activity bound, RESULT_OK starts configuration instead of placing the
        // widget at once.
        bind(6, 1, configure);
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, result(6));
        ShadowActivity.IntentForResult configuration = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configuration.intent.getAction());
        assertEquals(configure, configuration.intent.getComponent());
        // Left with Back, the configure activity gives no data.
        shadowOf(launcher).receiveResult(configuration.intent, Activity.RESULT_CANCELED, null);
        // Ids 5 and 6 are both given back in order, and nothing was placed on the screen.
        assertEquals(List.of(5, 6), ShadowRecordingAppWidgetHost.deleted);
        assertEquals(0, HomeScreenItemsTest.screen(launcher, launcher.getWorkspace().getCurrentScreen()).getChildCount());
    }

    @Test
    public void theSearchWidgetIsOfferedInThePickerPlacedAndOpensTheSearchWhenTapped() throws Exception {
        Launcher launcher = HomeScreenItemsTest.start();
        ShadowActivity.IntentForResult picker = pick(launcher, 3);
        // The pick request lists the launcher's search widget as the first custom entry. Returning
        // its matching extras chooses it instead of a host widget.
        ArrayList<AppWidgetProviderInfo> custom = picker.intent.getParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO);
        assertEquals("Поиск", custom.get(0).label);
        ArrayList<Bundle> extras = picker.intent.getParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS);
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, result(3).putExtras(extras.get(0)));
        // The allocated id 3 is given back even though the pick succeeded.
        assertEquals(List.of(3), ShadowRecordingAppWidgetHost.deleted);

        Launcher next = HomeScreenItemsTest.start();
        Search search = (Search) HomeScreenItemsTest.screen(next, next.getWorkspace().getCurrentScreen()).getChildAt(0);
        // The search widget spans four columns.
        assertEquals(4, ((CellLayout.LayoutParams) search.getLayoutParams()).spanX);
        search.performClick();
        // One second of looper time lets delayed work from the tap run before checking that global
        // search was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, shadowOf(next).getNextStartedActivity().getAction());
    }
}
