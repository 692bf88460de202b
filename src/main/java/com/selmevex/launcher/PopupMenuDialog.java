/*
 * Builds and handles the popups list dialog. createDialog sets dialogPending, fills the dialog
 * from a new PopupItemAdapter, and registers this object for clicks, cancel and dismiss. A click
 * on rows 0 to 3 stores an intent with the matching launcher-defined popup action as the swipe
 * action of Launcher.dockSelected, then closes the dialog. Cancel clears dialogPending before
 * closing.
 */
package com.selmevex.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

final class PopupMenuDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	private Launcher launcher;
	private PopupItemAdapter adapter;

	PopupMenuDialog(Launcher launcher) {
		this.launcher = launcher;
	}

	private void closeDialog() {
		this.launcher.workspace.onDialogClosed();
		this.launcher.dismissDialog(Launcher.DIALOG_POPUPS);
	}

	final Dialog createDialog() {
		this.launcher.dialogPending = true;
		// A fresh adapter is built on every createDialog call and kept in a field.
		this.adapter = new PopupItemAdapter(this.launcher);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.launcher);
		builder.setTitle(this.launcher.getString(R.string.menu_item_popups));
		builder.setAdapter(this.adapter, this);
		builder.setInverseBackgroundForced(true);
		AlertDialog create = builder.create();
		create.setOnCancelListener(this);
		create.setOnDismissListener(this);
		return create;
	}

	public final void onCancel(DialogInterface dialogInterface) {
		// Only cancel clears dialogPending; click and dismiss leave it set.
		this.launcher.dialogPending = false;
		closeDialog();
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		// Rows outside 0 to 3 store nothing, but closeDialog still runs after the switch.
		Intent intent = new Intent();
		switch (i) {
			case 0:
				intent.setAction("com.selmevex.launcher.intent.action.POPUP_MISSED_CALLS");
				this.launcher.setDockSwipeIntent(Launcher.dockSelected, intent);
				break;
			case 1:
				intent.setAction("com.selmevex.launcher.intent.action.POPUP_UNREAD_SMS");
				this.launcher.setDockSwipeIntent(Launcher.dockSelected, intent);
				break;
			case 2:
				intent.setAction("com.selmevex.launcher.intent.action.POPUP_BOOKMARKS");
				this.launcher.setDockSwipeIntent(Launcher.dockSelected, intent);
				break;
			case 3:
				intent.setAction("com.selmevex.launcher.intent.action.POPUP_RECENT_APPS");
				this.launcher.setDockSwipeIntent(Launcher.dockSelected, intent);
				break;
		}
		closeDialog();
	}

	public final void onDismiss(DialogInterface dialogInterface) {
		this.launcher.workspace.onDialogClosed();
	}
}
