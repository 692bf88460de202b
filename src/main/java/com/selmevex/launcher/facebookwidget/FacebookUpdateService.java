/*
 * Starts a feed update thread when started with the "updateFacebook" extra. Without "force", a
 * start within three minutes of the last one stops the service. A start while the previous thread
 * is still alive is skipped either way. lastUpdateTime is static, so the throttle spans service
 * instances; it is stamped when a thread starts, not when it finishes.
 */
package com.selmevex.launcher.facebookwidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Runs FeedSyncTask on its own thread, at most once every 3 minutes unless forced, with the stored
 * access token.
 */
public class FacebookUpdateService extends Service {
	/**
	 * Starts at 0, so the first request after the process starts always passes the throttle.
	 */
	private static long lastUpdateTime;
	private static long updateIntervalMillis = 1000 * 60 * 3;
	Thread updateThread;
	private Runnable updateRunnable = new FeedSyncTask(this);

	public static Intent createUpdateIntent(Context context, boolean force) {
		Intent intent = new Intent(context, FacebookUpdateService.class);
		intent.putExtra("updateFacebook", true);
		if (force) intent.putExtra("force", true);
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null && intent.getBooleanExtra("updateFacebook", false)) {
			boolean force = intent.getBooleanExtra("force", false);
			// For example, with the last update at time t, an unforced start at t + 2 minutes
			// stops here and one at t + 3 minutes proceeds.
			if (!force && System.currentTimeMillis() < lastUpdateTime + updateIntervalMillis) {
				stopSelf();
				return;
			}
			// This path returns without stopSelf, so the running update stays responsible for the
			// service.
			if (updateThread != null && updateThread.isAlive()) {
				if (force)
					Toast.makeText(this, "Facebook update already in progress", Toast.LENGTH_SHORT).show();
				Log.d("LauncherPro", "Facebook update already in progress, skipping.");
				return;
			}
			// The token stored by the last login, not the one a widget read when it was built.
			FacebookWidget.accessToken = PreferenceManager.getDefaultSharedPreferences(this).getString("facebookAccessToken", "");
			updateThread = new Thread(updateRunnable);
			updateThread.start();
			// Observers of the loading URI learn that an update has begun.
			getContentResolver().notifyChange(Uri.parse("content://com.selmevex.launcher.facebook/loading"), null);
			lastUpdateTime = System.currentTimeMillis();
			Log.d("LauncherPro", "Starting Facebook update");
		}
	}
}
