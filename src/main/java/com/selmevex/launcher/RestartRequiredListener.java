/*
 * Shows a restart dialog with fixed Russian-language text on any preference change, and returns
 * true so the change is kept whatever the user answers.
 */
package com.selmevex.launcher;

import android.preference.Preference;

final class RestartRequiredListener implements Preference.OnPreferenceChangeListener {
	private LauncherPreferencesActivity activity;

	RestartRequiredListener(LauncherPreferencesActivity l) {
		this.activity = l;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		LauncherPreferencesActivity.showRestartDialog(this.activity, "Необходим перезапуск", "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
		return true;
	}
}
