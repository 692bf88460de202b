package com.selmevex.launcher;

import android.content.DialogInterface;

/**
 * The rename dialog's cancel button: its state is reset and the folder keeps its name.
 */
final class RenameNegativeListener implements DialogInterface.OnClickListener {
	private final RenameFolderDialog dialog;

	RenameNegativeListener(RenameFolderDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		dialog.resetState();
	}
}
