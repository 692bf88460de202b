/*
 * Writes preferences or system settings before a Launcher starts, then checks what it uses from
 * the start: the screen count, the starting screen, and widget times in 24-hour form.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void startsWithTheConfiguredScreensOnTheConfiguredOne() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_screen_number", "3").putString("key_default_screen", "2").commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(3, launcher.getWorkspace().getChildCount());
        // key_default_screen "2" gives current screen 1, so the setting counts from 1 while the
        // workspace counts from 0.
        assertEquals(1, launcher.getWorkspace().getCurrentScreen());
    }

    @Test
    public void widgetDatesFollowTheSystemsTimeSettingFromTheStart() {
        // Written before the Launcher starts, so the format must be read at start rather than on a
        // later change.
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.TIME_12_24, "24");
        Robolectric.buildActivity(Launcher.class).setup();
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 16);
        today.set(java.util.Calendar.MINUTE, 5);
        String shown = com.selmevex.launcher.smswidget.SmsWidget.formatDateTime(today.getTimeInMillis());
        // 16:05 today must show as "16:05" under the 24-hour setting; the message gives the text
        // actually produced.
        assertEquals(shown, true, shown.contains("16:05"));
    }
}
