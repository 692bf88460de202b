/*
 * Closes the dialog first, then reports a missing backup by its full path and stops; otherwise the
 * copy and the restart prompt run in one try block, so a copy that throws shows the error toast
 * instead of the prompt.
 */
package com.selmevex.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

/**
 * Copies the backup on the memory card back over the launcher's data, then asks for a restart.
 */
final class RestoreBackupClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private LauncherPreferencesActivity activity;

	RestoreBackupClickListener(LauncherPreferencesActivity l, Context context) {
		this.activity = l;
		this.context = context;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		// The backup is looked for by its fixed name inside the app's own folder on external
		// storage, which getExternalFilesDir(null) gives.
		File backup = new File(this.context.getExternalFilesDir(null), "launcherpro_backup");
		if (!backup.exists()) {
			Toast.makeText(this.context, "Бэкап не найден на карте памяти:\n" + backup.getPath(), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			this.activity.copyRecursively(backup, new File("/data/data/com.selmevex.launcher"));
			LauncherPreferencesActivity.showRestartDialog(this.activity, "Выполнено!", "Бэкап восстановлен.\nИзменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
		} catch (Exception e) {
			Toast.makeText(this.context, "Произошла ошибка при восстановлении бэкапа.\nПожалуйста проверьте, что карта памяти доступна", Toast.LENGTH_LONG).show();
		}
	}
}
