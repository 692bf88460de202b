/*
 * Content URI for user rows; the private constructor keeps this a class of constants that cannot
 * be instantiated.
 */
package com.selmevex.launcher.facebookwidget;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UserColumns implements BaseColumns {      
    public static final Uri CONTENT_URI = Uri.parse("content://com.selmevex.launcher.facebook/users");
    
    private UserColumns() {}
}
