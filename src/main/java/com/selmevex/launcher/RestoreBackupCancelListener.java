/*
 * A click handler that only cancels the dialog. Cancelling also fires the dialog's cancel
 * listener, if one is set, which a plain dismiss would not.
 */
package com.selmevex.launcher;

import android.content.DialogInterface;

final class RestoreBackupCancelListener implements DialogInterface.OnClickListener {
	private LauncherPreferencesActivity activity;

	RestoreBackupCancelListener(LauncherPreferencesActivity l) {
		this.activity = l;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
