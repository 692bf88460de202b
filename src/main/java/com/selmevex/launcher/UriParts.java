package com.selmevex.launcher;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * What a LauncherProvider URI names: the table is the first path segment; a second segment is a
 * row id, which becomes the selection (favorites/42 selects _id=42).
 */
final class UriParts {
    final String table;
    final String selection;
    final String[] selectionArgs;

    UriParts(Uri uri, String where, String[] args) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 1) {
            table = segments.get(0);
            selection = where;
            selectionArgs = args;
        } else if (segments.size() == 2 && TextUtils.isEmpty(where)) {
            table = segments.get(0);
            selection = "_id=?";
            selectionArgs = new String[] { segments.get(1) };
        } else {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * For inserts: the URI names the table only.
     */
    UriParts(Uri uri) {
        if (uri.getPathSegments().size() != 1) {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        table = uri.getPathSegments().get(0);
        selection = null;
        selectionArgs = null;
    }
}
