package com.selmevex.launcher;

import android.content.DialogInterface;

/**
 * A row picked in one of the add dialogs goes to the Launcher with the dialog's id.
 */
final class AddDialogClickListener implements DialogInterface.OnClickListener {
    private final Launcher launcher;
    private final int dialogId;

    AddDialogClickListener(Launcher launcher, int dialogId) {
        this.launcher = launcher;
        this.dialogId = dialogId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        launcher.onAddDialogClick(dialogId, which);
    }
}
