/*
 * Content URI for status posts, which the sync task notifies when it ends.
 */
package com.selmevex.launcher.facebookwidget;

import android.net.Uri;
import android.provider.BaseColumns;

public final class StatusColumns implements BaseColumns {      
    public static final Uri CONTENT_URI = Uri.parse("content://com.selmevex.launcher.facebook/status");
}
