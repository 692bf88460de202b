package com.selmevex.launcher;

import android.content.Intent;

/**
 * The tag of a live folder's row: the row's own intent, or appendId when the row has none and the
 * folder's base intent is started with the row's id appended.
 */
final class ItemTag {
	boolean appendId;
	long id;
	Intent intent;
}
