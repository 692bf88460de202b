/*
 * Holds the content URI of the users table, plus the _ID column name from BaseColumns; the class
 * cannot be instantiated.
 */
package com.selmevex.launcher.twitterwidget;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UsersContract implements BaseColumns {
	public static final Uri USERS_URI = Uri.parse("content://com.selmevex.launcher.twitter/users");

	private UsersContract() {
		
	}
}
