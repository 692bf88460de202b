/*
 * Started service that runs a friends update on a background thread, throttled to once per three
 * minutes unless the intent is forced. onStart reads the Twitter and Facebook tokens from default
 * shared preferences, starts FriendsUpdateTask on a new thread and broadcasts a change on the
 * loading URI. The static lastUpdateTime carries the throttle across service instances in the same
 * process.
 */
package com.selmevex.launcher.friendswidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import twitter4j.auth.AccessToken;

public class FriendsUpdateService extends Service {

	public static Uri friendsUri = Uri.parse("content://com.selmevex.launcher.friendswidget/data");
	/**
	 * 3 × 60 × 1000 = 180000 ms between unforced updates.
	 */
	private static long updateInterval = 3 * 60 * 1000;
	/**
	 * Zero lets the first request after process start pass the throttle.
	 */
	private static long lastUpdateTime = 0;
	AccessToken twitterToken;

	/**
	 * force is only added when true; an absent extra reads as false in onStart.
	 */
	public static Intent createIntent(Context context, boolean force) {
		Intent i = new Intent(context, FriendsUpdateService.class);
		i.putExtra("updateFriends", true);
		if(force)
			i.putExtra("force", true);
		return i;
	}

	private Runnable updateTask = new FriendsUpdateTask(this);
	private Thread updateThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Intents without updateFriends do nothing, not even stopSelf.
		if(intent != null && intent.getBooleanExtra("updateFriends", false)) {
			// For example, with the last update at t, an unforced request at t + 120000 ms falls
			// short of t + 180000 and only stops the service.
			if(intent.getBooleanExtra("force", false) || System.currentTimeMillis() >= (lastUpdateTime + updateInterval)){
				// At most one update thread runs per service instance; a still-running thread
				// causes this request to be skipped.
				if(updateThread == null || !updateThread.isAlive()) {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
					String accessToken = sp.getString("twitter_accessToken", "");
					String accessTokenSecret = sp.getString("twitter_accessTokenSecret", "");
					// The token is built only when both parts are non-empty; otherwise, or if
					// construction throws, twitterToken keeps its previous value, which may be
					// null.
					if (!accessToken.equals("") && !accessTokenSecret.equals("")) {
						try{
							twitterToken = new AccessToken(accessToken, accessTokenSecret);
						}
						catch (Exception e){
						}
					}
					
					// Assigned before start(), so any read from the new thread sees this value.
					FriendsWidget.facebookAccessToken = sp.getString("facebookAccessToken", "");
					
					updateThread = new Thread(updateTask);
					updateThread.start();
					getContentResolver().notifyChange(Uri.parse("content://com.selmevex.launcher.friendswidget/loading"), null);
					// The interval is measured from when the update started, not from when it
					// finishes.
					lastUpdateTime = System.currentTimeMillis();
					Log.d("LauncherPro", "Starting Friends update");
				}
				else{
					if(intent.getBooleanExtra("force", false)) {
						Toast.makeText(this, "Friends update already in progress", Toast.LENGTH_SHORT).show();
					}
					Log.d("LauncherPro", "Friends update already in progress, skipping.");
				}
			}
			else{
				this.stopSelf();
			}
		}
	}

}
