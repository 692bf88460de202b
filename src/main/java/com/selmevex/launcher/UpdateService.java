/*
 * Started service that runs a Twitter update on a background thread. onStart acts only on intents
 * carrying the updateTwitter extra and throttles non-forced requests to one per interval. It skips
 * the request while an update thread is still alive. Otherwise it builds an access token from
 * preferences, starts TwitterUpdateRunnable on a new thread and notifies observers of the loading
 * URI. createUpdateIntent builds the intents it accepts.
 */
package com.selmevex.launcher;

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

public class UpdateService extends Service {
  AccessToken accessToken;

  /**
   * Static, so the throttle holds across service instances in the same process; it starts at 0, so
   * the first request is never throttled.
   */
  private static long lastUpdateTime;
  
  /**
   * Three minutes, or 180000 ms.
   */
  private static long updateIntervalMillis = 1000*60*3;
  private Thread updateThread;
  
  private Runnable updateRunnable = new TwitterUpdateRunnable(this);

  public static Intent createUpdateIntent(Context context, boolean force) {
    Intent intent = new Intent(context, UpdateService.class);
    intent.putExtra("updateTwitter", true);
    if (force) intent.putExtra("force", true);
    return intent;
  }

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
    if (intent != null && intent.getBooleanExtra("updateTwitter", false)) {
      boolean force = intent.getBooleanExtra("force", false);
      // Example: after an update at time T, a non-forced request at T plus 60 s is dropped and the
      // service stops, while one at T plus 200 s proceeds.
      if (!force && System.currentTimeMillis() < lastUpdateTime + updateIntervalMillis) {
        stopSelf();
        return;
      }
      // A running update is neither restarted nor stopped, and the service is left started in this
      // case.
      if (updateThread != null && updateThread.isAlive()) {
        if (intent.getBooleanExtra("force", false))
          Toast.makeText(this, "Twitter update already in progress", Toast.LENGTH_SHORT).show();
        Log.d("LauncherPro", "Twitter update already in progress, skipping.");
        return;
      }
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      String accessTokenStr = prefs.getString("twitter_accessToken", "");
      String accessTokenSecret = prefs.getString("twitter_accessTokenSecret", "");
      // Both token parts must be non-empty; otherwise the service stops without updating.
      if (!accessTokenStr.equals("") && !accessTokenSecret.equals("")) {
        try {
          accessToken = new AccessToken(accessTokenStr, accessTokenSecret);
        } catch (Exception ex) {
          stopSelf();
          return;
        }
        
        // accessToken is assigned before the thread starts.
        this.updateThread = new Thread(updateRunnable);
        updateThread.start();
        getContentResolver().notifyChange(Uri.parse("content://com.selmevex.launcher.twitter/loading"), null);
        // The timestamp is set only after a thread starts, so a stopped or failed request does not
        // delay the next one.
        lastUpdateTime = System.currentTimeMillis();
        Log.d("LauncherPro", "Starting Twitter update");
      } else {
        stopSelf();
        return;
      }
    }
}
}
