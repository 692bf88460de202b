package com.selmevex.launcher;

import android.app.Dialog;
import android.view.View;

/**
 * A screen's picture in the previews (the dock's SHOW_PREVIEWS action): tapping it goes to that
 * screen.
 */
final class PreviewClickListener implements View.OnClickListener {
    private final Launcher launcher;
    private final Dialog dialog;
    private final int screen;

    PreviewClickListener(Launcher launcher, Dialog dialog, int screen) {
        this.launcher = launcher;
        this.dialog = dialog;
        this.screen = screen;
    }

    public final void onClick(View view) {
        launcher.workspace.setCurrentScreen(screen);
        dialog.dismiss();
    }
}
