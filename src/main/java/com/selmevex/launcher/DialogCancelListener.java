/*
 * Dialog click listener that cancels the clicked dialog and does nothing else, whatever button was
 * pressed; it is built with the preferences activity.
 */
package com.selmevex.launcher;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    private LauncherPreferencesActivity activity;

    DialogCancelListener(LauncherPreferencesActivity activity2) {
        super();
        activity = activity2;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        // cancel() rather than dismiss(), so the dialog's cancel listener, if any, is also called.
        dialog.cancel();
    }
}
