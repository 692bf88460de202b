/*
 * Folder record with item type 3 that carries a data uri, an optional intent, a display mode and
 * icon data. onAddToDatabase writes these into ContentValues on top of what FolderInfo stores.
 */
package com.selmevex.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

final class LiveFolderInfo extends FolderInfo {

    // Variables------------------------------------------------------------------------------------
    Intent intent;
    Uri uri;
    int displayMode;
    Drawable icon;
    boolean iconFiltered;
    /** the folder has no icon of its own and shows the default folder icon */
    boolean usingDefaultIcon;
    Intent.ShortcutIconResource iconResource;

    LiveFolderInfo() {
        itemType = 3;
    }

    @Override
    final void onAddToDatabase(ContentValues cv) {
        super.onAddToDatabase(cv);
        cv.put("title", title.toString());
        // title and uri must be set before saving; calling toString on either when null throws a
        // NullPointerException.
        cv.put("uri", uri.toString());
        if (intent != null) {
            cv.put("intent", intent.toUri(0));
        }
        // iconType is always written as 0, whatever icon holds; only iconResource's package and
        // resource name are added, and only when it is set.
        cv.put("iconType", Integer.valueOf(0));
        cv.put("displayMode", Integer.valueOf(displayMode));
        if (iconResource != null) {
            cv.put("iconPackage", iconResource.packageName);
            cv.put("iconResource", iconResource.resourceName);
        }
    }

}
