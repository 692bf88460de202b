/*
 * Orders ShortcutInfo items by title, comparing the titles' strings with the shared
 * LauncherModel.collator.
 */
package com.selmevex.launcher;

import java.util.Comparator;

final class AppNameComparator implements Comparator{

	@Override
	public final int compare(final Object lhs, final Object rhs) {
    	final CharSequence s1 = ((ShortcutInfo)lhs).title;
    	final CharSequence s2 = ((ShortcutInfo)rhs).title;
    	return LauncherModel.collator.compare(s1.toString(), s2.toString());
    }
}
