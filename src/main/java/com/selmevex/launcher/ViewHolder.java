package com.selmevex.launcher;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon and title views of one list row.
 */
final class ViewHolder {
	ImageView icon;
	TextView title;
	private AppListAdapter row;

	ViewHolder(AppListAdapter row1) {
		super();
		row = row1;
	}
}
