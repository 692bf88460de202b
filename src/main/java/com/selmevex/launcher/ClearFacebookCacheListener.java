/*
 * On a dialog click, empties the cached Facebook statuses, comments and users through the content
 * resolver, notifies observers of the status and friends URIs, and shows a short confirmation
 * toast.
 */
package com.selmevex.launcher;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.widget.Toast;

import com.selmevex.launcher.facebookwidget.CommentColumns;
import com.selmevex.launcher.facebookwidget.StatusColumns;
import com.selmevex.launcher.facebookwidget.UserColumns;
import com.selmevex.launcher.friendswidget.FriendsUpdateService;

final class ClearFacebookCacheListener implements DialogInterface.OnClickListener {
    private LauncherPreferencesActivity activity;

    ClearFacebookCacheListener(LauncherPreferencesActivity activity2) {
        super();
        activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        ContentResolver contentResolver = activity.getContentResolver();
        // The selection "1=1" matches every row, so each of these deletes clears its whole table.
        contentResolver.delete(StatusColumns.CONTENT_URI, "1=1", null);
        contentResolver.delete(CommentColumns.CONTENT_URI, "1=1", null);
        contentResolver.delete(UserColumns.CONTENT_URI, "1=1", null);
        // Observers are notified only after all three deletes, so they reload the emptied data;
        // the comment and user URIs are not notified here.
        contentResolver.notifyChange(StatusColumns.CONTENT_URI, null);
        contentResolver.notifyChange(FriendsUpdateService.friendsUri, null);
        Toast.makeText(activity, "Кэш Facebook очищен", Toast.LENGTH_SHORT).show();
    }
}
