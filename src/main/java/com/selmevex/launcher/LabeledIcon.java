package com.selmevex.launcher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class LabeledIcon {
	public final CharSequence label;
	public final Drawable icon;
	private AddGroupAdapter adapter;
	private int type;

	public LabeledIcon(AddGroupAdapter labeledIconAdapter, Resources resources, int i, int i2, int i3) {
		this.adapter = labeledIconAdapter;
		this.label = resources.getString(i);
		// Resource id -1 means no icon, leaving icon null, so callers must handle a missing
		// drawable.
		if (i2 != -1) {
			this.icon = resources.getDrawable(i2);
		} else {
			this.icon = null;
		}
		this.type = i3;
	}
}
