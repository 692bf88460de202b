/*
 * Keeps the set of apps hidden from the drawer as flattened component names in the default shared
 * preferences. The screen lists every launchable activity sorted by LabelComparator. components
 * holds each row's component in the same order as the labels, so a list position indexes both.
 * Each tap rewrites the whole saved set from the current checks. Back opens a dialog whose buttons
 * go to RestartOnClickListener or FinishOnClickListener.
 */
package com.selmevex.launcher;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hides apps from the drawer: every app with a check box, sorted by label; a checked app is
 * hidden. Leaving the screen offers the restart that shows the drawer without them.
 */
public final class ExcludeActivity extends ListActivity {
    /** the hidden apps' components (flattened), in the default preferences */
    static final String KEY_EXCLUDED_APPS = "excluded_apps";

    // Variables------------------------------------------------------------------------------------
    final Collator collator = Collator.getInstance();
    /**
     * Runs parallel to the adapter's labels: row i is components.get(i).
     */
    private final ArrayList<ComponentName> components = new ArrayList<ComponentName>();

    static Set<String> getExcludedApps(Context context) {
        // When nothing is stored, a new empty set is returned. Callers must not edit the returned
        // set, so onListItemClick builds a new one.
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(KEY_EXCLUDED_APPS,
                new HashSet<String>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        Collections.sort(apps, new LabelComparator(this, pm));
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo app : apps) {
            components.add(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
            labels.add(app.loadLabel(pm));
        }
        setListAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        ListView list = getListView();
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Set<String> hidden = getExcludedApps(this);
        for (int i = 0; i < components.size(); i++) {
            // Restores the checks from the saved set. A saved component that is no longer
            // installed simply matches no row.
            list.setItemChecked(i, hidden.contains(components.get(i).flattenToString()));
        }
    }

    @Override
    protected void onListItemClick(ListView list, View v, int position, long id) {
        // The set is rebuilt from every row rather than toggling only the tapped one. This way the
        // saved set mirrors the checks and drops components that are no longer listed.
        HashSet<String> hidden = new HashSet<String>();
        for (int i = 0; i < components.size(); i++) {
            if (list.isItemChecked(i)) {
                hidden.add(components.get(i).flattenToString());
            }
        }
        // commit writes synchronously, so the set is stored before the next tap or a restart reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putStringSet(KEY_EXCLUDED_APPS, hidden).commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity stays open until one of the dialog's buttons acts.
        new AlertDialog.Builder(this).setTitle(R.string.exclude_restart_title)
                .setMessage(R.string.exclude_restart_message)
                .setPositiveButton(R.string.exclude_restart_now, new RestartOnClickListener(this))
                .setNegativeButton(R.string.exclude_restart_later, new FinishOnClickListener(this)).show();
    }
}
