package com.selmevex.launcher.stubs;

import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Part of the stand-in providers (not a stand-in itself): a URI whose last segment is a number
 * names that one row, by _id.
 */
final class RowUri {

    private RowUri() {
    }

    private static boolean namesOneRow(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    /** The caller's selection, narrowed to the one row when the URI names one. */
    static String where(Uri uri, String selection) {
        return namesOneRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    /** The caller's selection arguments, with the row's id after them when the URI names one. */
    static String[] args(Uri uri, String[] selectionArgs) {
        return namesOneRow(uri)
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()})
                : selectionArgs;
    }
}
