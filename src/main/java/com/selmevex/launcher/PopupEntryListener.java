package com.selmevex.launcher;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

/**
 * An entry of a dock popup list (missed calls, unread messages, bookmarks, recent apps): tapping it
 * opens the entry's intent.
 */
final class PopupEntryListener implements DialogInterface.OnClickListener {
    private final Launcher launcher;
    private final ArrayList<Intent> intents;

    PopupEntryListener(Launcher launcher, ArrayList<Intent> intents) {
        this.launcher = launcher;
        this.intents = intents;
    }

    public final void onClick(DialogInterface dialog, int which) {
        launcher.startActivitySafely(intents.get(which));
    }
}
