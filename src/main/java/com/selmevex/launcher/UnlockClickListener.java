package com.selmevex.launcher;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The upgrade prompt's unlock button: opens the Plus unlock screen.
 */
final class UnlockClickListener implements DialogInterface.OnClickListener {
    private final Launcher launcher;

    UnlockClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onClick(DialogInterface dialog, int which) {
        launcher.startActivitySafely(new Intent(launcher, UnlockPlusActivity.class));
    }
}
