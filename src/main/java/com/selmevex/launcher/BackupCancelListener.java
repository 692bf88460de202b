/*
 * Dialog click listener whose only action is to cancel the dialog that was clicked, closing it
 * with no further work; it is built with the preferences activity.
 */
package com.selmevex.launcher;

import android.content.DialogInterface;

final class BackupCancelListener implements DialogInterface.OnClickListener {
    private LauncherPreferencesActivity activity;

    BackupCancelListener(LauncherPreferencesActivity activity2) {
        super();
        activity = activity2;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
        dialog.cancel();
    }
}
