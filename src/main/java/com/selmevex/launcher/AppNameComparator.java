package com.selmevex.launcher;

import java.util.Comparator;

/**
 * Orders shortcuts by title with the shared collator.
 */
final class AppNameComparator implements Comparator{

	@Override
	public final int compare(final Object paramObject1, final Object paramObject2) {
    	final CharSequence s1 = ((ShortcutInfo)paramObject1).title;
    	final CharSequence s2 = ((ShortcutInfo)paramObject2).title;
    	// Titles must be non-null; a null title throws here.
    	return LauncherModel.collator.compare(s1.toString(), s2.toString());
    }
}
