/*
 * Checks that AppList, a list of launchable activities, answers a tap with RESULT_OK and the
 * chosen app's launch intent, then finishes. Two packages are registered with MAIN/LAUNCHER
 * filters, and the test finds alpha's row by package name rather than by a fixed position, so it
 * does not depend on the list's order.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Test
    public void returnsTheChosenAppsLaunchIntent() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Zeta is registered before alpha, so a row found at the first position would not show
        // that the lookup worked.
        for (String pkg : new String[] { "com.example.zeta", "com.example.alpha" }) {
            ComponentName component = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(component, filter);
        }
        AppList list = Robolectric.setupActivity(AppList.class);
        ListView view = list.getListView();
        // -1 means no row matched; the assertion that follows fails if alpha is not listed.
        int alpha = -1;
        for (int i = 0; i < view.getCount(); i++)
            if (((android.content.pm.ResolveInfo) view.getItemAtPosition(i)).activityInfo.packageName.equals("com.example.alpha"))
                alpha = i;
        assertTrue(alpha >= 0);
        shadowOf(view).performItemClick(alpha);

        // The result must carry alpha's component and the LAUNCHER category, which is the form a
        // home-screen shortcut needs.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent launch = shadowOf(list).getResultIntent();
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"), launch.getComponent());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(list.isFinishing());
    }
}
