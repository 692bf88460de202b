package com.selmevex.launcher;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	private LauncherPreferencesActivity activity;

	CancelDialogListener2(LauncherPreferencesActivity l) {
		this.activity = l;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		// Cancelling rather than dismissing also fires the dialog's cancel listener.
		dialogInterface.cancel();
	}
}
