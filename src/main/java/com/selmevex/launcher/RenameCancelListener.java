package com.selmevex.launcher;

import android.content.DialogInterface;

/**
 * The rename dialog was cancelled: its state is reset and the folder keeps its name.
 */
final class RenameCancelListener implements DialogInterface.OnCancelListener {
	private final RenameFolderDialog dialog;

	RenameCancelListener(RenameFolderDialog dialog) {
		this.dialog = dialog;
	}

	public final void onCancel(DialogInterface dialogInterface) {
		dialog.resetState();
	}
}
