package com.selmevex.launcher;

import android.content.DialogInterface;

/**
 * The rename dialog's rename button: the typed name becomes the folder's.
 */
final class RenamePositiveListener implements DialogInterface.OnClickListener {
	private final RenameFolderDialog dialog;

	RenamePositiveListener(RenameFolderDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		RenameFolderDialog.changeFolderName(dialog);
	}
}
