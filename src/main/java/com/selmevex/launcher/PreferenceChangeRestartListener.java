/*
 * Accepts every preference change, returning true so that the new value is stored. It then offers
 * the user a restart through a dialog with fixed Russian-language text.
 */
package com.selmevex.launcher;

import android.preference.Preference;

final class PreferenceChangeRestartListener implements Preference.OnPreferenceChangeListener {
	private LauncherPreferencesActivity activity;

	PreferenceChangeRestartListener(LauncherPreferencesActivity l) {
		this.activity = l;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		LauncherPreferencesActivity.showRestartDialog(this.activity, "Необходим перезапуск", "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
		return true;
	}
}
