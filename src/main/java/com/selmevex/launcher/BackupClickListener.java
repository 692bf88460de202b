/*
 * Runs when a backup prompt is confirmed: it cancels the prompt and copies the app data directory
 * recursively into a folder under the external files directory. The result is reported to the
 * user. A non-cancelable dialog names the backup path on success. If the folder is missing after
 * the copy, or any exception is thrown, a long error toast is shown instead.
 */
package com.selmevex.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class BackupClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private LauncherPreferencesActivity activity;

	BackupClickListener(LauncherPreferencesActivity l, Context context) {
		this.activity = l;
		this.context = context;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		try {
			File dataDir = new File("/data/data/com.selmevex.launcher");
			File backupDir = new File(this.context.getExternalFilesDir(null), "launcherpro_backup");
			// An earlier backup is deleted first, so the new copy does not mix with stale files.
			if (backupDir.exists()) {
				this.activity.deleteRecursively(backupDir);
			}
			this.activity.copyRecursively(dataDir, backupDir);
			try {
				// The .nomedia marker keeps media scanners out of the folder; a failure to create
				// it is ignored and does not fail the backup.
				new File(backupDir, ".nomedia").createNewFile();
			} catch (Exception e) {
			}
			AlertDialog dialog;
			if (backupDir.exists()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
				dialog = builder.setTitle("Выполнено!").setMessage("Бэкап успешно создан и сохранен на карте памяти:\n" + backupDir.getPath()).setCancelable(false).setPositiveButton("OK", new CancelDialogListener(this)).create();
				dialog.show();
				return;
			}
			Toast.makeText(this.context, "Произошла ошибка при создании бэкапа.\nПожалуйста проверьте, что карта памяти доступна", Toast.LENGTH_LONG).show();
		} catch (Exception e2) {
			Toast.makeText(this.context, "Произошла ошибка при создании бэкапа.\nПожалуйста проверьте, что карта памяти доступна", Toast.LENGTH_LONG).show();
		}
	}
}
