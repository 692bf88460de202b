/*
 * Asks the package manager for every activity that answers MAIN with the LAUNCHER category, sorts
 * them by display name and lists them through AppListAdapter. A tapped row ends the activity with
 * RESULT_OK and a launch intent for that row's component.
 */
package com.selmevex.launcher;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

/**
 * Lists every launchable app with its icon and returns the chosen app's launch intent.
 */
public class AppList extends ListActivity {
    PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = packageManager.queryIntentActivities(main, 0);
        // Collections.sort reorders the returned list in place, so the adapter gets the already
        // sorted list.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
        setListAdapter(new AppListAdapter(this, this, apps));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ResolveInfo app = (ResolveInfo) l.getItemAtPosition(position);
        // The caller receives a fresh MAIN/LAUNCHER intent with the component set explicitly, not
        // the ResolveInfo itself.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.activityInfo.packageName, app.activityInfo.name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
