/*
 * Holds a label loaded from resources, an optional icon and a type value for one entry created by
 * an AddGroupAdapter.
 */
package com.selmevex.launcher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class LabeledIcon {
	public final CharSequence label;
	public final Drawable icon;
	private AddGroupAdapter adapter;
	private int type;

	public LabeledIcon(AddGroupAdapter labeledIconAdapter, Resources resources, int labelId, int iconId, int type) {
		this.adapter = labeledIconAdapter;
		this.label = resources.getString(labelId);
		// An iconId of -1 means no icon, and the icon field is then left null.
		if (iconId != -1) {
			this.icon = resources.getDrawable(iconId);
		} else {
			this.icon = null;
		}
		this.type = type;
	}
}
