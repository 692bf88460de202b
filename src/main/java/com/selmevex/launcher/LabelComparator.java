/*
 * Orders ResolveInfo entries by their loaded labels, compared with the collator held by the given
 * ExcludeActivity.
 */
package com.selmevex.launcher;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

final class LabelComparator implements Comparator {
	private ExcludeActivity activity;
	private PackageManager packageManager;

	public LabelComparator(ExcludeActivity excludeActivity, PackageManager packageManager) {
		this.activity = excludeActivity;
		this.packageManager = packageManager;
	}

	public final int compare(Object obj, Object obj2) {
		// Labels are not cached, so every comparison loads both labels again through the
		// PackageManager.
		return this.activity.collator.compare(((ResolveInfo) obj).loadLabel(this.packageManager).toString(), ((ResolveInfo) obj2).loadLabel(this.packageManager).toString());
	}
}
