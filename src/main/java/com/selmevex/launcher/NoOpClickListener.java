/*
 * A dialog button listener that does nothing on click, so the button only closes the dialog, as
 * AlertDialog buttons do by default.
 */
package com.selmevex.launcher;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	private LauncherPreferencesActivity activity;

	NoOpClickListener(LauncherPreferencesActivity l) {
		this.activity = l;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
