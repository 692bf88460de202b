/*
 * On a dialog click, deletes every cached tweet and Twitter user, then notifies tweet and friends
 * observers and shows a short toast.
 */
package com.selmevex.launcher;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.widget.Toast;

import com.selmevex.launcher.friendswidget.FriendsUpdateService;
import com.selmevex.launcher.twitterwidget.TweetsContract;
import com.selmevex.launcher.twitterwidget.UsersContract;

final class ClearTwitterCacheListener implements DialogInterface.OnClickListener {
    private LauncherPreferencesActivity activity;

    ClearTwitterCacheListener(LauncherPreferencesActivity activity2) {
        super();
        activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        ContentResolver contentResolver = activity.getContentResolver();
        // "1=1" selects every row, so the whole table is cleared.
        contentResolver.delete(TweetsContract.TWEETS_URI, "1=1", null);
        contentResolver.delete(UsersContract.USERS_URI, "1=1", null);
        // The notifications come after both deletes, so observers of tweets and friends reload
        // only once both tables are empty.
        contentResolver.notifyChange(TweetsContract.TWEETS_URI, null);
        contentResolver.notifyChange(FriendsUpdateService.friendsUri, null);
        Toast.makeText(activity, "Кэш Twitter очищен", Toast.LENGTH_SHORT).show();
    }
}
