/*
 * Dialog click listener that finishes the UnlockPlusActivity it was built with, ignoring which
 * button was pressed, so every button wired to it closes the activity.
 */
package com.selmevex.launcher;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    private UnlockPlusActivity activity;

    FinishActivityClickListener(final UnlockPlusActivity activity2) {
        super();
        activity = activity2;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        activity.finish();
    }
}
