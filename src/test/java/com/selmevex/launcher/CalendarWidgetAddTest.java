/*
 * Adds the calendar widget through the launcher's Add menu, pages the widget chooser to its fourth
 * style, and checks that the placed widget spans two columns by two rows and shows the current
 * date in its header. The device clock is set to the real time, AsyncTask work runs inline, and a
 * calendar provider is registered under com.android.calendar before the Launcher starts, so the
 * widget's loading finishes when the main looper idles.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.selmevex.launcher.calendarwidget.CalendarWidget;
import com.selmevex.launcher.calendarwidget.WidgetChooserActivity;
import com.selmevex.launcher.stubs.CalendarProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetAddTest {

    @Test
    public void addingThroughTheMenuPutsTheChosenStyleOnTheScreen() throws Exception {
        // Sets the shadow clock to the real time, so the date the widget shows matches
        // System.currentTimeMillis() in the assertion.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        Launcher launcher = HomeScreenItemsTest.start();
        shadowOf(launcher).clickMenuItem(Launcher.DIALOG_ADD);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        WidgetChooserActivity chooser = Robolectric.buildActivity(WidgetChooserActivity.class, started.intent).setup().get();
        // Three taps on next move from the first style to the fourth.
        for (int i = 0; i < 3; i++) {
            chooser.findViewById(R.id.widget_chooser_next).performClick();
            // Two seconds of looper time let the scheduled work of the page scroll run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            // the frames that end the page's scroll
            chooser.findViewById(R.id.widget_chooser).computeScroll();
            chooser.findViewById(R.id.widget_chooser).computeScroll();
        }
        chooser.findViewById(R.id.widget_chooser_select).performClick();
        // The launcher gets RESULT_OK with the chooser's result intent, as the system would
        // deliver it.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        CalendarWidget widget = (CalendarWidget) HomeScreenItemsTest.screen(launcher,
                launcher.getWorkspace().getCurrentScreen()).getChildAt(0);
        assertEquals(2, ((CellLayout.LayoutParams) widget.getLayoutParams()).spanX);
        assertEquals(2, ((CellLayout.LayoutParams) widget.getLayoutParams()).spanY);
        // The expected text comes from DateUtils for the current time, so it follows the day the
        // test runs rather than a fixed string.
        assertEquals(android.text.format.DateUtils.formatDateTime(launcher, System.currentTimeMillis(), 52),
                ((TextView) widget.findViewById(R.id.header_title)).getText().toString());
    }
}
