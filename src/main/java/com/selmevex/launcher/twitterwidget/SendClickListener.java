/*
 * Starts sending what the user wrote: it reads the stored access token and secret from the default
 * preferences and runs a background send task with them.
 */
package com.selmevex.launcher.twitterwidget;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import twitter4j.auth.AccessToken;

final class SendClickListener implements View.OnClickListener {
	final TwitterUpdateActivity activity;

	SendClickListener(TwitterUpdateActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// If either value is missing or empty, the method shows a long toast and returns, so the
		// task never starts without credentials.
		if (preferences.getString("twitter_accessToken", "").equals("")
				|| preferences.getString("twitter_accessTokenSecret", "").equals("")) {
			Toast.makeText(
					activity,
					"Добавьте ваш Twitter аккаунт \"Установки > Виджеты LP > Виджет Facebook > Логин\"",
					Toast.LENGTH_LONG).show();
			return;
		}
		AccessToken mAccessToken = new AccessToken(preferences.getString(
				"twitter_accessToken", ""), preferences.getString(
				"twitter_accessTokenSecret", ""));

		SendTweetTask task = new SendTweetTask(this, mAccessToken);
		// The task takes no parameters; it reads all of its input from the activity through this
		// listener.
		task.execute(new Void[0]);
	}
}
