/*
 * On click, ends the app to apply a restart. On API level 8 and above it kills its own process; on
 * older releases it asks ActivityManager to restart this package.
 */
package com.selmevex.launcher;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.os.Build;

final class RestartAppClickListener implements DialogInterface.OnClickListener {
	private LauncherPreferencesActivity activity;

	RestartAppClickListener(LauncherPreferencesActivity l) {
		this.activity = l;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		if (Build.VERSION.SDK_INT >= 8) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			((ActivityManager) this.activity.getSystemService("activity")).restartPackage("com.selmevex.launcher");
		}
	}
}
