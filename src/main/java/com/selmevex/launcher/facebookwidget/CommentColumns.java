/*
 * Holds the content URI for comment rows, beside the _id column name from BaseColumns.
 */
package com.selmevex.launcher.facebookwidget;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CommentColumns implements BaseColumns {      
    public static final Uri CONTENT_URI = Uri.parse("content://com.selmevex.launcher.facebook/comments");
}
