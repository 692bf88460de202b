/*
 * Builds the drawer's contents from every MAIN/LAUNCHER activity whose component is not in the
 * hidden set. Each kept app becomes an application item queued into an AppListBatchUpdater. When
 * queueItem returns true, that batch is posted to the UI thread and a new one is started.
 */
package com.selmevex.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Set;

/**
 * Lists every MAIN/LAUNCHER application but the hidden ones (ExcludeActivity) and hands them to
 * the drawer's adapter in batches (AppListBatchUpdater) on the main thread.
 */
final class ApplicationsLoader implements Runnable {
    private final Launcher launcher;

    ApplicationsLoader(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void run() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = launcher.getPackageManager().queryIntentActivities(main, 0);
        Set<String> hidden = ExcludeActivity.getExcludedApps(launcher);
        AppListBatchUpdater batch = new AppListBatchUpdater(launcher.allAppsAdapter, true);
        for (ResolveInfo app : apps) {
            ComponentName component = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
            // Hidden apps are stored as flattened component strings, so the match has to use the
            // same flattened form.
            if (hidden.contains(component.flattenToString())) {
                continue;
            }
            // Once posted, a batch is left to the UI thread and never touched again here; later
            // items go into the new batch.
            if (batch.queueItem(Launcher.createApplicationInfo(launcher, new Intent(main).setComponent(component)))) {
                launcher.runOnUiThread(batch);
                batch = new AppListBatchUpdater(launcher.allAppsAdapter, false);
            }
        }
        // The last batch is posted unconditionally, so it is sent even when it holds no items.
        launcher.runOnUiThread(batch);
    }
}
