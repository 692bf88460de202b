/*
 * A dialog button that hands its click straight to clearPrefsAndRestart on the preferences
 * activity; the dialog and the button id are not used.
 */
package com.selmevex.launcher;

import android.content.DialogInterface;

/**
 * Restores the default settings and asks for a restart.
 */
final class RestoreOkListener implements DialogInterface.OnClickListener {
    private LauncherPreferencesActivity activity;

    RestoreOkListener(LauncherPreferencesActivity activity2) {
        super();
        activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        activity.clearPrefsAndRestart();
    }
}
