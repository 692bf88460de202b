/*
 * Receives the outcome of the Facebook login dialog for the preferences activity. With a valid
 * session it saves the access token, clears the cached Facebook tables, notifies observers, starts
 * the update service and posts a success toast. An invalid session, a Facebook error and a dialog
 * error each post their own runnable to the UI thread. Cancel only logs.
 */
package com.selmevex.launcher;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.selmevex.launcher.facebookwidget.CommentColumns;
import com.selmevex.launcher.facebookwidget.FacebookUpdateService;
import com.selmevex.launcher.facebookwidget.StatusColumns;
import com.selmevex.launcher.facebookwidget.UserColumns;
import com.selmevex.launcher.friendswidget.FriendsUpdateService;

final class FacebookLoginListener implements Facebook.DialogListener {
    /**
     * Not private; each runnable posted below is constructed with this listener as its first
     * argument.
     */
    final LauncherPreferencesActivity activity;
    private final Facebook session;

    FacebookLoginListener(LauncherPreferencesActivity activity2, Facebook session2) {
        super();
        activity = activity2;
        session = session2;
    }

    @Override
    public final void onComplete(Bundle values) {
        Log.v("fede", "onComplete");
        // Only when session.isSessionValid() is true are the token stored and the caches rebuilt; otherwise the
        // invalid-session runnable runs.
        if (session.isSessionValid()) {
            Log.v("fede", "isValid");
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            edit.putString("facebookAccessToken", session.getAccessToken());
            // commit() writes synchronously, so the token is saved before the caches are cleared
            // and the update service starts.
            edit.commit();
            ContentResolver contentResolver = activity.getContentResolver();
            // "1=1" deletes every row, so no status, comment or user rows cached before this login
            // remain.
            contentResolver.delete(StatusColumns.CONTENT_URI, "1=1", null);
            contentResolver.delete(CommentColumns.CONTENT_URI, "1=1", null);
            contentResolver.delete(UserColumns.CONTENT_URI, "1=1", null);
            contentResolver.notifyChange(StatusColumns.CONTENT_URI, null);
            contentResolver.notifyChange(FriendsUpdateService.friendsUri, null);
            activity.startService(FacebookUpdateService.createUpdateIntent(activity, true));
            // runOnUiThread makes the toast run on the activity's main thread, whichever thread
            // calls this listener.
            activity.runOnUiThread(new FacebookAuthToast(this));
            // The early return keeps the invalid-session runnable below from running after a
            // successful login.
            return;
        }
        activity.runOnUiThread(new FacebookAuthErrorRunnable(this));
    }

    @Override
    public final void onFacebookError(FacebookError error) {
        // FacebookError and DialogError go to different runnables, each carrying the error object
        // for its message.
        activity.runOnUiThread(new FacebookDialogErrorRunnable(this, error));
    }

    @Override
    public final void onError(DialogError error) {
        activity.runOnUiThread(new ErrorToastRunnable(this, error));
    }

    @Override
    public final void onCancel() {
        Log.v("fede", "onCancel");
    }
}
