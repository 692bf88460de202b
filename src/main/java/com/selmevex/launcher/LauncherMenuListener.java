/*
 * Handles the dock-actions dialog. A click closes the dialog and turns the chosen row into the
 * swipe action for Launcher.dockSelected; cancel and dismiss only tear the dialog down. Rows 0 and
 * 4 to 7 store an intent carrying a launcher-defined action. Rows 1 and 2 start pickers whose
 * results come back under REQUEST_DOCK_APP or REQUEST_DOCK_SHORTCUT. Row 3 depends on
 * Launcher.proUnlocked.
 */
package com.selmevex.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

final class LauncherMenuListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	final Launcher launcher;

	LauncherMenuListener(Launcher launcher) {
		this.launcher = launcher;
	}

	private void closeDialog() {
		this.launcher.workspace.onDialogClosed();
		this.launcher.dismissDialog(Launcher.DIALOG_DOCK_ACTIONS);
	}

	public final void onCancel(DialogInterface dialogInterface) {
		// Only cancel clears dialogPending; click and dismiss leave the flag as it is.
		this.launcher.dialogPending = false;
		closeDialog();
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		Intent intent;
		// The dialog is closed before any row's action runs, so a picker activity is started only
		// after the dialog has been dismissed.
		closeDialog();
		switch (i) {
			case 0:
				intent = new Intent();
				intent.setAction("com.selmevex.launcher.intent.action.DO_NOTHING");
				this.launcher.setDockSwipeIntent(Launcher.dockSelected, intent);
				return;
			case 1:
				intent = new Intent(this.launcher, AppList.class);
				this.launcher.startActivityForResult(intent, Launcher.REQUEST_DOCK_APP);
				return;
			case 2:
				// The extras add one named entry, group_lpshortcuts with the app's icon, to the
				// picker alongside the activities that handle CREATE_SHORTCUT. The picker is
				// titled title_select_shortcut.
				Bundle bundle = new Bundle();
				ArrayList arrayList = new ArrayList();
				arrayList.add(this.launcher.getString(R.string.group_lpshortcuts));
				bundle.putStringArrayList("android.intent.extra.shortcut.NAME", arrayList);
				ArrayList arrayList2 = new ArrayList();
				arrayList2.add(Intent.ShortcutIconResource.fromContext(this.launcher, R.drawable.icon));
				bundle.putParcelableArrayList("android.intent.extra.shortcut.ICON_RESOURCE", arrayList2);
				intent = new Intent("android.intent.action.PICK_ACTIVITY");
				intent.putExtra("android.intent.extra.INTENT", new Intent("android.intent.action.CREATE_SHORTCUT"));
				intent.putExtra("android.intent.extra.TITLE", this.launcher.getString(R.string.title_select_shortcut));
				intent.putExtras(bundle);
				this.launcher.startActivityForResult(intent, Launcher.REQUEST_DOCK_SHORTCUT);
				return;
			case 3:
				// Without the unlock, this row shows the upgrade prompt instead of the extra
				// actions.
				if (Launcher.proUnlocked) {
					Launcher.showProActions(this.launcher);
					return;
				} else {
					this.launcher.promptProUpgrade();
					return;
				}
			case 4:
				intent = new Intent();
				intent.setAction("com.selmevex.launcher.intent.action.SHOW_PREVIEWS");
				this.launcher.setDockSwipeIntent(Launcher.dockSelected, intent);
				return;
			case 5:
				intent = new Intent();
				intent.setAction("com.selmevex.launcher.intent.action.APP_DRAWER");
				this.launcher.setDockSwipeIntent(Launcher.dockSelected, intent);
				return;
			case 6:
				intent = new Intent();
				intent.setAction("com.selmevex.launcher.intent.action.NOTIFICATIONS");
				this.launcher.setDockSwipeIntent(Launcher.dockSelected, intent);
				return;
			case 7:
				intent = new Intent();
				intent.setAction("com.selmevex.launcher.intent.action.STATUS_BAR");
				this.launcher.setDockSwipeIntent(Launcher.dockSelected, intent);
				return;
			// Any other row only closes the dialog.
			default:
				return;
		}
	}

	public final void onDismiss(DialogInterface dialogInterface) {
		this.launcher.workspace.onDialogClosed();
	}
}
