/*
 * Builds content URIs for the launcher favorites table with a notify query flag set to true or
 * false; favoriteUri addresses one row by its id.
 */
package com.selmevex.launcher;

import android.net.Uri;

final class FavoritesUris implements FavoritesColumns{
	final static Uri favoritesNoNotifyUri = Uri.parse("content://com.selmevex.launcher.settings/favorites?notify=false");
	final static Uri favoritesNotifyUri = Uri.parse("content://com.selmevex.launcher.settings/favorites?notify=true");

	static Uri favoriteUri(final long id){
		// For id 42 the path ends in /42, followed by the same notify=false query.
		return Uri.parse("content://com.selmevex.launcher.settings/favorites/" + id + "?notify=false");
	}
}
