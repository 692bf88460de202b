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
        assertEquals(1, launcher.getWorkspace().getCurrentScreen());
    }
}
